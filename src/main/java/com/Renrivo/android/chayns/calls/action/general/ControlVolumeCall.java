/*
 * Sends a map of volume values keyed by string to controlVolume on the call interface, then passes
 * the map it returns to a JavaScript callback.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ControlVolumeCall extends BaseChaynsCall {

    /**
     * Gson reads these fields from the JSON keys "callback" and "volumes".
     */
    @SerializedName("callback")
    public String callback;

    @SerializedName("volumes")
    public HashMap<String, Integer> volumes;

    @Override
    public void call(final BaseCallsInterface requestHandler) {
        // A null or empty map ends the call before the interface is reached, and no callback
        // fires.
        if (this.volumes == null) {
            return;
        }
        if (this.volumes.size() == 0) {
            return;
        }
        Callback<HashMap<String, Integer>> callback = new Callback<HashMap<String, Integer>>() {
            @Override
            public void callback(HashMap<String, Integer> result) {
                String callbackName = ControlVolumeCall.this.callback;
                // Blank names, including names of only spaces, skip the injection.
                if (callbackName == null || callbackName.trim().equals("")) {
                    return;
                }
                injectJavascript(requestHandler, ControlVolumeCall.this.callback, result);
            }
        };
        requestHandler.getCallInterface().controlVolume(this.volumes, callback);
    }
}
