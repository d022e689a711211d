/*
 * Reads the stored tapp list once, when the instance is first made, and otherwise serves it from
 * memory. setTapps replaces the in-memory list and the stored JSON together. The current tapp id
 * lives only in memory, so it is 0 again after clearInstance or a restart.
 */
package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The location's tapps as the data service last loaded them (kept as JSON in "PREF_SAVED_TAPPS"),
 * and the one shown now.
 */
public class TabManager {
    private static final String PREF_SAVED_TAPPS = "PREF_SAVED_TAPPS";
    private static TabManager INSTANCE;

    /**
     * Stays empty when nothing has been stored yet.
     */
    private ArrayList<Tab> tapps = new ArrayList<>();
    private int currentTappId;

    private TabManager() {
        String json = Preferences.getPreference(SlitteApp.getAppContext(), PREF_SAVED_TAPPS, (String) null);
        if (json != null) {
            tapps = parse(json);
        }
    }

    public static TabManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new TabManager();
        }
        return INSTANCE;
    }

    /**
     * Only the static reference is dropped; the next getINSTANCE reads the stored JSON again.
     */
    public void clearInstance() {
        INSTANCE = null;
    }

    /** keeps the tapps the data service loaded and makes them the current ones */
    public void setTapps(String json) {
        // Parsing happens before saving, so JSON that Gson cannot read throws here and the
        // previously stored text remains.
        tapps = parse(json);
        Preferences.setPreference(SlitteApp.getAppContext(), PREF_SAVED_TAPPS, json);
    }

    public ArrayList<Tab> getTapps() {
        return tapps;
    }

    public Tab getTapp(int tappId) {
        for (Tab tab : tapps) {
            // Linear search: the first tapp with that id wins, and the result is null when none
            // matches.
            if (tab.getTappID() == tappId) return tab;
        }
        return null;
    }

    public int getCurrentTappId() {
        return currentTappId;
    }

    public void setCurrentTappId(int tappId) {
        currentTappId = tappId;
    }

    private static ArrayList<Tab> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<Tab>>() {}.getType());
    }
}
