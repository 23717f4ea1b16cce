/*
 * Checks that both fields are filled and the device is online, then posts a user_login request
 * that starts from RequestBodies' shared fields. The activity is its own Retrofit callback.
 * onResponse checks status first, then sub_status. Only when both are "1" does it store user_id in
 * AppSession and move on to MainActivity. Every other outcome ends in a toast and leaves the
 * screen open: a refused login, a missing body, a missing field or a transport failure.
 */
package com.nagpuri.status_sadrivideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nagpuri.status_sadrivideo.R;

import fa.LoginResponse;

import ga.ApiClient;
import ga.ApiService;

import ia.AppSession;
import ia.RequestBodies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Logs in through the API, stores the user in AppSession and opens MainActivity. */
public class Login extends AppCompatActivity implements Callback<LoginResponse>
{
    private AppSession prefs;
    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        prefs = new AppSession(this);
        email = findViewById(R.id.editText_email_login);
        password = findViewById(R.id.editText_password_login);
        findViewById(R.id.button_login).setOnClickListener(this::onLoginClick);
    }

    private void onLoginClick(View view)
    {
        // length() counts every character, so input made only of spaces passes this check.
        if (email.length() == 0 || password.length() == 0)
        {
            prefs.showToast(getString(R.string.enter_email_password));
        }
        else if (!prefs.isOnline())
        {
            prefs.showToast(getString(R.string.internet_connection));
        }
        else
        {
            // Gson serialises RequestBodies' private package_name, so the login fields are added
            // onto that object.
            JsonObject request = (JsonObject) new Gson().toJsonTree(new RequestBodies(this));
            request.addProperty("email", email.getText().toString());
            request.addProperty("password", password.getText().toString());
            request.addProperty("method_name", "user_login");
            // A new Retrofit is built per click, and ApiClient posts the callbacks to the main
            // looper, so the toasts and startActivity below run on the UI thread.
            ApiClient.getInstance().create(ApiService.class).userLogin(RequestBodies.toRequestBody(request.toString())).enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response)
    {
        // A null body or a missing status makes the equals call throw; the catch turns that into
        // the generic failure toast.
        try
        {
            LoginResponse loginResponse = response.body();
            if (!loginResponse.getStatus().equals("1"))
            {
                prefs.showToast(loginResponse.getError());
            }
            else if (!loginResponse.getSubStatus().equals("1"))
            {
                prefs.showToast(loginResponse.getMessage());
            }
            else
            {
                // commit writes synchronously, so a new AppSession sees the id at once; ApiTest
                // reads getUserId right after login.
                prefs.editor.putString(prefs.userIdKey, loginResponse.getUserId());
                prefs.editor.commit();
                startActivity(new Intent(this, MainActivity.class));
                // AppTest.login waits on isFinishing to tell a successful login from a refused
                // one.
                finish();
            }
        }
        catch (Exception e)
        {
            prefs.showToast(getString(R.string.failed_try_again));
        }
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t)
    {
        // Retrofit also lands here when the body can't be converted, so a dropped connection and
        // unreadable JSON give the same toast.
        prefs.showToast(getString(R.string.failed_try_again));
    }
}
