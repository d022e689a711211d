/*
 * Keeps one process-wide session and runs its login flows. openSession stores the credentials,
 * then login asks for a long token and, if that succeeds, a short token, all on one background
 * thread; the result is applied on the main thread through loggedIn or clearSession. Each request
 * is handed the session itself, so credentials and context are set before the request is queued.
 * Success stores the tokens, login type and expiry and reports through the LoginInterface last
 * passed to getActiveSession; failure wipes them. The constructor restores a stored session
 * whenever a short token is present.
 */
package com.Renrivo.android.sdk.login.tobit.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.events.OnLoginDoneEvent;
import com.Renrivo.android.sdk.login.events.OnLogoutDoneEvent;
import com.Renrivo.android.sdk.login.tobit.interfaces.LoginInterface;
import com.Renrivo.android.sdk.login.tobit.models.json.response.ResponseStatusCode;
import com.Renrivo.android.sdk.login.tobit.models.json.response.TobitLoginResponseV2;
import com.Renrivo.android.sdk.login.tobit.network.TobitLoginNetV2;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.renrivo.utilities.logger.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user's session with the auth server: a long token (from alias and password or from a
 * provider token), the short token that carries the user's data, and the id token. Requests run
 * one after another off the main thread; their results are applied and reported on it. A
 * logged-in session is kept in the default SharedPreferences, where "LOGIN_TYPE" holds the
 * ordinal of its LoginTypes.
 */
public class SessionV2 {

    private static final String TAG = SessionV2.class.getName();
    /**
     * Keys in the default preferences; clearSession removes exactly these five.
     */
    private static final String PREF_LOGIN_TYPE = "LOGIN_TYPE";
    private static final String PREF_LONG_TOKEN = "SESSION_LONG_TOKEN";
    private static final String PREF_SHORT_TOKEN = "SESSION_SHORT_TOKEN";
    private static final String PREF_ID_TOKEN = "SESSION_ID_TOKEN";
    private static final String PREF_CACHE_CONTROL = "SESSION_CACHE_CONTROL";

    /**
     * A single worker thread, so requests run one at a time in the order queued, and a renewal
     * queued after a login reads the long token that login set.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    /**
     * Created on the first getActiveSession call and reused after that.
     */
    private static SessionV2 activeSession;

    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TobitLoginNetV2 loginNet = new TobitLoginNetV2();
    /**
     * Replaced on each getActiveSession call, so reports go to the most recent caller's interface.
     */
    private LoginInterface loginInterface;

    private SessionStatus sessionStatus = SessionStatus.NOT_LOGGED_IN;
    private LoginTypes loginType;
    private String alias;
    private String password;
    /**
     * True only after an alias-and-password openSession; clearSession resets it.
     */
    private boolean passwordNotHashed;
    private String accessToken;
    private String longToken;
    private String shortToken;
    private String idToken;
    private ShortTokenData shortTokenData;
    /**
     * Absolute wall-clock deadline in milliseconds, not the server's max-age; 0 when there is no
     * session.
     */
    private long cacheControl;

    /**
     * Request context from getActiveSession's bundle or the setters; clearSession leaves these
     * three untouched.
     */
    private int locationID;
    private String siteID;
    private String appVersion;

    private SessionV2(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored short token alone decides that a session is restored; the other values are read
        // only in that case.
        shortToken = preferences.getString(PREF_SHORT_TOKEN, null);
        if (shortToken != null) {
            sessionStatus = SessionStatus.LOGGED_IN;
            // The stored ordinal indexes LoginTypes.values(), so reordering that enum maps stored
            // sessions to other types; a missing entry gives the first constant.
            loginType = LoginTypes.values()[preferences.getInt(PREF_LOGIN_TYPE, 0)];
            longToken = preferences.getString(PREF_LONG_TOKEN, null);
            idToken = preferences.getString(PREF_ID_TOKEN, null);
            cacheControl = preferences.getLong(PREF_CACHE_CONTROL, 0);
            // Null if the stored token no longer parses, while the status still becomes LOGGED_IN.
            shortTokenData = parse(shortToken);
        }
    }

