/*
 * Declares playback, queue, library and token operations for a Spotify client, plus separate state
 * and error callbacks that callers set through setSpotifyStateCallback and
 * setSpotifyErrorCallback.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.SpotifyForceRenewToken;
import com.Renrivo.android.chayns.calls.action.general.SpotifySetCallbacksCall;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;

public interface SpotifyFactory {
    void initSpotify(String productId, String androidClientId, boolean forceLogin);

    void setSpotifyStateCallback(Callback<SpotifySetCallbacksCall.StateInfo> stateCallback);

    void setSpotifyFadeDuration(long fadeDuration);

    void forceRenewSpotifyToken(Callback<SpotifyForceRenewToken.TokenInfo> callback);

    void playSpotify(String spotifyUri);

    void pauseSpotify();

    void resumeSpotify();

    /**
     * insertAsNext is a boxed Boolean, so callers may pass null; whether null is accepted is up to
     * the implementation.
     */
    void modifySpotifyQueue(String queueUri, Boolean insertAsNext);

    void addItemsToLibrary(ArrayList<String> uris);

    void removeItemsFromLibrary(ArrayList<String> uris);

    void getLibrary(Callback<ArrayList<String>> callback);

    void getSpotifyStatus();

    /**
     * playlists and albums are single strings, not lists; this signature does not fix their
     * format.
     */
    void configureOfflineLists(String playlists, String albums);

    void setSpotifyErrorCallback(Callback<SpotifySetCallbacksCall.ErrorInfo> errorCallback);
}
