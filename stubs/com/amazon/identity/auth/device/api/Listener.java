/* Stand-in for the Login with Amazon SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.amazon.identity.auth.device.api;

public interface Listener<S, E> {
    void onSuccess(S result);

    void onError(E error);
}
