/*
 * Carries whether a card is connected plus its rfid string; isConnected exposes only the first.
 */
package com.Renrivo.android.slitte.events;

public class OnNFCCardRecognitionEvent {
    private final boolean connected;
    private final String rfid;

    public OnNFCCardRecognitionEvent(boolean connected, String rfid) {
        this.connected = connected;
        this.rfid = rfid;
    }

    public boolean isConnected() {
        return connected;
    }
}
