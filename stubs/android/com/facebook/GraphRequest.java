// Stand-in for the Facebook login SDK (a sign-in service that is not served here).
package com.facebook;

import org.json.JSONObject;

/** The "me" request: it answers the profile that signed in with the token. */
public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        callback.onCompleted(token.profile);
    }
}
