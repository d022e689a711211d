package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.Renrivo.android.chayns.calls.action.general.FindBleAirdentifyCall;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Finds the persons near by: the devices seen by a Bluetooth LE scan. startBle runs the scan, a
 * page's person search is answered with the devices seen after each sighting, stopBle ends both.
 */
public class BlePersonFinderManager {
    private static BlePersonFinderManager INSTANCE;

    /** per device address: times seen, last and summed signal strength */
    private final LinkedHashMap<String, int[]> devices = new LinkedHashMap<>();
    private BluetoothLeScanner scanner;
    private Callback<FindBleAirdentifyCall.FindBleDevicesRetValue> searchCallback;
    private Integer filter;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The first sighting of an address adds it with all counts at zero. The LinkedHashMap
            // keeps devices in order of first sighting.
            int[] device = devices.get(result.getDevice().getAddress());
            if (device == null) {
                device = new int[3];
                devices.put(result.getDevice().getAddress(), device);
            }
            device[0]++;
            device[1] = result.getRssi();
            device[2] += result.getRssi();
            // Every sighting answers the search with the whole list again, not only the device
            // just seen.
            if (searchCallback != null) {
                searchCallback.callback(new FindBleAirdentifyCall.FindBleDevicesRetValue(found()));
            }
        }
    };

    /** the one finder of the app; it scans with the phone's adapter whatever activity asks */
    public static BlePersonFinderManager get(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new BlePersonFinderManager();
        }
        return INSTANCE;
    }

    /**
     * A running scan, or Bluetooth being off, means no new scan is started.
     */
    public void startBle() {
        if (scanner == null && BluetoothManager.getInstance().isBluetoothEnabled()) {
            scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            scanner.startScan(scanCallback);
        }
    }

    /**
     * Ends the search as well, so no answer comes after this, and forgets all counts.
     */
    public void stopBle() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        searchCallback = null;
        devices.clear();
    }

    /**
     * Answers the devices whose last signal strength (RSSI) is at least filter (every device when
     * it is null); with Bluetooth off, asks to activate it.
     */
    public void startBlePersonSearch(Integer filter, Callback<FindBleAirdentifyCall.FindBleDevicesRetValue> callback) {
        // With Bluetooth off the callback is answered at once, and the filter and any earlier
        // search stay as they were.
        if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
            callback.callback(new FindBleAirdentifyCall.FindBleDevicesRetValue(true, false, "Bluetooth is off"));
            return;
        }
        this.filter = filter;
        searchCallback = callback;
        startBle();
    }

    private ArrayList<FindBleAirdentifyCall.AirdentifyDevice> found() {
        ArrayList<FindBleAirdentifyCall.AirdentifyDevice> found = new ArrayList<>();
        for (String address : devices.keySet()) {
            int[] device = devices.get(address);
            // device[0] is at least 1 for every kept address, so the average never divides by
            // zero. For example, sightings at -60 and -70 sum to -130 and average -65; integer
            // division truncates toward zero.
            if (filter == null || device[1] >= filter) {
                found.add(new FindBleAirdentifyCall.AirdentifyDevice(address, device[0], device[1], device[2] / device[0], null, null, null, null, null));
            }
        }
        return found;
    }
}
