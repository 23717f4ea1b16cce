/*
 * Drives login, the reference-code screen and account verification against the HTTP server that
 * AppTest starts. The results are checked through toasts, view visibility, started intents, the
 * clipboard and dialogs. Retrofit callbacks are posted to the main looper, so each check that
 * follows a request first waits with await, which idles the looper. The error test redirects
 * api.url to a MockWebServer for its remaining rounds; ApiClient reads that property on every
 * call, and AppTest resets it before the next test.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.nagpuri.status_sadrivideo.R;
import com.nagpuri.status_sadrivideo.activity.*;

import ia.AppSession;

import okhttp3.mockwebserver.*;

import org.junit.Test;
import org.robolectric.shadows.*;

public class ApiTest extends AppTest
{
    /**
     * Expected toast when the answer can't be read or the connection drops.
     */
    private static final String FAILED = "Failed, try again";

    /**
     * Starts MainActivity through SplashScreen, picks the menu item and idles so the fragment
     * transaction runs.
     */
    private static MainActivity openReferenceCode()
    {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_reference_code);
        idle();
        return main;
    }

    /**
     * Gives View.VISIBLE, INVISIBLE or GONE for the view with that id.
     */
    private static int shown(MainActivity main, int id)
    {
        return main.findViewById(id).getVisibility();
    }

    /** Taps account verification and waits for its answer. */
    private static void verify(MainActivity main) throws Exception
    {
        // Reset so that toast() afterwards reports only what this tap caused.
        ShadowToast.reset();
        main.findViewById(R.id.textView_verification_setting).performClick();
        // The latest dialog is taken as the progress dialog the tap opened; once it closes, the
        // callback has run.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    @Test
    public void loginNeedsBothFieldsAndTheRightPassword() throws Exception
    {
        // An empty password is refused before any request is made.
        login("asha@example.com", "");
        assertEquals("Please enter email and password", toast());
        // A known email with the wrong password gets the sub_status message, and nothing is
        // stored.
        login("asha@example.com", "ravi123");
        assertEquals("Wrong email or password", toast());
        assertFalse(new AppSession(app()).isLoggedIn());

        // Success finishes Login, stores that user's id "1" and starts MainActivity.
        assertTrue(login("asha@example.com", "asha123").isFinishing());
        assertEquals("1", new AppSession(app()).getUserId());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void referenceCodeIsShownCopiedAndShared() throws Exception
    {
        login("asha@example.com", "asha123");
        MainActivity main = openReferenceCode();
        TextView code = main.findViewById(R.id.textView_referenceCode);
        // Polled, because the code appears only after the asynchronous user_profile answer.
        await(() -> shown(main, R.id.con_referenceCode) == View.VISIBLE);
        assertEquals("ASHA1001", code.getText().toString());

        main.findViewById(R.id.con_copyReference_code).performClick();
        // Copy should put the code as the first clip item.
        assertEquals("ASHA1001", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", toast());

        // The share item is expected to be visible once a profile has loaded; the logged-out test
        // expects it hidden.
        assertTrue(MainActivity.toolbar.getMenu().findItem(R.id.action_share).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_share);
        // Sharing goes through a chooser, so the real share intent is the EXTRA_INTENT of the one
        // started.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Your reference code:-ASHA1001\n\nhttps://play.google.com/store/apps/details?id=com.nagpuri.status_sadrivideo", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loggedOutReferenceCodeOffersLogin()
    {
        // No login here; Robolectric starts each test with empty preferences.
        MainActivity main = openReferenceCode();
        assertEquals(View.VISIBLE, shown(main, R.id.con_not_login));
        assertEquals("You have not logged in", ((TextView) main.findViewById(R.id.textView_not_login)).getText().toString());
        assertFalse(MainActivity.toolbar.getMenu().findItem(R.id.action_share).isVisible());

        // The login button is expected to start Login and finish MainActivity.
        main.findViewById(R.id.button_not_login).performClick();
        assertEquals(Login.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineOnlyToasts() throws Exception
    {
        // Logs in while online, so the offline checks below run with a stored user.
        login("asha@example.com", "asha123");
        // With no active network, AppSession.isOnline returns false.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = "Please check your internet connection";
        // This second attempt is refused before any request is sent.
        login("asha@example.com", "asha123");
        assertEquals(offline, toast());

        ShadowToast.reset();
        MainActivity main = openReferenceCode();
        // Exactly one toast, and no spinner, code or placeholder: the screen is expected to stop
        // at the connectivity check.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(offline, toast());
        for (int id : new int[] {R.id.con_not_login, R.id.con_referenceCode, R.id.progressbar_referenceCode})
        {
            assertEquals(View.GONE, shown(main, id));
        }
        // No profile has arrived, so share has nothing to send.
        shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals("Something went wrong", toast());

        // Back returns to settings, where verification is expected to check connectivity before
        // any request.
        main.onBackPressed();
        idle();
        main.findViewById(R.id.textView_verification_setting).performClick();
        assertEquals(offline, toast());
    }

    @Test
    public void verificationOpensTheScreenOfTheType() throws Exception
    {
        // This user's profile_status type leads to AVStatus. The second user's type leads to
        // AccountVerification, with the name as an extra. The same MainActivity is reused, so the
        // tap is expected to use whichever id is stored at that moment.
        login("ravi@example.com", "ravi123");
        MainActivity main = start();
        verify(main);
        assertEquals(AVStatus.class.getName(), next().getComponent().getClassName());

        login("asha@example.com", "asha123");
        verify(main);
        Intent intent = next();
        assertEquals(AccountVerification.class.getName(), intent.getComponent().getClassName());
        assertEquals("Asha Devi", intent.getStringExtra("name"));
    }

    /** Each error answer, on both screens that call the API. */
    @Test
    public void errorAnswersAreReported() throws Exception
    {
        // Stores an id missing from the users file, so round 0 gets sub_status "0" from the
        // AppTest server.
        AppSession prefs = new AppSession(app());
        prefs.editor.putString(prefs.userIdKey, "99").commit();
        MockWebServer api = new MockWebServer();
        // One answer per round, where null keeps the AppTest server. Each other answer is queued
        // twice, because MockWebServer serves in order: once for the reference-code screen and
        // once for verification.
        MockResponse[] answers = {null, new MockResponse().setBody("{\"status\":\"0\",\"error\":\"Bad request\"}"),
            new MockResponse().setBody("{}"), new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START),
            new MockResponse().setBody("{\"status\":\"2\",\"error\":\"Account blocked\"}")};
        // Expected toast per round: round 0 shows message, round 1 shows error, rounds 2 ("{}")
        // and 3 (dropped connection) show FAILED, and round 4 (status "2") shows none. placeholder
        // says whether the not-logged-in container shows; e.g. round 2 gives FAILED with it
        // hidden.
        String[] toasts = {"User not found", "Bad request", FAILED, FAILED, null};
        boolean[] placeholder = {true, true, false, true, false};
        for (int i = 0; i < answers.length; i++)
        {
            if (answers[i] != null)
            {
                // Set only from round 1 on, so round 0 still uses the server chosen in
                // AppTest.pointAtApi; later rounds keep the mock.
                System.setProperty("api.url", api.url("/").toString());
                api.enqueue(answers[i]);
                api.enqueue(answers[i]);
            }
            ShadowToast.reset();
            MainActivity main = openReferenceCode();
            // The spinner going away marks the answer as handled.
            await(() -> shown(main, R.id.progressbar_referenceCode) == View.GONE);
            assertEquals(toasts[i], toast());
            assertEquals(placeholder[i] ? View.VISIBLE : View.GONE, shown(main, R.id.con_not_login));
            assertEquals(View.GONE, shown(main, R.id.con_referenceCode));

            main.onBackPressed();
            idle();
            verify(main);
            assertEquals(toasts[i], toast());
        }
        // Only the status "2" round expects its error in an alert instead of a toast, so the
        // latest alert holds it.
        assertEquals("Account blocked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A failure after the screen is left is dropped.
        api.enqueue(new MockResponse().setBody("x").setHeadersDelay(1, java.util.concurrent.TimeUnit.SECONDS));
        openReferenceCode().onBackPressed();
        Thread.sleep(2000);
        idle();
    }
}
