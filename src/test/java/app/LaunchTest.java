/*
 * Checks that launching through SplashScreen shows the settings fragment titled "Setting". The
 * menu item should swap in ReferenceCodeFragment with its own title, and Back should restore the
 * settings title.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.fragments.ReferenceCodeFragment;

import com.nagpuri.status_sadrivideo.R;
import com.nagpuri.status_sadrivideo.activity.MainActivity;

import org.junit.Test;

public class LaunchTest extends AppTest
{
    @Test
    public void launchShowsSettingAndMenuOpensReferenceCode()
    {
        MainActivity main = start();
        assertEquals("Setting", MainActivity.toolbar.getTitle().toString());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_reference_code));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReferenceCodeFragment);
        assertEquals("Reference code", MainActivity.toolbar.getTitle().toString());

        // Back pops the transaction the menu item added to the back stack.
        main.onBackPressed();
        idle();
        assertEquals("Setting", MainActivity.toolbar.getTitle().toString());
    }
}
