// Stand-in for an obfuscated Retrofit class that no registry serves (a call): hands the work on to
// the real retrofit2.Call.
package rc;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class b_2<T>
{
    private final Call<T> call;

    b_2(Call<T> call)
    {
        this.call = call;
    }

    /** Enqueues the call; the callback runs on the main thread, as Retrofit's does on a device. */
    public void h(d_2<T> callback)
    {
        Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback<T>()
        {
            @Override
            public void onResponse(Call<T> c, Response<T> response)
            {
                main.post(() -> callback.b(b_2.this, new t_2<>(response)));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t)
            {
                main.post(() -> callback.a(b_2.this, t));
            }
        });
    }
}
