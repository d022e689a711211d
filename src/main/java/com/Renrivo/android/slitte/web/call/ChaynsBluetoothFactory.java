/*
 * Passes the page's Bluetooth person search on to its web view, which runs the search and answers
 * the callback itself.
 */
package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.chayns.calls.action.general.FindBleAirdentifyCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.factories.BluetoothFactory;
import com.Renrivo.android.slitte.web.IChaynsWebView;

/**
 * The page's Bluetooth calls: the person search runs through its web view.
 */
public class ChaynsBluetoothFactory implements BluetoothFactory {
    private final IChaynsWebView chaynsWebView;

    public ChaynsBluetoothFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }

    @Override
    public void startBlePersonSearch(Boolean enable, Integer filter, Callback<FindBleAirdentifyCall.FindBleDevicesRetValue> callback) {
        // The web view's method takes the callback before the filter, so the arguments are handed
        // on in that order.
        chaynsWebView.startBlePersonSearch(enable, callback, filter);
    }
}