    /**
     * The one session of the app, loaded from the preferences on first use. The bundle may carry
     * "locationId", "siteId" and "appVersion".
     */
    public static SessionV2 getActiveSession(Context context, LoginInterface loginInterface, Bundle bundle) {
        // The context is used only on this first call; later calls ignore it.
        if (activeSession == null) {
            activeSession = new SessionV2(context);
        }
        activeSession.loginInterface = loginInterface;
        if (bundle != null) {
            // Each key falls back to the current value, so a bundle lacking one keeps what an
            // earlier call or setter stored.
            activeSession.locationID = bundle.getInt("locationId", activeSession.locationID);
            activeSession.siteID = bundle.getString("siteId", activeSession.siteID);
            activeSession.appVersion = bundle.getString("appVersion", activeSession.appVersion);
        }
        return activeSession;
    }

    /** Logs in with alias and password; the callback answers whether it worked. */
    public void openSession(String user, String password, String clientId, int locationId, LoginCallback<Boolean> callback) {
        this.alias = user;
        this.password = password;
        // Marks the password as plain text for the request; accessToken is cleared so it does not
        // carry over from a provider login.
        this.passwordNotHashed = true;
        this.accessToken = null;
        this.locationID = locationId;
        login(LoginTypes.Tobit, callback);
    }

    /** Logs in with a provider's token; the provider's name goes out with it unless it is Tobit. */
    public void openSession(LoginTypes loginType, String token) {
        // Clears alias and password, but passwordNotHashed and locationID keep their earlier
        // values.
        this.alias = null;
        this.password = null;
        this.accessToken = token;
        // No callback, so the result reaches callers only through OnLoginDoneEvent and the
        // LoginInterface.
        login(loginType, null);
    }

    private void login(final LoginTypes type, final LoginCallback<Boolean> callback) {
        // Set before queuing, so the request and the later loggedIn both see this type.
        loginType = type;
        NETWORK.execute(() -> {
            TobitLoginResponseV2 response = loginNet.getLongToken(this, type);
            // The short token is requested only after a long token; otherwise the failed
            // long-token response is what the main thread judges.
            if (succeeded(response)) {
                longToken = response.getToken();
                response = loginNet.getShortToken(this);
            }
            final TobitLoginResponseV2 shortResponse = response;
            mainHandler.post(() -> {
                // A successful request still fails when its token does not parse; clearSession
                // then also wipes the credentials just set.
                boolean success = succeeded(shortResponse) && loggedIn(shortResponse);
                if (!success) {
                    clearSession();
                }
                // The event and callback fire on success and on failure alike; on success loggedIn
                // has already called onLogin.
                EventBus.getInstance().post(new OnLoginDoneEvent(success));
                if (callback != null) {
                    callback.callback(success);
                }
            });
        });
    }

    /** Renews the long token, then the short token; a refused renewal forces a logout. */
    public void forceRenewToken() {
        // Only a logged-in session renews; NOT_LOGGED_IN and FORCE_LOGOUT return without a
        // request.
        if (sessionStatus != SessionStatus.LOGGED_IN) {
            return;
        }
        NETWORK.execute(() -> {
            TobitLoginResponseV2 response = loginNet.renewLongToken(this);
            if (succeeded(response)) {
                longToken = response.getToken();
                response = loginNet.getShortToken(this);
            }
            final TobitLoginResponseV2 shortResponse = response;
            mainHandler.post(() -> {
                if (succeeded(shortResponse)) {
                    // The return value is ignored: an unparsable token leaves the previous short
                    // token in place.
                    loggedIn(shortResponse);
                } else if (shortResponse != null && shortResponse.getStatus() == ResponseStatusCode.ERROR_UNAUTHORIZED) {
                    changeStatus(SessionStatus.FORCE_LOGOUT, null);
                }
            });
        });
    }

