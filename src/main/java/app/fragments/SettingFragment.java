/*
 * Builds the settings screen: app links, account actions, a notification switch, a theme picker
 * and a cache-size readout with a clear button. onCreateView binds every row, reads the theme,
 * login state and notification flag through AppSession, sums the sizes of the external cache
 * entries in megabytes, and wires each row to a handler. Most handlers just start another
 * activity. The theme dialog records picks in selectedTheme through its radio listener and saves
 * the pick on OK before restarting from SplashScreen. Account verification calls the
 * profile-status API, blocking the screen with progressDialog until the reply chooses which
 * activity to open.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nagpuri.status_sadrivideo.R;
import com.nagpuri.status_sadrivideo.activity.AVStatus;
import com.nagpuri.status_sadrivideo.activity.AboutUs;
import com.nagpuri.status_sadrivideo.activity.AccountVerification;
import com.nagpuri.status_sadrivideo.activity.ContactUs;
import com.nagpuri.status_sadrivideo.activity.DeleteAccount;
import com.nagpuri.status_sadrivideo.activity.Faq;
import com.nagpuri.status_sadrivideo.activity.Language;
import com.nagpuri.status_sadrivideo.activity.MainActivity;
import com.nagpuri.status_sadrivideo.activity.PointDetail;
import com.nagpuri.status_sadrivideo.activity.PrivacyPolicy;
import com.nagpuri.status_sadrivideo.activity.SplashScreen;
import com.onesignal.OneSignal;

import fa.ProfileStatusResponse;

import ga.ApiClient;
import ga.ApiService;

import ia.AppSession;
import ia.RequestBodies;

import java.io.File;
import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends Fragment
{
    private AppSession prefs;
    /**
     * This is the theme picked in the open dialog, one of light, dark or system. It is reseeded
     * from the stored value each time the dialog opens and is read by saveThemeAndRestart.
     */
    private String selectedTheme;
    /**
     * Created once per view and reused by fetchProfileStatus for every verification request.
     */
    private ProgressDialog progressDialog;

    public SettingFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, container, false);

        if (MainActivity.toolbar != null)
        {
            MainActivity.toolbar.setTitle(getResources().getString(R.string.setting));
        }

        prefs = new AppSession(getActivity());
        progressDialog = new ProgressDialog(getActivity());

        SwitchMaterial switchMaterial = view.findViewById(R.id.switch_setting);

        MaterialTextView shareApp, rateApp, moreApp, privacyPolicy, aboutUs, language, contactUs, faq, pointDetail, verificationAccount, deleteAccount, themType;
        shareApp = view.findViewById(R.id.textView_shareApp_setting);
        rateApp = view.findViewById(R.id.textView_rateApp_setting);
        moreApp = view.findViewById(R.id.textView_moreApp_setting);
        privacyPolicy = view.findViewById(R.id.textView_privacy_policy_setting);
        aboutUs = view.findViewById(R.id.textView_aboutUs_setting);
        language = view.findViewById(R.id.textView_language_setting);
        contactUs = view.findViewById(R.id.textView_contactUs_setting);
        faq = view.findViewById(R.id.textView_faq_setting);
        pointDetail = view.findViewById(R.id.textView_point_setting);
        verificationAccount = view.findViewById(R.id.textView_verification_setting);
        deleteAccount = view.findViewById(R.id.textView_deleteAccount_setting);
        themType = view.findViewById(R.id.textView_themType_setting);

        ConstraintLayout relThem = view.findViewById(R.id.rel_them_setting);

        View deleteAccountView = view.findViewById(R.id.view_deleteAccount_setting);
        View verificationAccountView = view.findViewById(R.id.view_verification_setting);
        // below two lines for caculate total catch file size
        final String temp_dir_path = getActivity().getExternalCacheDir().getAbsolutePath();
        double total_size = 0.0;

        MaterialTextView memorySizeText = view.findViewById(R.id.textView_size_setting);
        ImageView memorySizeClear = view.findViewById(R.id.imageView_clear_setting);
        ImageView imageTheme = view.findViewById(R.id.imageView_them_setting);

        // The theme row icon follows the night-mode check, not the stored theme string. Glide
        // shows the placeholder until the drawable is loaded.
        if(prefs.isNightMode())
        Glide.with(getActivity().getApplicationContext()).load(R.drawable.mode_dark).placeholder(R.drawable.placeholder_portable).into(imageTheme);
        else
        Glide.with(getActivity().getApplicationContext()).load(R.drawable.mode_icon).placeholder(R.drawable.placeholder_portable).into(imageTheme);

        // A stored value other than light, dark or system matches no case and leaves the label as
        // the layout defines it.
        switch ( prefs.getTheme()) {
            case "light": themType.setText(getResources().getString(R.string.light)); break;
            case "dark": themType.setText(getResources().getString(R.string.dark)); break;
            case "system": themType.setText(getResources().getString(R.string.system_default)); break;
        }

        // The delete and verification rows, with their divider views, are shown only to logged-in
        // users, so their handlers normally run while logged in.
        if (prefs.isLoggedIn())
        {
            deleteAccount.setVisibility(View.VISIBLE);
            deleteAccountView.setVisibility(View.VISIBLE);
            verificationAccount.setVisibility(View.VISIBLE);
            verificationAccountView.setVisibility(View.VISIBLE);
        }
        else {
            deleteAccount.setVisibility(View.GONE);
            deleteAccountView.setVisibility(View.GONE);
            verificationAccount.setVisibility(View.GONE);
            verificationAccountView.setVisibility(View.GONE);
        }

        // Adds up the size of each direct entry in the cache directory. If an exception occurs,
        // the fallback text is set, but the label update after this block then overwrites it with
        // whatever total was reached.
        try
        {
            File dir = new File(temp_dir_path);
            if (dir.isDirectory())
            {
                String[] children = dir.list();

                for (String temp : children)
                {
                    File temp_file = new File(dir, temp);
                    // getFileSize returns megabytes, so a 3,145,728-byte file adds 3.0 to the
                    // total.
                    total_size += getFileSize(temp_file);
                }
            }

        }
        catch (Exception e)
        {
            memorySizeText.setText("Size 0.0 mb");
        }

        // The pattern keeps at most two decimals and drops trailing zeros: 3.14159 shows as 3.14,
        // and 2.50 shows as 2.5.
        DecimalFormat decimal = new DecimalFormat("##.##");
        memorySizeText.setText(getResources().getString(R.string.size) + " " + decimal.format(total_size) + " " + getResources().getString(R.string.mb));

        memorySizeClear.setOnClickListener(v -> clearCache(memorySizeText, v));

        // Defaults to on when no flag is stored. setChecked runs before the listener is attached,
        // so restoring the switch state does not call OneSignal.
        switchMaterial.setChecked(prefs.preferences.getBoolean(prefs.notificationKey, true));

        switchMaterial.setOnCheckedChangeListener(this::setNotificationEnabled);

        shareApp.setOnClickListener(this::onShareClick);

        rateApp.setOnClickListener(this::onRateClick);

        moreApp.setOnClickListener(this::onMoreAppsClick);

        aboutUs.setOnClickListener(this::onAboutUsClick);

        privacyPolicy.setOnClickListener(this::onPrivacyPolicyClick);

        language.setOnClickListener(this::onLanguageClick);

        contactUs.setOnClickListener(this::onContactUsClick);

        faq.setOnClickListener(this::onFaqClick);

        pointDetail.setOnClickListener(this::onPointDetailClick);

        verificationAccount.setOnClickListener(this::onVerificationClick);

        deleteAccount.setOnClickListener(this::onDeleteAccountClick);

        // Tapping anywhere on the theme row opens the picker dialog.
        relThem.setOnClickListener(this::showThemeDialog);

        setHasOptionsMenu(false);
        return view;
    }

    private void showThemeDialog(View view)
    {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox_them);

        // rtl view
        if (prefs.isRtl())
        {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The dialog fills the screen width at content height. The transparent window background
        // leaves only the layout's own drawing visible.
        dialog.getWindow().setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup_them);
        MaterialTextView okay, cancel;
        okay = dialog.findViewById(R.id.textView_ok_them);
        cancel = dialog.findViewById(R.id.textView_cancel_them);

        // Preselection is by child position: index 0 is system, 1 is light and 2 is dark.
        // Reordering the buttons in dialogbox_them means changing these indexes, while
        // onThemeRadioChanged matches by id instead.
        switch (prefs.getTheme())
        {
            case "light" :
            {
                radioGroup.check(radioGroup.getChildAt(1).getId());
                break;
            }
            case "dark" :
            {
                radioGroup.check(radioGroup.getChildAt(2).getId());
                break;
            }
            case "system" :
            {
                radioGroup.check(radioGroup.getChildAt(0).getId());
                break;
            }
        }

        // The listener is attached after the preselection above, so that initial check does not
        // set selectedTheme: it starts from the stored theme, and only a pick made in the dialog
        // changes it.
        selectedTheme = prefs.getTheme();
        radioGroup.setOnCheckedChangeListener(this::onThemeRadioChanged);

        // OK saves and restarts. Cancel only dismisses, so an unconfirmed pick is dropped and
        // reseeded from the stored theme on the next open.
        okay.setOnClickListener(v -> saveThemeAndRestart(dialog, v));

        cancel.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view)
    {
        dialog.dismiss();
    }

    private void saveThemeAndRestart(Dialog dialog, View view)
    {
        // The theme is written before the restart so the relaunched app reads the new value.
        // finishAffinity closes this task's activities, so the whole stack is rebuilt from
        // SplashScreen.
        prefs.editor.putString(prefs.themeKey, selectedTheme);
        prefs.editor.commit();

        dialog.dismiss();
        startActivity(new Intent(getActivity(), SplashScreen.class));
        getActivity().finishAffinity();
    }

    private void onThemeRadioChanged(RadioGroup radioGroup, int id)
    {
        MaterialRadioButton radioButton = radioGroup.findViewById(id);

        // A null button, or NO_ID (-1, passed when the group is cleared), leaves selectedTheme
        // unchanged. An id other than the three theme buttons matches no case and is also ignored.
        if (radioButton != null && id > View.NO_ID)
        {
            switch (id)
            {
                case R.id.radioButton_light_them:
                {
                    selectedTheme = "light";
                    break;
                }
                case R.id.radioButton_dark_them:
                {
                    selectedTheme = "dark";
                    break;
                }
                case R.id.radioButton_system_them:
                {
                    selectedTheme = "system";
                    break;
                }
            }
        }
    }

    private static double getFileSize(File f)
    {
        // Divides the byte length by 1,048,576, so 524,288 bytes gives 0.5.
        return f.length() / (1024.0 * 1024.0);
    }

    private void onShareClick(View view)
    {
        try
        {
            // The share text is a recommendation line followed by the app's store listing built
            // from the package name. The chooser lets the user pick the target app, and any
            // exception while building or launching is caught silently.
            String shareBody = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.choose_one)));
        } catch (Exception e)
        {
        }
    }

    private void onPointDetailClick(View view)
    {
        startActivity(new Intent(getActivity(), PointDetail.class));
    }

    private void onVerificationClick(View view)
    {
        // Connectivity is checked before login, so an offline user sees the connection toast even
        // when logged out.
        if (prefs.isOnline())
        {
            if (prefs.isLoggedIn())
            {
                fetchProfileStatus(prefs.getUserId());
            }
            else
                {
                prefs.showToast(getResources().getString(R.string.you_have_not_login));
            }
        }
        else
            {
            prefs.showToast(getResources().getString(R.string.internet_connection));
        }
    }

    private void onDeleteAccountClick(View view)
    {
        // The row is hidden when logged out, and this check guards the handler as well.
        if (prefs.isLoggedIn())
        {
            startActivity(new Intent(getActivity(), DeleteAccount.class));
        }
        else
            {
            prefs.showToast(getResources().getString(R.string.you_have_not_login));
        }
    }

    private void fetchProfileStatus(String userId)
    {
        if (getActivity() != null)
        {
            // Made non-cancelable so the user cannot leave mid-request. It is dismissed in both
            // callbacks, including after the catch below.
            progressDialog.show();
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);

            // Same request shape as the other profile calls: the RequestBodies fields plus user_id
            // and method_name=profile_status.
            JsonObject request = (JsonObject) new Gson().toJsonTree(new RequestBodies(getActivity()));
            request.addProperty("user_id", userId);
            request.addProperty("method_name", "profile_status");

            ApiClient.getInstance().create(ApiService.class).profileStatus(RequestBodies.toRequestBody(request.toString())).enqueue(new Callback<ProfileStatusResponse>()
            {
                @Override
                public void onResponse(Call<ProfileStatusResponse> call, Response<ProfileStatusResponse> response)
                {

                    try
                    {
                        ProfileStatusResponse detailResponse = response.body();

                        // Status 1 with sub-status 1 acts on the type. Status 1 with any other
                        // sub-status toasts the message, status 2 goes to showMessage, and
                        // anything else toasts the error. A null body throws into the catch.
                        if (detailResponse.getStatus().equals("1"))
                        {
                            if (detailResponse.getSubStatus().equals("1"))
                            {
                                // Types 0, 1 and 2 open AVStatus, and type 3 opens
                                // AccountVerification with the user's name. Any other type opens
                                // nothing, though the dialog is still dismissed.
                                switch (detailResponse.getType())
                                {
                                    case "0":
                                    case "1":
                                    case "2":
                                    {
                                        startActivity(new Intent(getActivity(), AVStatus.class));
                                        break;
                                    }
                                    case "3":
                                    {
                                        startActivity(new Intent(getActivity(), AccountVerification.class).putExtra("name", detailResponse.getName()));
                                        break;
                                    }
                                }
                            }
                            else
                                {
                                prefs.showToast(detailResponse.getMessage());
                            }
                        }
                        else if (detailResponse.getStatus().equals("2"))
                        {
                            prefs.showMessage(detailResponse.getError());
                        }
                        else
                            {
                            prefs.showToast(detailResponse.getError());
                        }
                    }
                    catch (Exception e)
                    {
                        Log.d("exception_error", e.toString());
                        prefs.showToast(getResources().getString(R.string.failed_try_again));
                    }

                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ProfileStatusResponse> call, Throwable t)
                {
                    Log.e("fail", t.toString());
                    progressDialog.dismiss();
                    prefs.showToast(getResources().getString(R.string.failed_try_again));
                }
            });
        }
    }

    /**
     * Deletes each direct entry of the external cache directory, then sets the label to zero
     * rather than summing the sizes again. When the path is not a directory, nothing happens, not
     * even the toast.
     */
    private void clearCache(MaterialTextView textView, View view){
        final String temp_dir_path = getActivity().getExternalCacheDir().getAbsolutePath();
        File dir = new File(temp_dir_path);
        if (dir.isDirectory())
        {
            String[] children = dir.list();

            for (String temp : children)
            {
                File temp_file = new File(dir, temp);
                temp_file.delete();
            }

            Toast.makeText(getActivity(), getResources().getString(R.string.locally_cached_data), Toast.LENGTH_SHORT).show();
            textView.setText(getResources().getString(R.string.size)+ " 0.0 "+ getResources().getString(R.string.mb));
        }
    }

    /**
     * Keeps the OneSignal subscription and the stored flag in step; onCreateView reads that flag
     * to restore the switch.
     */
    private void setNotificationEnabled(CompoundButton buttonView, boolean isChecked){
        if (isChecked)
        {
            OneSignal.setSubscription(true);
            prefs.editor.putBoolean(prefs.notificationKey, true);
            prefs.editor.commit();
        }
        else
        {
            OneSignal.setSubscription(false);
            prefs.editor.putBoolean(prefs.notificationKey, false);
            prefs.editor.commit();
        }
    }

    private void onRateClick(View view){
        // Tries the market: URI first. If no app handles it, ActivityNotFoundException falls back
        // to opening the store page over HTTP.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplication().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of this app's back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName())));
        }
    }

    private void onMoreAppsClick(View view){
        // The address to open comes from the play_more_app string resource.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_more_app)));
        startActivity(intent);
    }

    private void onAboutUsClick(View view){
        startActivity(new Intent(getActivity(), AboutUs.class));
    }

    private void onPrivacyPolicyClick(View view){
        startActivity(new Intent(getActivity(), PrivacyPolicy.class));
    }

    private void onLanguageClick(View view){
        // Launches Language with the extra type set to setting.
        startActivity(new Intent(getActivity(), Language.class).putExtra("type", "setting"));
    }

    private void onContactUsClick(View view){
        startActivity(new Intent(getActivity(), ContactUs.class));
    }

    private void onFaqClick(View view){
        startActivity(new Intent(getActivity(), Faq.class));
    }
}
