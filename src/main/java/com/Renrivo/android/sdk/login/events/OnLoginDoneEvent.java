/*
 * Event object carrying whether a login finished successfully; the flag is fixed at construction.
 */
package com.Renrivo.android.sdk.login.events;

public class OnLoginDoneEvent {

    private final boolean success;

    public OnLoginDoneEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
