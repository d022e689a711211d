package com.Renrivo.android.slitte.events;

public class OnRequestPermissionsChangedEvent {
    private final boolean granted;

    /**
     * The granted flag is fixed when the event is made.
     */
    public OnRequestPermissionsChangedEvent(boolean granted) {
        this.granted = granted;
    }
}
