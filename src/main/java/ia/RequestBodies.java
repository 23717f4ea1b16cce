package ia;

import android.content.Context;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The fields every API request carries; Gson serializes them and the caller adds its own. */
public class RequestBodies
{
    private final String package_name;

    public RequestBodies(Context context)
    {
        package_name = context.getPackageName();
    }

    public static RequestBody toRequestBody(String json)
    {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }
}
