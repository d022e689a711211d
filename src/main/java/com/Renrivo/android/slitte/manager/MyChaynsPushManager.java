/*
 * Loads the stored list once, when the single instance is made, then answers lookups from memory.
 * The whole list is written back as JSON after each change. Lookups and changes lock on the
 * instance. Additions run on one background thread, so they are applied in the order they were
 * made, and the caller learns the outcome only through its callback.
 */
package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.chayns.api.models.MyChaynsPushContents;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.MyChaynsPushData;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The sites whose pushes the logged-in user gets: one entry per site, kept as JSON in
 * "PREF_MY_CHAYNS_PUSH".
 */
public class MyChaynsPushManager {
    private static final String PREF_MY_CHAYNS_PUSH = "PREF_MY_CHAYNS_PUSH";
    private static MyChaynsPushManager INSTANCE;

    /**
     * One worker thread means queued additions never overlap and run in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ArrayList<MyChaynsPushContents> entries;

    private MyChaynsPushManager() {
        String json = Preferences.getPreference(SlitteApp.getAppContext(), PREF_MY_CHAYNS_PUSH, (String) null);
        // With nothing stored, the list starts empty. The TypeToken gives Gson the element type,
        // which the erased ArrayList type would lose.
        entries = json == null ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<ArrayList<MyChaynsPushContents>>() {}.getType());
    }

    public static synchronized MyChaynsPushManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new MyChaynsPushManager();
        }
        return INSTANCE;
    }

    public synchronized boolean isMyChaynsPushExist(String siteId) {
        return getMyChaynsPushData(siteId) != null;
    }

    public synchronized MyChaynsPushData getMyChaynsPushData(String siteId) {
        for (MyChaynsPushContents contents : entries) {
            // The first entry with an equal site id wins. Each call wraps the stored contents in a
            // new MyChaynsPushData.
            if (contents.getSiteId().equals(siteId)) return new MyChaynsPushData(contents);
        }
        return null;
    }

    /** keeps the entry (in the background) and then tells the callback, on that thread */
    public void addMyChaynsPushContents(MyChaynsPushData data, ICallback callback) {
        executor.execute(() -> {
            synchronized (this) {
                // A site already present is not added again, which keeps one entry per site. The
                // callback still runs in that case.
                if (!isMyChaynsPushExist(data.getContents().getSiteId())) {
                    entries.add(data.getContents());
                    save();
                }
            }
            // The callback is called outside the lock, on the worker thread, so a callback that
            // touches views has to move to the main thread itself.
            callback.callback();
        });
    }

    public synchronized void clearChaynsPushDatas() {
        entries.clear();
        save();
    }

    private void save() {
        // The whole list is serialized each time and replaces the stored text.
        Preferences.setPreference(SlitteApp.getAppContext(), PREF_MY_CHAYNS_PUSH, new Gson().toJson(entries));
    }
}
