/*
 * Shows the signed-in user's reference code, fetched from the profile API, and lets the user copy
 * it or share it with the app's store listing. onCreateView binds the views and takes one of three
 * paths: offline users get a toast, logged-out users get the login placeholder, and logged-in
 * users trigger loadProfile. The asynchronous callback stores the reply in refProfileResponse,
 * which the copy handler and the share menu item read later, so both work only once a reply with a
 * code has arrived. showState switches the shared placeholder panel between its not-logged-in look
 * and its no-data look.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nagpuri.status_sadrivideo.R;
import com.nagpuri.status_sadrivideo.activity.Login;
import com.nagpuri.status_sadrivideo.activity.MainActivity;

import fa.UserProfileResponse;

import ga.ApiClient;
import ga.ApiService;

import ia.AppSession;
import ia.RequestBodies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferenceCodeFragment extends Fragment
{
	/**
	 * notLoginLayout is one placeholder panel reused for both the logged-out and the no-data
	 * states. contentLayout holds the code and stays hidden until a profile with status 1 and
	 * sub-status 1 arrives.
	 */
	private ConstraintLayout notLoginLayout, contentLayout, copyLayout;
	private ProgressBar progressBar;
	private ImageView avatarImage;
	private MaterialButton login;
	private MaterialTextView message, refCodeTxt;
	private AppSession prefs;
	/**
	 * Holds the last profile body received, or null before any reply; only the loadProfile
	 * callback writes it.
	 */
	private UserProfileResponse refProfileResponse;

	public ReferenceCodeFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
	{
		// Clearing before inflating stops items from earlier inflations from piling up. prefs is
		// already set here because setHasOptionsMenu is called at the end of onCreateView, and the
		// share action is shown only while logged in.
		menu.clear();
		inflater.inflate(R.menu.share_menu, menu);
		menu.findItem(R.id.action_share).setVisible(prefs.isLoggedIn());
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.reference_code_fragment, container, false);
		if (MainActivity.toolbar != null)
		{
			MainActivity.toolbar.setTitle(getResources().getString(R.string.reference_code));
		}

		prefs = new AppSession(getActivity());

		notLoginLayout = view.findViewById(R.id.con_not_login);
		progressBar = view.findViewById(R.id.progressbar_referenceCode);
		avatarImage = view.findViewById(R.id.imageView_not_login);
		login = view.findViewById(R.id.button_not_login);
		message = view.findViewById(R.id.textView_not_login);

		contentLayout = view.findViewById(R.id.con_referenceCode);
		copyLayout = view.findViewById(R.id.con_copyReference_code);
		refCodeTxt = view.findViewById(R.id.textView_referenceCode);

		// The code panel, the spinner and, through showState(false, false), the placeholder all
		// start hidden, so only the branch below decides what appears; when offline, all three
		// stay hidden and only the toast shows.
		contentLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

		showState(false, false);

		login.setOnClickListener(this::onLoginClick);

		if (prefs.isOnline())
		{
			if (prefs.isLoggedIn())
			{
				loadProfile(prefs.getUserId());
			}
			else
				{
				showState(true, true);
			}
		}
		else
			{
			prefs.showToast(getResources().getString(R.string.internet_connection));
		}

		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		if (item.getItemId() == R.id.action_share)
		{
			// refProfileResponse stays null until a profile body arrives. Offline or logged-out
			// users, or an error body with no code, get a toast instead of a share sheet.
			if (refProfileResponse != null && refProfileResponse.getReferenceCode() != null)
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.your_reference_code) + ":-" + refProfileResponse.getReferenceCode() + "\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName());
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
			}
			else
				{
				prefs.showToast(getResources().getString(R.string.wrong));
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("UseCompatLoadingForDrawables")
	private void showState(boolean show, boolean isNotLogin)
	{
		if (show)
		{
			if (isNotLogin)
			{
				login.setVisibility(View.VISIBLE);
				message.setText(getResources().getString(R.string.you_have_not_login));
				avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.no_login));

			}
			else
				{
				login.setVisibility(View.GONE);
				message.setText(getResources().getString(R.string.no_data_found));
				avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data));
			}

			notLoginLayout.setVisibility(View.VISIBLE);
		}
		else
			{
			notLoginLayout.setVisibility(View.GONE);
		}
	}

	private void onLoginClick(View view)
	{
		// finishAffinity closes this task's activities after Login starts, so Back cannot return
		// to this screen while logged out.
		startActivity(new Intent(getActivity(), Login.class));
		getActivity().finishAffinity();
	}

	public void loadProfile(String userId)
	{
		if (getActivity() != null)
		{
			progressBar.setVisibility(View.VISIBLE);

			// The common request fields come from RequestBodies serialised by Gson; user_id and
			// method_name=user_profile are added on top, and the JSON string is wrapped as the
			// request body.
			JsonObject request = (JsonObject) new Gson().toJsonTree(new RequestBodies(getActivity()));
			request.addProperty("user_id", userId);
			request.addProperty("method_name", "user_profile");

			ApiClient.getInstance().create(ApiService.class).userProfile(RequestBodies.toRequestBody(request.toString())).enqueue(new Callback<UserProfileResponse>()
			{
				@Override
				public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response)
				{
					if (getActivity() != null)
					{
						try
						{
							// Stored even for error replies, which is why the share item checks
							// getReferenceCode separately. A null body makes getStatus throw, and
							// the catch turns that into the retry toast.
							refProfileResponse = response.body();

							// Status 1 with sub-status 1 shows the code. Status 1 with any other
							// sub-status shows the no-data placeholder and the server message.
							// Status 2 goes to showMessage. Any other status shows the placeholder
							// with the error text.
							if (refProfileResponse.getStatus().equals("1"))
							{
								if (refProfileResponse.getSubStatus().equals("1"))
								{
									refCodeTxt.setText(refProfileResponse.getReferenceCode());
									contentLayout.setVisibility(View.VISIBLE);

									// Here this is the callback object, and its copyReferenceCode
									// reads the field at click time, not at bind time.
									copyLayout.setOnClickListener(this::copyReferenceCode);

								}
								else
									{
									showState(true, false);
									prefs.showToast(refProfileResponse.getMessage());
								}

							}
							else if (refProfileResponse.getStatus().equals("2"))
							{
								prefs.showMessage(refProfileResponse.getError());
							}
							else
								{
								showState(true, false);
								prefs.showToast(refProfileResponse.getError());
							}
						}
						catch (Exception e)
						{
							Log.d("exception_error", e.toString());
							prefs.showToast(getResources().getString(R.string.failed_try_again));
						}
					}

					// Placed outside the activity check so the spinner is hidden after every
					// reply.
					progressBar.setVisibility(View.GONE);
				}

				// Puts the current code on the clipboard as plain text and confirms with a short
				// toast.
				private void copyReferenceCode(View view)
				{
					((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", refProfileResponse.getReferenceCode()));
					Toast.makeText(getActivity(), getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(Call<UserProfileResponse> call, Throwable t)
				{
					Log.e("fail", t.toString());
					if (getActivity() != null)
					{
						// A network failure shows the no-data look without the login button, not
						// the logged-out look.
						showState(true, false);
						progressBar.setVisibility(View.GONE);
						prefs.showToast(getResources().getString(R.string.failed_try_again));
					}
				}
			});
		}
	}
}
