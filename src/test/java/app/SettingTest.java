/*
 * Exercises the settings screen that MainActivity shows first: cache size and clearing, the
 * notification switch, the theme dialog, the rows for links and screens, and the rows that depend
 * on login. Each test starts through AppTest.start and judges results by view text, stored
 * preferences, started intents and toasts. A theme pick restarts the app, so pickTheme follows the
 * restart and returns the MainActivity that start() builds next.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.nagpuri.status_sadrivideo.R;
import com.nagpuri.status_sadrivideo.activity.*;

import ia.AppSession;

import java.io.*;

import org.junit.Test;
import org.robolectric.shadows.*;

public class SettingTest extends AppTest
{
    private static final String STORE = "play.google.com/store/apps/details?id=com.nagpuri.status_sadrivideo";

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception
    {
        File file = new File(app().getExternalCacheDir(), "video.tmp");
        try (RandomAccessFile f = new RandomAccessFile(file, "rw"))
        {
            // 2621440 bytes is 2.5 × 1024 × 1024, so the screen should read "Size 2.5 MB".
            f.setLength(2621440);
        }
        MainActivity main = start();
        TextView size = main.findViewById(R.id.textView_size_setting);
        assertEquals("Size 2.5 MB", size.getText().toString());

        main.findViewById(R.id.imageView_clear_setting).performClick();
        // Clearing is expected to delete the file from the external cache and refresh the label to
        // 0.0 MB.
        assertFalse(file.exists());
        assertEquals("Locally cached data cleared", toast());
        assertEquals("Size 0.0 MB", size.getText().toString());
    }

    @Test
    public void notificationSwitchIsStored()
    {
        MainActivity main = start();
        CompoundButton notification = main.findViewById(R.id.switch_setting);
        // With nothing stored, the switch is expected to be on.
        assertTrue(notification.isChecked());

        notification.performClick();
        AppSession prefs = new AppSession(main);
        // The default here is true, so reading false proves that false was written, not merely
        // that the key is absent.
        assertFalse(prefs.preferences.getBoolean(prefs.notificationKey, true));
    }

    private static Dialog openThemeDialog(MainActivity main, int checked)
    {
        main.findViewById(R.id.rel_them_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On opening, the dialog should check the button of the stored theme.
        assertEquals(checked, ((RadioGroup) dialog.findViewById(R.id.radioGroup_them)).getCheckedRadioButtonId());
        return dialog;
    }

    /** Picks a theme (or none with 0), presses OK and starts again through SplashScreen. */
    private static MainActivity pickTheme(MainActivity main, int checked, int pick)
    {
        Dialog dialog = openThemeDialog(main, checked);
        // 0 stands for no new pick, leaving the preselected button checked.
        if (pick != 0)
        {
            ((RadioGroup) dialog.findViewById(R.id.radioGroup_them)).check(pick);
        }
        dialog.findViewById(R.id.textView_ok_them).performClick();
        // OK is expected to restart through SplashScreen and finish the old activity; start() then
        // runs a SplashScreen, so the stored mode is applied.
        assertEquals(SplashScreen.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
        return start();
    }

    /** Also checks the theme image: the night icon is blue, the day icon yellow. */
    private static void assertTheme(MainActivity main, String label, boolean night) throws Exception
    {
        assertEquals(label, ((TextView) main.findViewById(R.id.textView_themType_setting)).getText().toString());
        // isNightMode reads the applied configuration, so this checks the mode SplashScreen set,
        // not just the stored string.
        assertEquals(night, new AppSession(main).isNightMode());
        ImageView image = main.findViewById(R.id.imageView_them_setting);
        // Waits until the image holds a bitmap before reading its pixels.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Samples the centre pixel, e.g. (48, 48) on a 96×96 bitmap.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertEquals(night, Color.blue(pixel) > Color.red(pixel));
    }

    @Test
    public void themeIsPickedStoredAndApplied() throws Exception
    {
        MainActivity main = start();
        // With nothing stored, the theme follows the system, and the test configuration is
        // expected to be day.
        assertTheme(main, "System default", false);

        main = pickTheme(main, R.id.radioButton_system_them, R.id.radioButton_dark_them);
        assertTheme(main, "Dark", true);

        // OK without a new pick keeps the checked theme.
        main = pickTheme(main, R.id.radioButton_dark_them, 0);
        assertTheme(main, "Dark", true);

        // Cancel only dismisses; the next dialog still opens on dark, so nothing was stored.
        Dialog dialog = openThemeDialog(main, R.id.radioButton_dark_them);
        dialog.findViewById(R.id.textView_cancel_them).performClick();
        assertFalse(dialog.isShowing());

        main = pickTheme(main, R.id.radioButton_dark_them, R.id.radioButton_light_them);
        assertTheme(main, "Light", false);
    }

    @Test
    public void rowsOpenTheirScreensAndLinks()
    {
        MainActivity main = start();
        main.findViewById(R.id.textView_shareApp_setting).performClick();
        // Share app goes through a chooser, so the subject and text are on the inner EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Status Videos", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        main.findViewById(R.id.textView_rateApp_setting).performClick();
        // Rate first tries the store app's scheme for this package.
        assertEquals("market://details?id=com.nagpuri.status_sadrivideo", next().getDataString());

        main.findViewById(R.id.textView_moreApp_setting).performClick();
        assertEquals("https://play.google.com/store/apps", next().getDataString());

        // Parallel arrays: row i should start screens[i].
        int[] rows = {R.id.textView_aboutUs_setting, R.id.textView_privacy_policy_setting, R.id.textView_contactUs_setting, R.id.textView_faq_setting, R.id.textView_point_setting, R.id.textView_language_setting};
        Class<?>[] screens = {AboutUs.class, PrivacyPolicy.class, ContactUs.class, Faq.class, PointDetail.class, Language.class};
        for (int i = 0; i < rows.length; i++)
        {
            main.findViewById(rows[i]).performClick();
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only Language is expected to get the type extra "setting"; the other screens get
            // none.
            assertEquals(screens[i] == Language.class ? "setting" : null, intent.getStringExtra("type"));
        }
    }

    @Test
    public void rateFallsBackToTheWebWithoutAStore()
    {
        // Only the web URL gets a handler, and checkActivities makes Robolectric reject intents
        // without one. The market intent therefore fails, and the rate row should fall back to the
        // web intent.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app()).checkActivities(true);

        start().findViewById(R.id.textView_rateApp_setting).performClick();
        assertEquals(web.getDataString(), next().getDataString());
    }

    @Test
    public void accountRowsNeedLogin() throws Exception
    {
        // Each account row comes with a view of matching name; all four are expected to be GONE
        // while logged out.
        int[] rows = {R.id.textView_deleteAccount_setting, R.id.view_deleteAccount_setting, R.id.textView_verification_setting, R.id.view_verification_setting};
        MainActivity main = start();
        for (int row : rows)
        {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
        // performClick runs the listener even on a GONE view, so the login checks inside the rows
        // are tested too.
        main.findViewById(R.id.textView_deleteAccount_setting).performClick();
        assertEquals("You have not logged in", toast());
        ShadowToast.reset();
        main.findViewById(R.id.textView_verification_setting).performClick();
        assertEquals("You have not logged in", toast());

        // Login commits the user id, and a fresh MainActivity is expected to read it and show the
        // rows.
        login("asha@example.com", "asha123");
        main = start();
        for (int row : rows)
        {
            assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        }
        main.findViewById(R.id.textView_deleteAccount_setting).performClick();
        assertEquals(DeleteAccount.class.getName(), next().getComponent().getClassName());
    }
}
