// Stand-in for the LinkedIn mobile SDK (a sign-in service that is not served here).
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

/** Answers a profile request with the signed-in member's profile. */
public class APIHelper {
    public static APIHelper getInstance(Context context) {
        return new APIHelper();
    }

    public void getRequest(Context context, String url, ApiListener listener) {
        LISession session = LISessionManager.getInstance(context).getSession();
        if (session.isValid()) {
            listener.onApiSuccess(new ApiResponse(session.member));
        } else {
            listener.onApiError(new LIApiError("No LinkedIn session"));
        }
    }
}
