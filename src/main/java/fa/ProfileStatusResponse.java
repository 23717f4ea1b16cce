package fa;

/** The API's answer to profile_status: the verification type ("0" to "3") and the user's name. */
public class ProfileStatusResponse extends ApiResponse
{
    private String type;
    private String name;

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }
}
