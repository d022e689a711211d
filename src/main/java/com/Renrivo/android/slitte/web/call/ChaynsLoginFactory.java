/*
 * Answers the page's login calls by delegating to the LoginManager singleton. The provider login
 * runs against the activity its web view reports, token renewal is handed on, and both login-state
 * questions are answered from LoginManager at the moment they are asked.
 */
package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.GlobalInformation;
import com.Renrivo.android.chayns.calls.factories.LoginFactory;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.IChaynsWebView;

import java.util.ArrayList;

/**
 * The page's login calls, run by the app's LoginManager for the page's activity.
 */
public class ChaynsLoginFactory implements LoginFactory {
    private final IChaynsWebView chaynsWebView;

    public ChaynsLoginFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }

    /**
     * The provider's token comes back to the callback when LoginManager has it; the scopes are the
     * provider's own.
     */
    @Override
    public void authProviderLogin(int requestedProviderId, Callback<Object> callback, String[] scope) {
        // The web view's activity is passed to LoginManager along with the callback, which
        // LoginManager answers itself, so the page's reply comes from there and not from this
        // method.
        LoginManager.getInstance().authProviderLogin(chaynsWebView.getActivity(), requestedProviderId, callback);
    }

    @Override
    public void registerAccessTokenChange(Callback<GlobalInformation> callback) {
    }

    @Override
    public void unregisterAccessTokenChange() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void logoutUser() {
    }

    @Override
    public void renewTobitAccessToken() {
        // Nothing goes back to the page from here; the renewal is left entirely to LoginManager.
        LoginManager.getInstance().renewWebToken();
    }

    @Override
    public void login(String accessToken, Callback<Boolean> callback) {
    }

    @Override
    public void openTobitSession(String sessionId) {
    }

    @Override
    public void openTobitSession(String tobitToken, String tobitUserId, String locationId) {
    }

    @Override
    public boolean isLoggedIn() {
        // This is read on each call, so the answer reflects LoginManager's state at that moment
        // rather than a cached value.
        return LoginManager.getInstance().isLoggedIn();
    }

    @Override
    public void facebookLogin(String fbToken, ArrayList<String> scopes, Callback<Boolean> callback) {
    }

    @Override
    public boolean isFBLoggedIn() {
        return LoginManager.getInstance().isFBLoggedIn();
    }

    @Override
    public void silentFacebookConnect() {
    }

    @Override
    public void requestPermissions(String facebookId, ArrayList<String> permissions, Callback<Boolean> callback) {
    }

    @Override
    public void openOPMTapp(ArrayList<String> cardTypes) {
    }

    @Override
    public void chaynsLocationBrowserLogin() {
    }
}
