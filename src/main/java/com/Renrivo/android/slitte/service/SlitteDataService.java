package com.Renrivo.android.slitte.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnShowNotificationEvent;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the location's data from the app's data server, one request per intent (the data type in
 * the extra "EXTRA_DATA_TYPE"; none means all): the settings go to SettingsManager, the tapps to
 * TabManager, which the screens learn of by OnTabsChangedEvent. A load that fails leaves the kept
 * data as it is and tells the user with OnShowNotificationEvent.
 */
public class SlitteDataService extends IntentService {
    static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    static final String EXTRA_DATA_ID = "EXTRA_DATA_ID";
    private static final String DATA_URL = "https://data.vendor.example/v1/locations/";

    private final OkHttpClient client = new OkHttpClient();

    public SlitteDataService() {
        super("SlitteDataService");
    }

    public static class DataIntentFactory {

        public static Intent createDataRequestIntent(Globals.eDataTypes type) {
            return new Intent(SlitteApp.getAppContext(), SlitteDataService.class).putExtra(EXTRA_DATA_TYPE, type.name());
        }

        /** id: the part of the data asked for, e.g. a page of the suffixes */
        public static Intent createDataRequestIntent(Globals.eDataTypes type, int id) {
            return createDataRequestIntent(type).putExtra(EXTRA_DATA_ID, id);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, as on a restarted service, or a missing type loads everything.
        String type = intent == null ? null : intent.getStringExtra(EXTRA_DATA_TYPE);
        // valueOf throws for a name that is not an eDataTypes value.
        switch (type == null ? Globals.eDataTypes.All : Globals.eDataTypes.valueOf(type)) {
            case Settings:
                loadSettings();
                break;
            case Tabs:
                loadTabs();
                break;
            case All:
                // The tapps load only after the settings have loaded. A failed settings load skips
                // them, so the user sees one notification.
                if (loadSettings()) loadTabs();
                break;
            default:
                // the user's data, suffixes, ads and the push registration have no server in this build
                Logger.enter("SlitteDataService: " + type + " is not served here");
        }
    }

    private boolean loadSettings() {
        String json = load("settings");
        if (json != null) SettingsManager.setSettings(json);
        return json != null;
    }

    private void loadTabs() {
        String json = load("tapps");
        if (json != null) {
            TabManager.getINSTANCE().setTapps(json);
            // Both flags are true here: the screens reload and show the first tapp.
            post(new OnTabsChangedEvent(true, true));
        }
    }

    /** the body of the location's data of that kind, null when it cannot be had */
    private String load(String kind) {
        int locationId = getResources().getInteger(R.integer.locationid);
        // For location 42 and kind "tapps", the URL is DATA_URL followed by "42/tapps", passed
        // through SlitteURLHelper.server.
        Request request = new Request.Builder().url(SlitteURLHelper.server(DATA_URL + locationId + "/" + kind)).build();
        // try-with-resources closes the response, also when reading the body fails.
        try (Response response = client.newCall(request).execute()) {
            // Only 200 counts as loaded; any other code, 204 included, is a failure.
            if (response.code() == 200) return response.body().string();
            Logger.e("SlitteDataService: " + kind + " answered " + response.code());
        } catch (IOException e) {
            Logger.e("SlitteDataService: " + kind + " " + e);
        }
        // Reached on every failure, so each failed load shows the notification once.
        post(new OnShowNotificationEvent(getString(R.string.data_not_loaded)));
        return null;
    }

    /** Otto takes events on the main thread only */
    private static void post(Object event) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getInstance().post(event));
    }
}
