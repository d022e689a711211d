package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.FindBleAirdentifyCall;
import com.Renrivo.android.chayns.calls.data.Callback;

/**
 * Bluetooth operations. The person search reports the devices it finds, or why it cannot search,
 * through the callback.
 */
public interface BluetoothFactory {
    /**
     * Boxed parameters: enable and filter can be null, and implementations must cope with that.
     */
    void startBlePersonSearch(Boolean enable, Integer filter, Callback<FindBleAirdentifyCall.FindBleDevicesRetValue> callback);
}
