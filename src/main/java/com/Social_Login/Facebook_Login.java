package com.Social_Login;

import android.content.Intent;
import android.os.Bundle;

import com.baseActivity.BaseActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Signs in with Facebook when started with the extra "fblogin", reads the user's profile and
 * finishes with result code 1001 and the profile JSON in the extra "callBack". A cancelled or
 * failed sign-in finishes without that code.
 */
public class Facebook_Login extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject profile) {
                        if (profile != null) {
                            setResult(1001, new Intent().putExtra("callBack", profile.toString()));
                        }
                        finish();
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                finish();
            }
        });
        if (getIntent().getBooleanExtra("fblogin", false)) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } else {
            finish();
        }
    }
}
