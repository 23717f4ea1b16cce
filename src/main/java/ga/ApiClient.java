package ga;

import rc.u_2;

public class ApiClient
{
    /** Retrofit for the API at 127.0.0.1:8765, or where the system property api.url points. */
    public static u_2 getInstance()
    {
        return new u_2(System.getProperty("api.url", "http://127.0.0.1:8765/"));
    }
}
