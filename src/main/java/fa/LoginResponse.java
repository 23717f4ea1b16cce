package fa;

/** The API's answer to user_login. */
public class LoginResponse extends ApiResponse
{
    private String user_id;

    public String getUserId()
    {
        return user_id;
    }
}
