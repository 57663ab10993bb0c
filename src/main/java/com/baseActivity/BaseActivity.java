package com.baseActivity;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/** The base of the app's activities. */
public class BaseActivity extends AppCompatActivity {

    /** The message to show the user for a failed request. */
    public String getMessage(VolleyError error) {
        if (error instanceof NoConnectionError) {
            return "No Internet connection.";
        }
        if (error instanceof TimeoutError) {
            return "The server took too long to answer.";
        }
        if (error.networkResponse != null) {
            return "The server could not do that (" + error.networkResponse.statusCode + ").";
        }
        return "Something went wrong. Please try again.";
    }
}
