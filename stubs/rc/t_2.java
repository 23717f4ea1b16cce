// Stand-in for an obfuscated Retrofit class that no registry serves (a response): hands the work on
// to the real retrofit2.Response.
package rc;

import retrofit2.Response;

public final class t_2<T>
{
    private final Response<T> response;

    t_2(Response<T> response)
    {
        this.response = response;
    }

    /** The parsed body, or null. */
    public T a()
    {
        return response.body();
    }
}
