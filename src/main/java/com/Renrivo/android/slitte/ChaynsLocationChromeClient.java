/*
 * Answers WebView permission prompts for pages in the location web view. A geolocation prompt is
 * parked on the activity and answered once PermissionManager reports whether the app holds
 * location access. Camera and microphone requests are filtered against the app's own runtime
 * permissions, then granted or denied on the UI thread.
 */
package com.Renrivo.android.slitte;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsLocationWebView;

import java.util.ArrayList;

class ChaynsLocationChromeClient extends ChaynsLocationWebView.ChaynsLocationWebChromeClient {
    final SlitteActivity activity;

    ChaynsLocationChromeClient(SlitteActivity activity, ChaynsLocationWebView chaynsLocationWebView) {
        // The base client is an inner class of ChaynsLocationWebView, so its constructor needs
        // that view as its enclosing instance.
        chaynsLocationWebView.super();
        this.activity = activity;
    }

    @Override  // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Callback and origin are stored on the activity, and the answer below reads these fields
        // when it arrives, so a newer prompt stored before then is the one that gets answered.
        activity.geoLocationCallback = callback;
        activity.geoLocationString = origin;
        PermissionManager.checkPermission(activity, PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
            @Override
            public void callback(Boolean granted) {
                if(granted) {
                    // The third argument true asks WebView to retain the decision for this origin,
                    // in both branches.
                    activity.geoLocationCallback.invoke(activity.geoLocationString, true, true);
                }
                else {
                    activity.geoLocationCallback.invoke(activity.geoLocationString, true, false);
                }
            }
        });
    }

    @Override  // android.webkit.WebChromeClient
    public void onPermissionRequest(PermissionRequest request) {
        // A page gets the camera or the microphone only when the user has given the app that
        // permission; everything else it asks for is denied.
        ArrayList<String> allowed = new ArrayList<>();
        for (String resource : request.getResources()) {
            // Example: resources {video, audio} with only CAMERA granted yields allowed = {video}.
            // Any other resource maps to null and is dropped.
            String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? Manifest.permission.CAMERA
                    : PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? Manifest.permission.RECORD_AUDIO : null;
            if (permission != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                allowed.add(resource);
            }
        }
        // WebView expects grant and deny on the UI thread. An empty list leads to deny rather than
        // a grant of nothing.
        activity.runOnUiThread(() -> {
            if (allowed.isEmpty()) request.deny();
            else request.grant(allowed.toArray(new String[0]));
        });
    }
}
