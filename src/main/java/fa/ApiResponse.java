package fa;

/** What every answer of the API carries, mapped from its JSON. */
public class ApiResponse
{
    private String status;
    private String sub_status;
    private String message;
    private String error;

    public String getStatus()
    {
        return status;
    }

    public String getSubStatus()
    {
        return sub_status;
    }

    public String getMessage()
    {
        return message;
    }

    public String getError()
    {
        return error;
    }
}
