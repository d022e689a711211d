package com.Renrivo.android.chayns.calls.data;

/**
 * Hands one result back, from a factory to the call that asked, or from the app to its caller.
 */
public interface Callback<T> {
    /**
     * May be called on any thread; BaseChaynsCall.injectJavascript moves the answer to the main
     * thread.
     */
    void callback(T value);
}
