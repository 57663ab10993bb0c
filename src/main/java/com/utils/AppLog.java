/*
 * Writes debug messages to the Android log under the tag "eapp".
 */
package com.utils;

import android.util.Log;

public class AppLog {

    public static void d(String message) {
        Log.d("eapp", message);
    }
}
