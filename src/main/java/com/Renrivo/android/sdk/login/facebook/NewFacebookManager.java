package com.Renrivo.android.sdk.login.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's Facebook login over the Facebook SDK: its access token, permissions, friends and
 * check-ins. Login dialogs report back through the CallbackManager the calling activity hands on
 * its results to.
 */
public class NewFacebookManager {
    private static NewFacebookManager INSTANCE;

    /** what a login asks for when no permissions were requested */
    private static final List<String> DEFAULT_PERMISSIONS = Arrays.asList("public_profile", "email");

    private AccessTokenTracker accessTokenTracker;
    /**
     * The last requested list, which the public login asks for; it starts as the defaults.
     */
    private List<String> permissions = DEFAULT_PERMISSIONS;

    public static NewFacebookManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new NewFacebookManager();
        }
        return INSTANCE;
    }

    public void clearInstance() {
        // Stopped first so that a tracker of the dropped instance does not keep calling back.
        stopTracking();
        INSTANCE = null;
    }

    /** uses the app's Facebook app id and renews a kept token that is still valid */
    public void initAccessToken(Context context, int appIdResId) {
        // Set before any token work, so the SDK acts for this app's id.
        FacebookSdk.setApplicationId(context.getString(appIdResId));
        // Only a token that has not expired is renewed; an expired one is left as it is.
        if (AccessToken.isCurrentAccessTokenActive()) {
            AccessToken.refreshCurrentAccessTokenAsync();
        }
    }

    /** calls back whenever the access token changes */
    public void startTracking(final ICallback callback) {
        // Only one tracker runs at a time: a second startTracking replaces the first instead of
        // adding a listener.
        stopTracking();
        // The SDK tracker starts listening when it is constructed; the callback gets no token and
        // must read the current one.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                callback.callback();
            }
        };
    }

    public void stopTracking() {
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
            accessTokenTracker = null;
        }
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Asks for the permissions the token lacks; true when none is missing any more. Without a
     * token there is nothing to ask yet: the answer is true and the next login asks for them.
     */
    public void requestPermissions(Activity activity, CallbackManager callbackManager, ArrayList<String> permissions, IValueCallback<Boolean> callback) {
        // Kept, so a later login(activity, callbackManager, callback) asks for the same list.
        // Example: a token with only "public_profile" and a request for the defaults opens a login
        // for "email".
        this.permissions = permissions != null && !permissions.isEmpty() ? permissions : DEFAULT_PERMISSIONS;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.getPermissions().containsAll(this.permissions)) {
            callback.callback(true);
            return;
        }
        login(activity, callbackManager, this.permissions, callback);
    }

    public void login(Activity activity, CallbackManager callbackManager, IValueCallback<Boolean> callback) {
        login(activity, callbackManager, permissions, callback);
    }

    private void login(Activity activity, CallbackManager callbackManager, List<String> permissions, final IValueCallback<Boolean> callback) {
        // Registered before the dialog opens; the result comes back only once the activity hands
        // it to callbackManager. Success gives true, while cancel and error both give false.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                callback.callback(true);
            }

            @Override
            public void onCancel() {
                callback.callback(false);
            }

            @Override
            public void onError(FacebookException error) {
                callback.callback(false);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    public String getAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null ? token.getToken() : null;
    }

    public String getID() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null ? token.getUserId() : null;
    }

    public String getProfilePicture() {
        String id = getID();
        // Built from the user id alone; null when no one is logged in.
        return id != null ? "https://graph.facebook.com/" + id + "/picture?type=large" : null;
    }

    /** checks the user in at the Facebook place, logging in first when needed */
    public void checkIn(Activity activity, CallbackManager callbackManager, final String placeId, final ICallback callback) {
        if (AccessToken.getCurrentAccessToken() == null) {
            // If this login fails or is cancelled, callback is never called.
            login(activity, callbackManager, new IValueCallback<Boolean>() {
                @Override
                public void callback(Boolean loggedIn) {
                    if (loggedIn) postCheckIn(placeId, callback);
                }
            });
            return;
        }
        postCheckIn(placeId, callback);
    }

    private void postCheckIn(String placeId, final ICallback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("place", placeId);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", parameters, com.facebook.HttpMethod.POST, response -> {
            // callback runs only on success, and a Graph error leaves it uncalled. The current
            // token is read at posting time.
            if (response.getError() == null) callback.callback();
        }).executeAsync();
    }

    /** the user's friends (null when unknown); gui allows a login dialog when there is no token */
    public void requestFriends(Activity activity, CallbackManager callbackManager, boolean gui, final IValueCallback<org.json.JSONArray> callback) {
        if (AccessToken.getCurrentAccessToken() == null) {
            // Without gui no dialog opens, and the answer is null.
            if (!gui) {
                callback.callback(null);
                return;
            }
            login(activity, callbackManager, new IValueCallback<Boolean>() {
                @Override
                public void callback(Boolean loggedIn) {
                    // Retried with gui false, so a token that is still missing gives null instead
                    // of another dialog.
                    if (loggedIn) requestFriends(activity, callbackManager, false, callback);
                    else callback.callback(null);
                }
            });
            return;
        }
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), (friends, response) -> callback.callback(friends)).executeAsync();
    }
}
