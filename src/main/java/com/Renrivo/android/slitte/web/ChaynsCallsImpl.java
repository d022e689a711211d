/*
 * Implements the web view's side of the calls interface. Each call either forwards to the WebView
 * or stores the page's choice in a field that the matching getter reads back. Callbacks are held
 * per ChaynsWebViewCallback type, so setting one replaces the earlier callback of that type. Error
 * listeners are keyed by method name in the same way. Bluetooth requests go to
 * BlePersonFinderManager for this instance's activity.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.Renrivo.android.chayns.calls.action.general.AddErrorListenerCall;
import com.Renrivo.android.chayns.calls.action.general.FindBleAirdentifyCall;
import com.Renrivo.android.chayns.calls.action.general.UpdateFloatingActionButtonCall;
import com.Renrivo.android.chayns.calls.action.general.UploadImageCall;
import com.Renrivo.android.chayns.calls.action.general.WatchdogCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.slitte.BaseFragmentActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.BlePersonFinderManager;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.widgets.CounterFab;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

/**
 * The app's side of the calls bridge for one web view: runs the page's callbacks in it, keeps what
 * the page left with the app (callbacks, NFC, upload and picture state) and starts the person
 * search.
 */
public class ChaynsCallsImpl implements IChaynsWebView {
    /**
     * Every script, JavaScript interface and display setting goes to this view; it is fixed for
     * the life of this instance.
     */
    private final WebView webView;
    private final Activity activity;
    private final Tab tab;

    /**
     * At most one callback is held per ChaynsWebViewCallback type.
     */
    private final EnumMap<ChaynsWebViewCallback, IValueCallback> callbacks = new EnumMap<>(ChaynsWebViewCallback.class);
    /**
     * Keyed by method name; a second listener for the same method replaces the first.
     */
    private final HashMap<String, IValueCallback<AddErrorListenerCall.AddErrorListenerCallResponse>> errorListener = new HashMap<>();
    private ArrayList<String> fbPermissions;
    private boolean ftlRegistered;
    /**
     * Kept so getBackgroundColor can answer; it is 0 until setBackgroundColor runs.
     */
    private int backgroundColor;
    private WatchdogCall.WatchDogOptions watchDogOptions;
    /**
     * 0 until the page sets an interval. It is only stored here and read back through the getter.
     */
    private int nfcRecognitionInterval;
    private String nfcSilentDisconnectCallback;
    private boolean nfcRecognitionVibrate;
    private boolean chaynsWebsite;
    private String fileUploadServerUrl;
    private UploadImageCall.Options imageOptions;
    private boolean choosePicture;

