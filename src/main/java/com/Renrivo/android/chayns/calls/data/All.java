/*
 * Hands each request of a call to the app object that serves it. Every method finds its factory
 * anew on each call, so one object may implement several factory interfaces, and the result
 * returns through the callback passed in. When no listed object implements the needed interface,
 * the method throws IllegalStateException instead of calling back.
 */
package com.Renrivo.android.chayns.calls.data;

import com.Renrivo.android.chayns.calls.action.general.BarforcePrintCall;
import com.Renrivo.android.chayns.calls.action.general.BarforceSetDisplayCall;
import com.Renrivo.android.chayns.calls.action.general.FindBleAirdentifyCall;
import com.Renrivo.android.chayns.calls.action.general.GetTappsCall;
import com.Renrivo.android.chayns.calls.factories.BarforceFactory;
import com.Renrivo.android.chayns.calls.factories.BluetoothFactory;
import com.Renrivo.android.chayns.calls.factories.DataFactory;
import com.Renrivo.android.chayns.calls.factories.DeviceFactory;
import com.Renrivo.android.chayns.calls.factories.LoginFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What the calls ask of the app. Each method goes to the first of the handed-in factories that
 * implements the factory interface declaring it.
 */
public class All {
    /**
     * Kept as given, not copied, so later changes to the caller's list change which objects serve
     * calls.
     */
    private final ArrayList<Object> factories;

    public All(ArrayList<Object> factories) {
        this.factories = factories;
    }

    private <T> T factory(Class<T> type) {
        for (Object factory : factories) {
            // Scanned in list order, so of two objects with the same interface the earlier always
            // serves; a null entry fails isInstance and is skipped.
            if (type.isInstance(factory)) {
                return type.cast(factory);
            }
        }
        // Thrown on the calling thread; nothing in All catches it.
        throw new IllegalStateException("No factory implements " + type.getSimpleName());
    }

    public void authProviderLogin(int requestedProviderId, Callback<Object> callback, String[] scope) {
        factory(LoginFactory.class).authProviderLogin(requestedProviderId, callback, scope);
    }

    public void addPrintJob(BarforcePrintCall.BarforcePrintJob barforcePrintJob, Callback<BarforcePrintCall.PrintJobResult> callback) {
        factory(BarforceFactory.class).addPrintJob(barforcePrintJob, callback);
    }

    public void getDisplayStorageInfo(Callback<Map<String, Object>> callback) {
        factory(BarforceFactory.class).getDisplayStorageInfo(callback);
    }

    /**
     * storageIndex is a nullable Integer here while setDisplayStorage takes an int; both pass
     * through unchanged.
     */
    public void applyDisplay(Integer storageIndex, String html, boolean useJsCall, String base64Image, Callback<BarforceSetDisplayCall.Result> callback) {
        factory(BarforceFactory.class).applyDisplay(storageIndex, html, useJsCall, base64Image, callback);
    }

    public void setDisplayStorage(int storageIndex, String identifier, String html, boolean useJsCall, String base64Image, boolean applyToDisplay, Callback<BarforceSetDisplayCall.Result> callback) {
        factory(BarforceFactory.class).setDisplayStorage(storageIndex, identifier, html, useJsCall, base64Image, applyToDisplay, callback);
    }

    public void controlVolume(HashMap<String, Integer> volume, Callback<HashMap<String, Integer>> callback) {
        factory(DeviceFactory.class).controlVolume(volume, callback);
    }

    public void getTappList(Callback<ArrayList<GetTappsCall.Tapp>> callback) {
        factory(DataFactory.class).getTappList(callback);
    }

    public void startBlePersonSearch(Boolean enable, Integer filter, Callback<FindBleAirdentifyCall.FindBleDevicesRetValue> callback) {
        factory(BluetoothFactory.class).startBlePersonSearch(enable, filter, callback);
    }
}
