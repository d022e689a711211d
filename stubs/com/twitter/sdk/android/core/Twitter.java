/* Stand-in for the Twitter Kit sign-in SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
        if (config.debug && config.logger != null) config.logger.d("Twitter", "initialized");
    }
}
