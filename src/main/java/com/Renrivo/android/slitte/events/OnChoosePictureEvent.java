/*
 * Carries one URL string, set at construction and read through getURL.
 */
package com.Renrivo.android.slitte.events;

public class OnChoosePictureEvent {
    private final String url;

    public OnChoosePictureEvent(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
