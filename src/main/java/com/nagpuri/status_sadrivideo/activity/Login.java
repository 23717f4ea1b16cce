package com.nagpuri.status_sadrivideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.nagpuri.status_sadrivideo.R;

import fa.LoginResponse;

import ga.ApiClient;
import ga.ApiService;

import ia.AppSession;
import ia.RequestBodies;

import n8.e_2;
import n8.m_2;

import rc.b_2;
import rc.d_2;
import rc.t_2;

/** Logs in through the API, stores the user in AppSession and opens MainActivity. */
public class Login extends AppCompatActivity implements d_2<LoginResponse>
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
        findViewById(R.id.button_login).setOnClickListener(view -> onLoginClick(view));
    }

    private void onLoginClick(View view)
    {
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
            m_2 request = (m_2) new e_2().x(new RequestBodies(this));
            request.k("email", email.getText().toString());
            request.k("password", password.getText().toString());
            request.k("method_name", "user_login");
            ApiClient.getInstance().b(ApiService.class).userLogin(RequestBodies.toRequestBody(request.toString())).h(this);
        }
    }

    @Override
    public void b(b_2<LoginResponse> call, t_2<LoginResponse> response)
    {
        try
        {
            LoginResponse loginResponse = response.a();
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
                prefs.editor.putString(prefs.userIdKey, loginResponse.getUserId());
                prefs.editor.commit();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        catch (Exception e)
        {
            prefs.showToast(getString(R.string.failed_try_again));
        }
    }

    @Override
    public void a(b_2<LoginResponse> call, Throwable t)
    {
        prefs.showToast(getString(R.string.failed_try_again));
    }
}
