package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * The phone's Bluetooth: whether it is on, and asking the user to switch it on.
 */
public class BluetoothManager {
    private static BluetoothManager INSTANCE;

    public static BluetoothManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothManager();
        }
        return INSTANCE;
    }

    /** false too on a phone without Bluetooth */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Only asks. The system shows its own prompt, and whether the user switched Bluetooth on is
     * not reported back here.
     */
    public void enableBluetooth(Activity activity) {
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
