package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for a permission by its request code: 101 reads storage, 402 uses the camera,
 * 501 and 502 write storage. The answer comes to the activity's onRequestPermissionsResult.
 */
public class PermissionHandler {

    private static String permission(int code) {
        switch (code) {
            case 101:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case 402:
                return Manifest.permission.CAMERA;
            default:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
    }

    public static boolean checkPermission(Activity activity, int code) {
        return ContextCompat.checkSelfPermission(activity, permission(code)) == PackageManager.PERMISSION_GRANTED;
    }

    public static void askForPermission(int code, Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission(code)}, code);
    }
}
