/*
 * Declares what a web view must offer beyond ICallsWebview so that chayns calls can drive it. It
 * covers paired getters and setters for per-view settings such as NFC recognition, watchdog
 * options, image upload, file upload URL and Facebook permissions. It also covers switching
 * location, Bluetooth and BLE scans on and off, a registry of value callbacks keyed by
 * ChaynsWebViewCallback, and showing or hiding a floating action button. Two nested single-method
 * interfaces deal with the FAB margin.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;

import com.Renrivo.android.chayns.calls.action.general.AddErrorListenerCall;
import com.Renrivo.android.chayns.calls.action.general.FindBleAirdentifyCall;
import com.Renrivo.android.chayns.calls.action.general.UpdateFloatingActionButtonCall;
import com.Renrivo.android.chayns.calls.action.general.UploadImageCall;
import com.Renrivo.android.chayns.calls.action.general.WatchdogCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.ICallsWebview;
import com.Renrivo.android.slitte.BaseFragmentActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.HashMap;

public interface IChaynsWebView extends ICallsWebview {

    void setTobitLoginExtraParams(String s);

    void setFBPermissions(final ArrayList<String> fbPermissions);

    ArrayList<String> getFBPermissions();

    boolean isFTLRegistered();

    void enabledFTLGame(boolean enable);

    void stopLiveGeoLocation();

    boolean isGPSScanning();

    boolean isGPSPermanentScanning();

    void startLiveGeoLocation(boolean permanent);

    void setOverScrollMode(int overScrollMode);

    void setKeepScreenOn(final boolean activate);

    void setBackgroundColor(int backgroundColor);

    void setWatchDog(WatchdogCall.WatchDogOptions watchDogOptions);

    WatchdogCall.WatchDogOptions getWatchDogOptions();

    void setNFCRecognitionInterval(int interval);

    int getNFCRecognitionInterval();

    void setNFCSilentDisconnectCallback(String callback);

    String getNFCSilentDisconnectCallback();

    boolean getNFCRecognitionVibrate();

    void setNFCRecognitionVibrate(boolean vibrate);

    /**
     * The listener's value type is fixed to AddErrorListenerCall's response; getErrorListener
     * hands back listeners of that same type in a HashMap keyed by String.
     */
    void addErrorListener(String method,
                          final IValueCallback<AddErrorListenerCall.AddErrorListenerCallResponse> listener);

    HashMap<String, IValueCallback<AddErrorListenerCall.AddErrorListenerCallResponse>> getErrorListener();

    boolean isChaynsWebsite();

    void setIsChaynsWebsite(boolean isChaynsWebsite);

    String getFileUploadServerUrl();

    void setFileUploadServerUrl(String fileUploadServerUrl);

    UploadImageCall.Options getImageOptions();

    void setImageOptions(UploadImageCall.Options imageOptions);

    boolean isChoosePicture();

    void setIsChoosePicture(boolean isChoosePicture);

    Activity getActivity();

    void tappVisibilityChanged(String... ids);

    int getOverScrollMode();

    void enableBluetoothScan(boolean enable);

    /**
     * Returns a raw IValueCallback, so the caller must know which value type belongs to each
     * callback type.
     */
    IValueCallback getCallback(ChaynsWebViewCallback callbackType);

    Tab getTab();

    boolean checkAccessTokenChange();

    BaseFragmentActivity.IActivityResult getActivityResult();

    CallbackManager getFacebookCallbackManager();

    /**
     * Together with removeCallback, hasCallback, getCallback and removeCallbacks this forms a
     * registry in which getCallback yields a single callback per ChaynsWebViewCallback value.
     */
    void setCallback(ChaynsWebViewCallback callbackType, IValueCallback iValueCallback);

    void removeCallback(ChaynsWebViewCallback callbackType);

    boolean hasCallback(ChaynsWebViewCallback callbackType);

    void removeCallbacks();

    /**
     * The filter is an Integer, so null (every device) is a permitted value distinct from zero.
     */
    void startBlePersonSearch(boolean enable, Callback<FindBleAirdentifyCall.FindBleDevicesRetValue> callback, Integer filter);

    void initNewURLTabCaptionButton(String title, Callback<Void> callback);

    /**
     * Colors arrive in mixed forms: backgroundColor as an int, the other color and background
     * arguments as Strings; fabTranslateOffset is an int offset, and dialogCallback and call
     * travel with them.
     */
    void showFabButton(String caption, int backgroundColor, String background, String iconColor, String pressedColor, UpdateFloatingActionButtonCall.Progress progress, UpdateFloatingActionButtonCall.FAB_POSITION position, int fabTranslateOffset, ICallback dialogCallback, String call);

    void hideFabButton();

    int getBackgroundColor();

    /**
     * Single-method interface for an object that can be asked to recalculate the FAB margin.
     */
    interface AdContainerListener {
        void recalculateFABMargin();
    }

    /**
     * Single-method interface that supplies the FAB margin as an int.
     */
    public interface CallBridge {
        int getFABMargin();
    }
}
