/*
 * Declares navigation and UI actions: choosing albums and tapps, opening external and internal
 * URLs, showing images and videos, vibrating, managing sub-tapps, bottom-menu items and shortcuts,
 * and closing or refreshing views. Only openInternalURL takes a callback; every other method
 * returns nothing and reports no result.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.CloseInternalURLCall;
import com.Renrivo.android.chayns.calls.action.general.ShowInternalURL;
import com.Renrivo.android.chayns.calls.action.general.ShowPictureCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.Tapp;

import java.util.ArrayList;

public interface UiActionFactory {
    void selectAlbumByName(String albumName);

    void vibrate(long[] vibratePattern);

    void selectAlbumById(long id);

    void openExternalUrl(String url, String title, int flags, String background, String color, boolean middleclick, boolean fixWindow, String webMenuColor);

    /**
     * This overload takes only the url, while the eight-argument form above adds title, flags,
     * colours and window options.
     */
    void openExternalUrl(String url);

    void showImageViewer(int index, ArrayList<String> urls, ArrayList<ShowPictureCall.PictureItem> pictures);

    void enableAdminSwitch(boolean enable);

    void showVideo(String videoUrl);

    /**
     * The four selectTapp methods pick a tapp by position, show name, id or name, and each takes
     * an arguments string.
     */
    void selectTappByPositition(int tappPosition, String arguments);

    void selectTappByShowName(String tappName, String arguments);

    void selectTappById(int tappId, String arguments);

    void selectTappByName(String tappName, String arguments);

    /**
     * The parameter name id does not match its type: id is a boolean.
     */
    void openInternalURL(String url, String mode, boolean id, ShowInternalURL.TYPE type, ShowInternalURL.ANIMATION animation, Callback<String> callback);

    /**
     * tappId is a boxed Integer, so callers may pass null.
     */
    void createShortcut(String pushUrl, Integer tappId, String title, String weblinkUrl, String facebookIntent);

    void closeCurrentView();

    void refreshView(int dialogId, boolean overlay);

    void selectBottomTapp(int bottomTappPosition, int tappPosition, boolean refreshDrawer);

    void createOrUpdateSubTapp(Tapp tapp);

    void changeBottomMenuItemIcon(int tappId, String url);

    void removeSubTapp(int tappId);

    void closeCurrentView(CloseInternalURLCall.CloseInternalURLCallData closeMode);

    void createTappShortcut(String tappName, String menuName);

    void showMyChaynsNotificationsDialog(String text, String title);
}
