package com.Renrivo.android.slitte.web.call;

import android.content.Context;
import android.media.AudioManager;

import com.Renrivo.android.chayns.calls.action.general.DeviceStateCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.factories.DeviceFactory;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.web.IChaynsWebView;

import java.util.HashMap;

/**
 * The page's calls on the device: its volumes, by the names the page uses.
 */
public class ChaynsDeviceFactory implements DeviceFactory {
    /**
     * Page names to Android stream types; the lookup is case-sensitive, so "Media" is not known.
     */
    private static final HashMap<String, Integer> STREAMS = new HashMap<>();

    static {
        STREAMS.put("media", AudioManager.STREAM_MUSIC);
        STREAMS.put("ring", AudioManager.STREAM_RING);
        STREAMS.put("notification", AudioManager.STREAM_NOTIFICATION);
        STREAMS.put("alarm", AudioManager.STREAM_ALARM);
        STREAMS.put("system", AudioManager.STREAM_SYSTEM);
        STREAMS.put("call", AudioManager.STREAM_VOICE_CALL);
    }

    private final IChaynsWebView chaynsWebView;

    public ChaynsDeviceFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }

    /**
     * Sets each named volume (the stream's volume index) and answers the volumes now set, which
     * the device keeps within its range; names it does not know are left out.
     */
    @Override
    public void controlVolume(HashMap<String, Integer> volume, Callback<HashMap<String, Integer>> callback) {
        // The application context is used, so volumes can be set without the page's activity.
        AudioManager audioManager = (AudioManager) SlitteApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        HashMap<String, Integer> set = new HashMap<>();
        for (String name : volume.keySet()) {
            Integer stream = STREAMS.get(name);
            if (stream != null) {
                // Flags 0: no volume UI is shown and no sound is played.
                audioManager.setStreamVolume(stream, volume.get(name), 0);
                // Read back, so the answer holds what the device set; e.g. 20 asked on a stream
                // whose maximum is 15 is answered as 15.
                set.put(name, audioManager.getStreamVolume(stream));
            }
        }
        callback.callback(set);
    }

    @Override
    public DeviceStateCall.DeviceStateInfo getDeviceStateInfo() {
        return null;
    }

    @Override
    public void registerDeviceState(Callback<DeviceStateCall.DeviceStateInfo> callback) {
    }
}
