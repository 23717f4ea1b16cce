// Stand-in for an obfuscated Retrofit class that no registry serves (the Retrofit object): hands the
// work on to the real Retrofit with Gson, and lets services return b_2 calls.
package rc;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class u_2
{
    private final Retrofit retrofit;

    public u_2(String baseUrl)
    {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(new CallAdapter.Factory()
        {
            @Override
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit)
            {
                Type body = getParameterUpperBound(0, (ParameterizedType) returnType);
                return new CallAdapter<Object, b_2<Object>>()
                {
                    @Override
                    public Type responseType()
                    {
                        return body;
                    }

                    @Override
                    public b_2<Object> adapt(Call<Object> call)
                    {
                        return new b_2<>(call);
                    }
                };
            }
        }).build();
    }

    /** Creates the service. */
    public <T> T b(Class<T> service)
    {
        return retrofit.create(service);
    }
}
