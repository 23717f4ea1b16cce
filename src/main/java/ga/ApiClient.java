package ga;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    /**
     * Retrofit for the API at 127.0.0.1:8765, or where the system property api.url points, with
     * callbacks on the main thread as on a device.
     */
    public static Retrofit getInstance()
    {
        return new Retrofit.Builder().baseUrl(System.getProperty("api.url", "http://127.0.0.1:8765/")).addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
    }
}
