// Stand-in for the Facebook login SDK (a sign-in service that is not served here).
package com.facebook;

import org.json.JSONObject;

/** The token of a signed-in profile; the stand-in keeps the profile itself in it. */
public class AccessToken {
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}
