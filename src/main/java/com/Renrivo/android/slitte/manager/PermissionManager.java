package com.Renrivo.android.slitte.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

import java.util.HashMap;

/**
 * Asks for the app's runtime permissions: the callback gets whether the permission is granted, at
 * once when it is, otherwise when the user has answered (the activity hands the answer on with
 * onRequestPermissionsResult).
 */
public class PermissionManager {

    public enum PERMISSIONS {
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION);

        final String permission;

        PERMISSIONS(String permission) {
            this.permission = permission;
        }
    }

    private static final int REQUEST_CODE_BASE = 100;
    private static final HashMap<Integer, IValueCallback<Boolean>> pending = new HashMap<>();

    public static void checkPermission(Activity activity, PERMISSIONS permission, IValueCallback<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(activity, permission.permission) == PackageManager.PERMISSION_GRANTED) {
            callback.callback(true);
            return;
        }
        // There is one request code per permission, so LOCATION (ordinal 0) asks with 100. A
        // second ask before the answer replaces the waiting callback.
        int requestCode = REQUEST_CODE_BASE + permission.ordinal();
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission.permission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // remove, so each callback is answered once and unknown codes are ignored. An empty
        // grantResults, as on an interrupted request, counts as denied.
        IValueCallback<Boolean> callback = pending.remove(requestCode);
        if (callback != null) {
            callback.callback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
