// Stand-in for the LinkedIn mobile SDK (a sign-in service that is not served here).
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONObject;

/**
 * No LinkedIn app is here, so a sign-in fails, unless a test has given the stand-in a signed-in
 * member through signInForTest; then the session is valid.
 */
public class LISessionManager {
    private static final LISessionManager INSTANCE = new LISessionManager();
    private static JSONObject signedInMember;
    private LISession session = new LISession(null);

    public static LISessionManager getInstance(Context context) {
        return INSTANCE;
    }

    public static void signInForTest(JSONObject member) {
        signedInMember = member;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        session = new LISession(signedInMember);
        if (session.isValid()) {
            listener.onAuthSuccess();
        } else {
            listener.onAuthError(new LIAuthError("The LinkedIn app is not installed"));
        }
    }

    public LISession getSession() {
        return session;
    }
}
