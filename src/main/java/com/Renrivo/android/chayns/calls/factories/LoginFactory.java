/*
 * Declares login, logout, session and token operations, plus an access-token change listener that
 * registerAccessTokenChange adds and unregisterAccessTokenChange removes.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;

import java.util.ArrayList;

public interface LoginFactory {
    void registerAccessTokenChange(Callback<GlobalInformation> callback);

    void unregisterAccessTokenChange();

    void logout();

    void logoutUser();

    void renewTobitAccessToken();

    void login(String accessToken, Callback<Boolean> callback);

    void openTobitSession(String sessionId);

    /**
     * openTobitSession is overloaded: one form takes a session id, and this one takes a token, a
     * user id and a location id, all as strings.
     */
    void openTobitSession(String tobitToken, String tobitUserId, String locationId);

    boolean isLoggedIn();

    void facebookLogin(String fbToken, ArrayList<String> scopes, Callback<Boolean> callback);

    boolean isFBLoggedIn();

    void silentFacebookConnect();

    void requestPermissions(String facebookId, ArrayList<String> permissions, Callback<Boolean> callback);

    void openOPMTapp(ArrayList<String> cardTypes);

    void chaynsLocationBrowserLogin();

    /**
     * Here callback comes before scope, while the other login methods take their callback last.
     */
    void authProviderLogin(int requestedProviderId, Callback<Object> callback, String[] scope);
}
