/*
 * Declares the data operations an implementation provides: events, uploads, pictures, sharing,
 * badges, tapp and server refreshes, an app cache, settings and account data. Some hand their
 * results to a Callback argument, getSharingApps, getGlobalInformation and
 * getLastPushNotifications return theirs directly, and the rest return nothing.
 */
package com.Renrivo.android.chayns.calls.factories;

import android.content.Intent;

import com.Renrivo.android.chayns.calls.action.general.FileUploadCall;
import com.Renrivo.android.chayns.calls.action.general.GetTappsCall;
import com.Renrivo.android.chayns.calls.action.general.RefreshDataCall;
import com.Renrivo.android.chayns.calls.action.general.TakeHiddenPictureCall;
import com.Renrivo.android.chayns.calls.action.general.UploadImageCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;
import com.Renrivo.android.chayns.calls.data.push.JsonPushEventModel;

import java.util.ArrayList;

public interface DataFactory {
    /**
     * start and end are plain ints; the signature fixes neither their unit nor that end must
     * follow start.
     */
    void saveEvent(String title, String location, String description, int start, int end);

    void uploadFile(String type, String url, Callback<FileUploadCall.Response> callback);

    void takePictureWithResponse(UploadImageCall.Options options, Callback<Object> callback);

    void takePictureAndUpload(UploadImageCall.Options options, Callback<String> callback);

    void updateTapp(int locationId);

    void shareContent(Intent intent, boolean fileShare);

    void getShareImagePath(String url, Callback<String> callback);

    void setBadge(int nativeTotal);

    void clearBadge();

    void refreshData(int refresh, Callback<RefreshDataCall.DATA_TYPE> callback);

    void takeHiddenPicture(TakeHiddenPictureCall.FACING_TYPE facingType, Callback<String> callback);

    /**
     * users is a list of boxed Integers, so callers may pass null elements or a null list; how
     * those are handled is up to the implementation.
     */
    void setAppCache(String key, Object value, int version, ArrayList<Integer> users);

    void getAppCache(String key, int siteId, Callback<Object> callback);

    void setIsChaynsTapp();

    void updateServerData(int requestVersion);

    void getTappList(Callback<ArrayList<GetTappsCall.Tapp>> callback);

    void setSetting(String key, String value);

    void updateChaynsIdArea(int areaID);

    void updateAccountData();

    ArrayList<String> getSharingApps();

    GlobalInformation getGlobalInformation();

    ArrayList<JsonPushEventModel> getLastPushNotifications();
}
