/* Stand-in for the Login with Amazon SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;

import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.ArrayList;
import java.util.List;

public class RequestContext {
    final Activity activity;
    private final List<AuthorizeListener> listeners = new ArrayList<>();

    private RequestContext(Activity activity) {
        this.activity = activity;
    }

    public static RequestContext create(Activity activity) {
        return new RequestContext(activity);
    }

    public void registerListener(AuthorizeListener listener) {
        listeners.add(listener);
    }

    public void cancel(AuthCancellation cancellation) {
        for (AuthorizeListener listener : listeners) listener.onCancel(cancellation);
    }
}
