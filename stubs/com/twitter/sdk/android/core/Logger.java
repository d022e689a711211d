/* Stand-in for the Twitter Kit sign-in SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}
