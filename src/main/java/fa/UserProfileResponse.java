package fa;

/** The API's answer to user_profile. */
public class UserProfileResponse extends ApiResponse
{
    private String reference_code;

    public String getReferenceCode()
    {
        return reference_code;
    }
}
