/* Stand-in for the Twitter Kit sign-in SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