    /**
     * Runs whatever the status is; only a success stores the token and calls onIdToken on the main
     * thread.
     */
    public void requestIdToken() {
        NETWORK.execute(() -> {
            final TobitLoginResponseV2 response = loginNet.getIdToken(this);
            if (succeeded(response)) {
                mainHandler.post(() -> {
                    idToken = response.getToken();
                    preferences.edit().putString(PREF_ID_TOKEN, idToken).apply();
                    loginInterface.onIdToken(idToken);
                });
            }
        });
    }

    public void logout() {
        // Captured before clearSession resets the status, so the listener learns what the session
        // was.
        SessionStatus previous = sessionStatus;
        clearSession();
        loginInterface.onLogin(SessionStatus.NOT_LOGGED_IN, previous, null);
        EventBus.getInstance().post(new OnLogoutDoneEvent());
    }

    /** Forgets the session and its stored tokens without telling anyone. */
    public void clearSession() {
        sessionStatus = SessionStatus.NOT_LOGGED_IN;
        loginType = null;
        alias = null;
        password = null;
        passwordNotHashed = false;
        accessToken = null;
        longToken = null;
        shortToken = null;
        idToken = null;
        shortTokenData = null;
        cacheControl = 0;
        // apply() writes in the background; the fields above are already cleared.
        preferences.edit().remove(PREF_LOGIN_TYPE).remove(PREF_LONG_TOKEN).remove(PREF_SHORT_TOKEN)
                .remove(PREF_ID_TOKEN).remove(PREF_CACHE_CONTROL).apply();
    }

    /** Takes a new short token with its data and max-age, keeps the session and reports it. */
    private boolean loggedIn(TobitLoginResponseV2 response) {
        // Parsed before anything is stored, so an unreadable token changes no state.
        ShortTokenData data = parse(response.getToken());
        if (data == null) {
            return false;
        }
        shortToken = response.getToken();
        shortTokenData = data;
        // Max-age in seconds becomes an absolute deadline: 3600 at time T gives T + 3,600,000 ms;
        // the long literal keeps the product from overflowing int.
        cacheControl = System.currentTimeMillis() + response.getCacheControl() * 1000L;
        // The id token is not written here; requestIdToken stores it on its own.
        preferences.edit().putInt(PREF_LOGIN_TYPE, loginType.ordinal()).putString(PREF_LONG_TOKEN, longToken)
                .putString(PREF_SHORT_TOKEN, shortToken).putLong(PREF_CACHE_CONTROL, cacheControl).apply();
        changeStatus(SessionStatus.LOGGED_IN, shortToken);
        return true;
    }

    private void changeStatus(SessionStatus status, String token) {
        // The previous status goes along so the listener can tell a first login from a renewal
        // (LOGGED_IN to LOGGED_IN).
        SessionStatus previous = sessionStatus;
        sessionStatus = status;
        loginInterface.onLogin(status, previous, token);
    }

    private static boolean succeeded(TobitLoginResponseV2 response) {
        return response != null && response.getStatus() == ResponseStatusCode.SUCCESS;
    }

    private static ShortTokenData parse(String shortToken) {
        // Any exception, also from a null token or one with no second dot-separated part, is
        // logged and yields null.
        try {
            return new ShortTokenData(shortToken);
        } catch (Exception e) {
            Log.e(TAG, "Invalid short token: " + e.getMessage());
            return null;
        }
    }

    public void setLocationID(int locationID) {
        this.locationID = locationID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /** The time (ms) from which the short token is due to be renewed. */
    public long getCacheConrol() {
        return cacheControl;
    }

    public LoginTypes getLoginType() {
        return loginType;
    }

    public SessionStatus getSessionStatus() {
        return sessionStatus;
    }

    public ShortTokenData getShortTokenData() {
        return shortTokenData;
    }

    public String getShortToken() {
        return shortToken;
    }

    public String getLongToken() {
        return longToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public int getLocationID() {
        return locationID;
    }

    public String getSiteID() {
        return siteID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPasswordNotHashed() {
        return passwordNotHashed;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAlias() {
        return alias;
    }
}
