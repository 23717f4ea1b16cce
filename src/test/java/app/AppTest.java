/*
 * Base for the app tests. It runs one JDK HttpServer per test class, started on a free port from
 * the users file, and before each test it points api.url at that server so ApiClient reaches it.
 * The static helpers build activities with Robolectric, read started intents and toasts, and run
 * queued main-looper work. login and await bridge Retrofit's background thread and the main
 * looper, whose posted callbacks run only when idle() is called.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nagpuri.status_sadrivideo.R;
import com.nagpuri.status_sadrivideo.activity.*;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Runs the app from its launcher against the API stand-in, as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    private static HttpServer api;

    @BeforeClass
    public static void startApi() throws Exception
    {
        // Port 0 lets the system choose a free port; pointAtApi reads it back.
        api = ApiServer.start(0, "stubs/server/users.json");
    }

    @AfterClass
    public static void stopApi()
    {
        api.stop(0);
    }

    @Before
    public void pointAtApi()
    {
        // Reset before every test, because ApiTest's error test redirects the property to a
        // MockWebServer.
        System.setProperty("api.url", "http://127.0.0.1:" + api.getAddress().getPort() + "/");
    }

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    static Intent next()
    {
        // Consumes the next started intent, so repeated calls walk through them in order; null
        // when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    static MainActivity start()
    {
        // SplashScreen applies the stored theme and starts MainActivity. Robolectric doesn't
        // launch that intent, so it is taken here and used to build MainActivity.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the API has answered. */
    static void await(BooleanSupplier done) throws InterruptedException
    {
        // Polls up to 250 times, 20 ms apart (about five seconds), and idles after each sleep so
        // posted Retrofit callbacks run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            idle();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    static Login login(String email, String password) throws InterruptedException
    {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_email_login)).setText(email);
        ((EditText) login.findViewById(R.id.editText_password_login)).setText(password);
        // Cleared so that an earlier toast does not end the wait at once.
        ShadowToast.reset();
        login.findViewById(R.id.button_login).performClick();
        // Done when Login finishes (success) or any toast shows (refusal, offline or failure).
        await(() -> login.isFinishing() || toast() != null);
        return login;
    }
}
