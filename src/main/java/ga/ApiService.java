package ga;

import fa.LoginResponse;
import fa.ProfileStatusResponse;
import fa.UserProfileResponse;

import okhttp3.RequestBody;

import rc.b_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The API's calls: one endpoint, the method chosen by the body's method_name. */
public interface ApiService
{
    @POST("api")
    b_2<LoginResponse> userLogin(@Body RequestBody body);

    @POST("api")
    b_2<UserProfileResponse> userProfile(@Body RequestBody body);

    @POST("api")
    b_2<ProfileStatusResponse> profileStatus(@Body RequestBody body);
}
