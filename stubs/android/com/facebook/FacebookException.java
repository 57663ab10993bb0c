// Stand-in for the Facebook login SDK (a sign-in service that is not served here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
