// Stand-in for the Facebook login SDK (a sign-in service that is not served here).
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

/**
 * No Facebook app or service is here, so a sign-in is cancelled, unless a test has given the
 * stand-in a signed-in profile through signInForTest.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject signedInProfile;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void signInForTest(JSONObject profile) {
        signedInProfile = profile;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (signedInProfile == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(signedInProfile)));
        }
    }
}
