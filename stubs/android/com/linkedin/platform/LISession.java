// Stand-in for the LinkedIn mobile SDK (a sign-in service that is not served here).
package com.linkedin.platform;

import org.json.JSONObject;

/** The session of the signed-in member; the stand-in keeps the member's profile in it. */
public class LISession {
    final JSONObject member;

    LISession(JSONObject member) {
        this.member = member;
    }

    public boolean isValid() {
        return member != null;
    }
}
