package com.Renrivo.android.slitte.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.network.events.OnChaynsIDAreaUpdateEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;

/**
 * Keeps the user's QR code up to date after a login or logout: its content (the person id of the
 * logged-in user) in "PREF_USER_QR_CODE", none when nobody is logged in; the ID area then shows it
 * (OnChaynsIDAreaUpdateEvent).
 */
public class QRCodeUpdateService extends IntentService {
    public static final String PREF_USER_QR_CODE = "PREF_USER_QR_CODE";

    public QRCodeUpdateService() {
        super("QRCodeUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the service's worker thread. On logout the preference is removed rather than set
        // to null.
        if (LoginManager.getInstance().isLoggedIn()) {
            Preferences.setPreference(this, PREF_USER_QR_CODE, LoginManager.getInstance().getPersonID());
        } else {
            Preferences.removePreference(this, PREF_USER_QR_CODE);
        }
        // Otto takes events on the main thread only, so the event is posted there, after the
        // preference is written.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getInstance().post(new OnChaynsIDAreaUpdateEvent()));
    }
}