    /**
     * fab and callBridge are the tapp web view's floating button and its margin; the button is no
     * concern of the calls here.
     */
    public ChaynsCallsImpl(WebView webView, Activity activity, Tab tab, CounterFab fab, IChaynsWebView.CallBridge callBridge) {
        this.webView = webView;
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The object is exposed to the page's JavaScript under that name; the WebView makes it
        // visible only after the next page load.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // WebView runs the script in the current page and hands its result to resultCallback on
        // the main thread, so this must be called from the main thread.
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void setTobitLoginExtraParams(String s) {
    }

    @Override
    public void setFBPermissions(ArrayList<String> fbPermissions) {
        // The list is kept as given, so later changes by the caller show up in getFBPermissions.
        this.fbPermissions = fbPermissions;
    }

    @Override
    public ArrayList<String> getFBPermissions() {
        return fbPermissions;
    }

    @Override
    public boolean isFTLRegistered() {
        return ftlRegistered;
    }

    @Override
    public void enabledFTLGame(boolean enable) {
        // Only records the flag for isFTLRegistered to read back.
        ftlRegistered = enable;
    }

    @Override
    public void stopLiveGeoLocation() {
    }

    @Override
    public boolean isGPSScanning() {
        return false;
    }

    @Override
    public boolean isGPSPermanentScanning() {
        return false;
    }

    @Override
    public void startLiveGeoLocation(boolean permanent) {
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        webView.setOverScrollMode(overScrollMode);
    }

    @Override
    public void setKeepScreenOn(boolean activate) {
        webView.setKeepScreenOn(activate);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Stored as well as applied, so getBackgroundColor reports the color the page asked for.
        this.backgroundColor = backgroundColor;
        webView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setWatchDog(WatchdogCall.WatchDogOptions watchDogOptions) {
        // Kept only to be read back; null until the page sets it.
        this.watchDogOptions = watchDogOptions;
    }

    @Override
    public WatchdogCall.WatchDogOptions getWatchDogOptions() {
        return watchDogOptions;
    }

    @Override
    public void setNFCRecognitionInterval(int interval) {
        nfcRecognitionInterval = interval;
    }

    @Override
    public int getNFCRecognitionInterval() {
        return nfcRecognitionInterval;
    }

    @Override
    public void setNFCSilentDisconnectCallback(String s) {
        nfcSilentDisconnectCallback = s;
    }

    @Override
    public String getNFCSilentDisconnectCallback() {
        return nfcSilentDisconnectCallback;
    }

    @Override
    public boolean getNFCRecognitionVibrate() {
        return nfcRecognitionVibrate;
    }

    @Override
    public void setNFCRecognitionVibrate(boolean b) {
        nfcRecognitionVibrate = b;
    }

    @Override
    public void addErrorListener(String method, IValueCallback<AddErrorListenerCall.AddErrorListenerCallResponse> param) {
        // HashMap put replaces any listener already held for this method, and a null method name
        // is accepted as a key.
        errorListener.put(method, param);
    }

    @Override
    public HashMap<String, IValueCallback<AddErrorListenerCall.AddErrorListenerCallResponse>> getErrorListener() {
        // Returns the live map, so changes made through it change this instance's listeners.
        return errorListener;
    }

    @Override
    public boolean isChaynsWebsite() {
        return chaynsWebsite;
    }

    @Override
    public void setIsChaynsWebsite(boolean isChaynsWebsite) {
        chaynsWebsite = isChaynsWebsite;
    }

    @Override
    public String getFileUploadServerUrl() {
        return fileUploadServerUrl;
    }

    @Override
    public void setFileUploadServerUrl(String fileUploadServerUrl) {
        this.fileUploadServerUrl = fileUploadServerUrl;
    }

    @Override
    public UploadImageCall.Options getImageOptions() {
        return imageOptions;
    }

    @Override
    public void setImageOptions(UploadImageCall.Options imageOptions) {
        this.imageOptions = imageOptions;
    }

    @Override
    public boolean isChoosePicture() {
        return choosePicture;
    }

    @Override
    public void setIsChoosePicture(boolean isChoosePicture) {
        choosePicture = isChoosePicture;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void tappVisibilityChanged(String... ids) {
    }

    @Override
    public int getOverScrollMode() {
        // Read from the view itself, so it also reflects changes made directly on the WebView.
        return webView.getOverScrollMode();
    }

    @Override
    public void enableBluetoothScan(boolean enable) {
        if (enable) {
            BlePersonFinderManager.get(activity).startBle();
        } else {
            // This is the same stopBle that startBlePersonSearch uses to end a search.
            BlePersonFinderManager.get(activity).stopBle();
        }
    }

    @Override
    public IValueCallback getCallback(ChaynsWebViewCallback callbackType) {
        // Returns null when no callback of that type is held.
        return callbacks.get(callbackType);
    }

    @Override
    public Tab getTab() {
        return tab;
    }

    @Override
    public boolean checkAccessTokenChange() {
        return false;
    }

    @Override
    public BaseFragmentActivity.IActivityResult getActivityResult() {
        return null;
    }

    @Override
    public CallbackManager getFacebookCallbackManager() {
        return null;
    }

    @Override
    public void setCallback(ChaynsWebViewCallback callbackType, IValueCallback iValueCallback) {
        // EnumMap accepts a null value; hasCallback then reports that type as absent.
        callbacks.put(callbackType, iValueCallback);
    }

    @Override
    public void removeCallback(ChaynsWebViewCallback callbackType) {
        callbacks.remove(callbackType);
    }

    @Override
    public boolean hasCallback(ChaynsWebViewCallback callbackType) {
        // This compares the value with null instead of using containsKey, so a type mapped to null
        // counts as missing.
        return callbacks.get(callbackType) != null;
    }

    @Override
    public void removeCallbacks() {
        // Drops callbacks of every type at once; the listeners in errorListener are kept.
        callbacks.clear();
    }

    /**
     * enable false stops the search; filter is the weakest signal strength (RSSI) a device may
     * have to be answered, null for every device.
     */
    @Override
    public void startBlePersonSearch(boolean enable, Callback<FindBleAirdentifyCall.FindBleDevicesRetValue> callback, Integer filter) {
        if (enable) {
            // The filter and the callback are passed on to BlePersonFinderManager unchanged.
            BlePersonFinderManager.get(activity).startBlePersonSearch(filter, callback);
        } else {
            BlePersonFinderManager.get(activity).stopBle();
        }
    }

    @Override
    public void initNewURLTabCaptionButton(String title, Callback<Void> callback) {
    }

    @Override
    public void showFabButton(String caption, int backgroundColor, String background, String iconColor, String pressedColor, UpdateFloatingActionButtonCall.Progress progress, UpdateFloatingActionButtonCall.FAB_POSITION position, int fabTranslateOffset, ICallback dialogCallback, String call) {
    }

    @Override
    public void hideFabButton() {
    }

    @Override
    public int getBackgroundColor() {
        // Returns the last value passed to setBackgroundColor, or 0 if it was never called.
        return backgroundColor;
    }
}
