/*
 * Answers the page's data calls from the app's own state. The tapp list is built from the tabs
 * TabManager holds at the moment of the call, and clearing the badge goes to BadgeUtils with the
 * application context. Each tab becomes a GetTappsCall.Tapp through a small subclass that copies
 * its fields, so the page receives the library's own type.
 */
package com.Renrivo.android.slitte.web.call;

import android.content.Intent;

import com.Renrivo.android.chayns.calls.action.general.FileUploadCall;
import com.Renrivo.android.chayns.calls.action.general.GetTappsCall;
import com.Renrivo.android.chayns.calls.action.general.RefreshDataCall;
import com.Renrivo.android.chayns.calls.action.general.TakeHiddenPictureCall;
import com.Renrivo.android.chayns.calls.action.general.UploadImageCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;
import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;
import com.Renrivo.android.chayns.calls.factories.DataFactory;
import com.Renrivo.android.helpers.BadgeUtils;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.web.IChaynsWebView;

import java.util.ArrayList;

/**
 * The page's calls on the app's data: the location's tapps.
 */
public class ChaynsDataFactory implements DataFactory {
    private final IChaynsWebView chaynsWebView;

    public ChaynsDataFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }

    /** the tapps the app holds now */
    @Override
    public void getTappList(Callback<ArrayList<GetTappsCall.Tapp>> callback) {
        // A new list is built on each call, so later changes to TabManager's tab list don't reach
        // a list already handed to the page; with no tabs, the page gets an empty list.
        ArrayList<GetTappsCall.Tapp> tapps = new ArrayList<>();
        // The order follows TabManager's list, so the page sees the tapps in the order the app
        // holds them.
        for (Tab tab : TabManager.getINSTANCE().getTapps()) {
            tapps.add(new TabTapp(tab));
        }
        // The callback runs before this method returns, on the calling thread.
        callback.callback(tapps);
    }

    /**
     * The Tapp fields are set inside a subclass constructor rather than through setters; they hold
     * the tab's values as read when the list is built, so later edits to a tab don't show in a
     * list already sent.
     */
    private static class TabTapp extends GetTappsCall.Tapp {
        TabTapp(Tab tab) {
            id = tab.getTappID();
            showName = tab.getText();
            url = tab.getUrl();
            icon = tab.getIcon();
        }
    }

    @Override
    public void saveEvent(String title, String location, String description, int start, int end) {
    }

    @Override
    public void uploadFile(String type, String url, Callback<FileUploadCall.Response> callback) {
    }

    @Override
    public void takePictureWithResponse(UploadImageCall.Options options, Callback<Object> callback) {
    }

    @Override
    public void takePictureAndUpload(UploadImageCall.Options options, Callback<String> callback) {
    }

    @Override
    public void updateTapp(int locationId) {
    }

    @Override
    public void shareContent(Intent intent, boolean fileShare) {
    }

    @Override
    public void getShareImagePath(String url, Callback<String> callback) {
    }

    @Override
    public void setBadge(int nativeTotal) {
    }

    @Override
    public void clearBadge() {
        // The application context is used, so clearing the badge doesn't depend on the page's
        // activity.
        BadgeUtils.clearBadge(SlitteApp.getAppContext());
    }

    @Override
    public void refreshData(int refresh, Callback<RefreshDataCall.DATA_TYPE> callback) {
    }

    @Override
    public void takeHiddenPicture(TakeHiddenPictureCall.FACING_TYPE facingType, Callback<String> callback) {
    }

    @Override
    public void setAppCache(String key, Object value, int version, ArrayList<Integer> users) {
    }

    @Override
    public void getAppCache(String key, int siteId, Callback<Object> callback) {
    }

    @Override
    public void setIsChaynsTapp() {
    }

    @Override
    public void updateServerData(int requestVersion) {
    }

    @Override
    public void setSetting(String key, String value) {
    }

    @Override
    public void updateChaynsIdArea(int areaID) {
    }

    @Override
    public void updateAccountData() {
    }

    @Override
    public ArrayList<String> getSharingApps() {
        return null;
    }

    @Override
    public GlobalInformation getGlobalInformation() {
        return null;
    }

    @Override
    public ArrayList<JsonPushEventModel> getLastPushNotifications() {
        return null;
    }
}
