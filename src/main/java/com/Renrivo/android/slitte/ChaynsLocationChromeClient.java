package com.Renrivo.android.slitte;

import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;

import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsLocationWebView;

class ChaynsLocationChromeClient extends ChaynsLocationWebView.ChaynsLocationWebChromeClient {
    final SlitteActivity activity;

    ChaynsLocationChromeClient(SlitteActivity slitteActivity, ChaynsLocationWebView chaynsLocationWebView) {
        chaynsLocationWebView.super();
        activity = slitteActivity;
    }

    @Override  // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        activity.geoLocationCallback = callback;
        activity.geoLocationString = origin;
        PermissionManager.checkPermission(activity, PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
            @Override
            public void callback(Boolean granted) {
                if(granted) {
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
        activity.runOnUiThread(() -> request.grant(request.getResources()));
    }
}
