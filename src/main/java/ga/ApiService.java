package ga;

import fa.LoginResponse;
import fa.ProfileStatusResponse;
import fa.UserProfileResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The API's calls: one endpoint, the method chosen by the body's method_name. */
public interface ApiService
{
    @POST("api")
    Call<LoginResponse> userLogin(@Body RequestBody body);

    @POST("api")
    Call<UserProfileResponse> userProfile(@Body RequestBody body);

    @POST("api")
    Call<ProfileStatusResponse> profileStatus(@Body RequestBody body);
}
