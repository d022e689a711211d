/*
 * Carries a single logged-in flag, fixed when the event is created.
 */
package com.Renrivo.android.slitte.events;

public class OnLoggedInEvent {
    private final boolean loggedIn;

    public OnLoggedInEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
