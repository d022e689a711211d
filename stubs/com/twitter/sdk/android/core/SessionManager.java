/* Stand-in for the Twitter Kit sign-in SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    /** The only way a session comes to be here: a test sets it. */
    public void setActiveSession(T session) {
        activeSession = session;
    }
}
