// Stand-in for the LinkedIn mobile SDK (a sign-in service that is not served here).
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
    public LIApiError(String message) {
        super(message);
    }
}
