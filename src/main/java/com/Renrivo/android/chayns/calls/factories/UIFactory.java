/*
 * Declares the UI operations an implementation provides: PTR toggling, wait cursor, caption and
 * floating action buttons, screen orientation, back-button and refresh listeners, interaction
 * indicators, promotions, permissions and display settings. Several features come in pairs, such
 * as showCaptionButton with hideCaptionButton and registerBackButtonClick with
 * unregisterBackButtonClick. registerRefreshRequest and registerSetAdminSwitch have no matching
 * unregister method here.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.PlayPromotionCall;
import com.Renrivo.android.chayns.calls.action.general.RequestPermissionCall;
import com.Renrivo.android.chayns.calls.action.general.SetCurrentPromotionSettingsCall;
import com.Renrivo.android.chayns.calls.action.general.UpdateFloatingActionButtonCall;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;

public interface UIFactory {
    void enablePTR(boolean enabled);

    void showWaitcursor(boolean disableNavigation);

    boolean isPTREnabled();

    void showCaptionButton(String buttonText, Callback<Void> onClick);

    void setScreenOrientation(int screenOrientation);

    /**
     * setScreenOrientation and saveScreenOrientation both take the orientation as a plain int; the
     * signatures fix no allowed range.
     */
    void saveScreenOrientation(int screenOrientation);

    int getSavedScreenOrientation();

    int getScreenOrientation();

    void hideCaptionButton();

    void hideFABButton();

    void forceRerenderWebview();

    void registerBackButtonClick(Callback<Void> callback);

    void unregisterBackButtonClick();

    void geoLocationRequest(boolean waitcursor, Callback<Boolean> callback);

    void onBackButtonPressed();

    void showInteractionIndicator(int posX, int posY, boolean fullScreenOverlay, String title, String message, Callback<Void> callback);

    void hideInteractionIndicator();

    void registerRefreshRequest(Callback<Void> callback);

    void showAppInfo();

    void registerSetAdminSwitch(Callback<Integer> callback);

    /**
     * brightness is a boxed Integer, so callers may pass null; whether null is accepted is up to
     * the implementation.
     */
    void setDisplayBrightness(Integer brightness);

    void startInternalActivity(int type);

    void startScreenBlinker(boolean enable, Callback<Object> callback);

    void playPromotion(String promotionId, boolean force, boolean openDialog, Callback<PlayPromotionCall.PlayPromotionRetValue> callback);

    void setCurrentPromotionSettings(String packageString, SetCurrentPromotionSettingsCall.PromotionAnimation promotionAnimation, ArrayList<SetCurrentPromotionSettingsCall.PromotionItem> pictures, Callback<SetCurrentPromotionSettingsCall.PromotionRetValue> callback);

    void removeOldPromotion(Callback<Void> callback);

    void requestPermission(RequestPermissionCall.PERMISSIONS permission, Callback<Boolean> callback);

    void setKeepScreenOn(boolean keepScreenOn);

    void toggleTitleImage(boolean show);

    /**
     * subTextColor comes after callback, apart from the other colour strings. The colours and
     * badge are passed as given, and their format is not fixed here.
     */
    void showFABButton(String url, int badge, String colors1, String colors2, String textColor, UpdateFloatingActionButtonCall.Progress progress, UpdateFloatingActionButtonCall.FAB_POSITION position, int extraBottomMargin, Callback<Void> callback, String subTextColor);
}
