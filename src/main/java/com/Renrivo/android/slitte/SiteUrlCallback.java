/*
 * Handles the result of an HTTP request for a site and uses it to choose the URL the activity's
 * web view opens and the icon shown in its center. OkHttp calls onFailure or onResponse on a
 * background thread. Both write the activity's shared fields externalUrl and centerIconDrawable
 * there, then post the web view and view updates to the UI thread with runOnUiThread. On a 200
 * status, the URL the response came from replaces externalUrl; otherwise the existing externalUrl
 * is kept, and additionParam is appended in either case.
 */
package com.Renrivo.android.slitte;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.Renrivo.android.chayns.api.models.MyChaynsPushContents;
import com.Renrivo.android.slitte.data.model.MyChaynsPushData;
import com.Renrivo.android.slitte.manager.MyChaynsPushManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SiteUrlCallback implements Callback {
    /**
     * Activity whose externalUrl, centerIconDrawable and views are read and written by the
     * handlers here.
     */
    final SlitteActivity activity;
    /**
     * Text appended unchanged to externalUrl; null means nothing is appended.
     */
    final String additionParam;
    /**
     * Holds the optional "icon" byte array that is decoded into the center icon.
     */
    final Bundle bundle;
    /**
     * Extra request headers handed as they are to the web view's loadUrl.
     */
    final Map headers;

    SiteUrlCallback(SlitteActivity activity, String additionParam, Bundle bundle, Map headers) {
        this.activity = activity;
        this.additionParam = additionParam;
        this.bundle = bundle;
        this.headers = headers;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.v("BK-201 URL: ", e.toString());
        // Appended to the kept URL, e.g. "site" with "?p=1" becomes "site?p=1".
        if (this.additionParam != null) {
            this.activity.externalUrl = this.activity.externalUrl+ this.additionParam;
        }

        this.activity.runOnUiThread(() -> loadSiteAndRegisterPush(this, this.bundle, this.headers));

        // Decoding runs here on the callback thread before showCenterIcon is posted, so the posted
        // task sees the new bitmap.
        if (this.bundle.getByteArray("icon") != null) {
            byte[] byteArray = this.bundle.getByteArray("icon");
            if (byteArray != null) {
                this.activity.centerIconDrawable = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
        }
        this.activity.runOnUiThread(() -> showCenterIcon(this));
    }

    /**
     * Registers a push entry only for a logged-in user with push allowed and no entry yet for
     * siteId, then loads externalUrl without waiting for the registration.
     */
    static void loadSiteAndRegisterPush(SiteUrlCallback callback, Bundle bundle, Map headers) {
        if (callback.activity.login && !callback.activity.noPushNotification && !MyChaynsPushManager.getINSTANCE().isMyChaynsPushExist(callback.activity.siteId)) {
            MyChaynsPushContents contents = new MyChaynsPushContents();
            contents.setEnabled(true);
            contents.setSiteId(callback.activity.siteId);
            MyChaynsPushData data = new MyChaynsPushData(contents);
            MyChaynsPushManager.getINSTANCE().addMyChaynsPushContents(data, () -> loadPushIcon(callback, bundle));
        }
        if (callback.activity.webviewChaynsSite != null) {
            callback.activity.webviewChaynsSite.loadUrl(callback.activity.externalUrl, headers);
        }
    }

    /**
     * Handed to addMyChaynsPushContents as its callback. With an icon URL it asks the activity to
     * fetch the icon; without one it clears "icon" in the bundle, so the decoding below is
     * skipped. It does not call showCenterIcon itself.
     */
    static void loadPushIcon(SiteUrlCallback callback, Bundle bundle) {
        MyChaynsPushData myChaynsPushData = MyChaynsPushManager.getINSTANCE().getMyChaynsPushData(callback.activity.siteId);
        if (myChaynsPushData != null) {
            String iconUrl = myChaynsPushData.getIconUrl();
            if (iconUrl != null) {
                try {
                    callback.activity.getChaynsViewIcon(iconUrl);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                bundle.putByteArray("icon", null);
            }
            //icon holen
            if (bundle.getByteArray("icon") != null) {
                byte[] byteArray = bundle.getByteArray("icon");
                if (byteArray != null) {
                    callback.activity.centerIconDrawable = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }
            }
        }
    }

    /**
     * Touches views, so it is only run through runOnUiThread. The progress bar is hidden only when
     * a bitmap exists; with none, the image is cleared and the progress bar keeps its state.
     */
    static void showCenterIcon(SiteUrlCallback callback) {
        if (callback.activity.centerIconDrawable == null) {
            callback.activity.centerIcon.setImageDrawable(null);
        } else {
            callback.activity.pbChaynsWebview.setVisibility(View.GONE);
            callback.activity.centerIcon.setImageBitmap(callback.activity.centerIconDrawable);
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Only the status and the final URL are read, so the body is closed at once.
        response.close();
        // Every status other than 200 takes the fallback path: the existing externalUrl is kept
        // and no push entry is registered.
        if (response.code() != 200) {
            if (this.additionParam != null) {
                this.activity.externalUrl = this.activity.externalUrl+ this.additionParam;
            }

            //webview rechts
            this.activity.runOnUiThread(() -> loadSite(this, this.headers));
            //webview rechts Ende

            //icon holen
            if (this.bundle.getByteArray("icon") != null) {
                byte[] byteArray = this.bundle.getByteArray("icon");
                if (byteArray != null) {
                    this.activity.centerIconDrawable = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }
            }

            this.activity.runOnUiThread(() -> showCenterIcon(this));
            return;
        }
        // response.request() is the last request OkHttp made, so after followed redirects this is
        // the final URL.
        this.activity.externalUrl = response.request().url().toString();

        if (this.additionParam != null) {
            this.activity.externalUrl = this.activity.externalUrl+ this.additionParam;
        }

        //webview öffnen

        this.activity.runOnUiThread(() -> loadSite(this, this.headers));

        // An existing push entry for the site ends the handler here, so no icon is decoded or
        // shown on this path.
        MyChaynsPushData myChaynsPushData = MyChaynsPushManager.getINSTANCE().getMyChaynsPushData(this.activity.siteId);
        if (myChaynsPushData != null) {
            return;
        }
        // A new entry is registered and the handler returns; the icon is then handled by
        // loadPushIcon.
        if (this.activity.login && !this.activity.noPushNotification && !MyChaynsPushManager.getINSTANCE().isMyChaynsPushExist(this.activity.siteId)) {
            MyChaynsPushContents contents = new MyChaynsPushContents();
            contents.setEnabled(true);
            contents.setSiteId(this.activity.siteId);
            MyChaynsPushData data = new MyChaynsPushData(contents);
            MyChaynsPushManager.getINSTANCE().addMyChaynsPushContents(data, () -> loadPushIcon(this, this.bundle));
            return;
        }
        // Reached when the first lookup found no entry and registration was not wanted. An icon
        // URL triggers a fetch; its absence clears "icon".
        myChaynsPushData = MyChaynsPushManager.getINSTANCE().getMyChaynsPushData(this.activity.siteId);
        if (myChaynsPushData != null) {
            String iconUrl = myChaynsPushData.getIconUrl();
            if (iconUrl != null) {
                try {
                    this.activity.getChaynsViewIcon(iconUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.bundle.putByteArray("icon", null);
            }
        }
        //icon holen
        if (this.bundle.getByteArray("icon") != null) {
            byte[] byteArray = this.bundle.getByteArray("icon");
            if (byteArray != null) {
                this.activity.centerIconDrawable = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
        }

        this.activity.runOnUiThread(() -> showCenterIcon(this));
    }

    static void loadSite(SiteUrlCallback callback, Map headers) {
        if (callback.activity.webviewChaynsSite == null) {
            return;
        }
        callback.activity.webviewChaynsSite.loadUrl(callback.activity.externalUrl, headers);
    }
}
