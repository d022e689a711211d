/*
 * Carries a single showing flag, fixed when the event is built.
 */
package com.Renrivo.android.slitte.events;

public class OnShowWebDialogEvent {
    private final boolean showing;

    public OnShowWebDialogEvent(boolean showing) {
        this.showing = showing;
    }
}
