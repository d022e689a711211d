/*
 * Reports whether the keyboard is showing along with its height; both are fixed at construction.
 */
package com.Renrivo.android.slitte.events;

public class OnShowKeyboardEvent {
    private final boolean showing;
    private final int value;

    public OnShowKeyboardEvent(boolean showing, int value) {
        this.showing = showing;
        this.value = value;
    }

    public boolean isShowing() {
        return showing;
    }

    /** height of the keyboard in pixels */
    public int getValue() {
        return value;
    }
}
