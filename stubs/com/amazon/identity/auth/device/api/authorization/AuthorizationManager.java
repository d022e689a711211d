/* Stand-in for the Login with Amazon SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class AuthorizationManager {
    private static AuthorizeResult authorization;

    /** The only way an authorization comes to be here: a test sets it. */
    public static void setAuthorization(AuthorizeResult result) {
        authorization = result;
    }

    /** Answers the stored authorization, or a result without a token when there is none. */
    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onSuccess(authorization != null ? authorization : new AuthorizeResult(null, null, null));
    }

    /** There is no Amazon to ask here: the request context is told that nobody signed in. */
    public static void authorize(AuthorizeRequest request) {
        request.requestContext.cancel(new AuthCancellation("Amazon sign-in is not available"));
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        authorization = null;
        listener.onSuccess(null);
    }
}
