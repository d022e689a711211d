/*
 * Tells listeners the tapp list changed. SlitteDataService posts it with both flags true after
 * storing newly loaded tapps.
 */
package com.Renrivo.android.slitte.network.events;

public class OnTabsChangedEvent {
    private final boolean reload;
    private final boolean selectFirstTapp;

    public OnTabsChangedEvent(boolean reload, boolean selectFirstTapp) {
        this.reload = reload;
        this.selectFirstTapp = selectFirstTapp;
    }

    public boolean isSelectFirstTapp() {
        return selectFirstTapp;
    }
}
