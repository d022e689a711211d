/*
 * Declares device controls: volume is set through a name-to-level map with a callback, and device
 * state is read at once or reported through a registered callback.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.DeviceStateCall;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.HashMap;

public interface DeviceFactory {
    void controlVolume(HashMap<String, Integer> volume, Callback<HashMap<String, Integer>> callback);

    DeviceStateCall.DeviceStateInfo getDeviceStateInfo();

    void registerDeviceState(Callback<DeviceStateCall.DeviceStateInfo> callback);
}
