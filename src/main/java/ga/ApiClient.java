package ga;

import rc.u_2;

public class ApiClient
{
    /** The API's base URL; the system property api.url points it elsewhere. */
    public static u_2 getInstance()
    {
        return new u_2(System.getProperty("api.url", "http://127.0.0.1:8765/"));
    }
}
