/*
 * Wraps a file upload's response string, which cannot change after the event is built.
 */
package com.Renrivo.android.slitte.events;

public class OnFileUploadResultEvent {
    private final String response;

    public OnFileUploadResultEvent(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
