/*
 * Carries one message string, set at construction and read through getMessage.
 */
package com.Renrivo.android.slitte.events;

public class OnShowNotificationEvent {
    private final String message;

    public OnShowNotificationEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
