/*
 * Runs at most one Bluetooth LE scan and records, per device address, the RSSI of that device's
 * latest result, so each sighting overwrites the last. start scans only while Bluetooth is on and
 * no scan is running; stop ends the scan and empties the map.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.HashMap;

/**
 * Watches for the location's beacons with a Bluetooth LE scan while Bluetooth is on, keeping the
 * signal strength each one was last seen with.
 */
public class BeaconHandler {
    private static BeaconHandler INSTANCE;

    private final HashMap<String, Integer> beaconsInRange = new HashMap<>();
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            beaconsInRange.put(result.getDevice().getAddress(), result.getRssi());
        }
    };

    public static BeaconHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BeaconHandler();
        }
        return INSTANCE;
    }

    public void start(Activity activity) {
        // The null check keeps a repeated start from registering the callback a second time.
        if (scanner == null && BluetoothManager.getInstance().isBluetoothEnabled()) {
            scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            scanner.startScan(scanCallback);
        }
    }

    public void stop() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            // Reset so a later start can open a new scan.
            scanner = null;
        }
        // Cleared even when no scan was running, so stop always leaves no stale readings.
        beaconsInRange.clear();
    }
}
