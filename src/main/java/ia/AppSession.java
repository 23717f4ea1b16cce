/*
 * Wraps one private SharedPreferences file, "app_session", with a single Editor. Both are public,
 * so callers write values themselves and must call commit or apply. Being logged in just means a
 * user id is stored. The theme reads "system" when unset. The other methods read the context's
 * connectivity and configuration, or show a toast or dialog on that context.
 */
package ia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

/** The stored user, theme and notification switch, and the helpers the screens share. */
public class AppSession
{
    /**
     * Key under which the notification switch's boolean is kept; SettingTest reads it with default
     * true.
     */
    public final String notificationKey = "night_mode";
    public final String themeKey = "theme";
    public final String userIdKey = "user_id";
    public SharedPreferences preferences;
    /**
     * Created once per AppSession; edits stay pending until commit or apply.
     */
    public SharedPreferences.Editor editor;
    private final Context context;

    public AppSession(Context context)
    {
        this.context = context;
        preferences = context.getSharedPreferences("app_session", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean isLoggedIn()
    {
        // Any stored id counts, even one the server doesn't know; ApiTest stores "99" to get a
        // "User not found" answer.
        return getUserId() != null;
    }

    public String getUserId()
    {
        return preferences.getString(userIdKey, null);
    }

    public boolean isOnline()
    {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means offline; ApiTest forces that through the connectivity
        // shadow.
        return info != null && info.isConnected();
    }

    public void showToast(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message)
    {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public String getTheme()
    {
        return preferences.getString(themeKey, "system");
    }

    /** Whether the app currently shows its dark theme. */
    public boolean isNightMode()
    {
        // Masks the night bits of the applied configuration, so it reflects the mode set by
        // setDefaultNightMode, not the stored theme string.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isRtl()
    {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
