/*
 * Central sign-in manager for the app. It starts provider flows (Facebook, Google Sign-In, MSAL,
 * Login with Amazon, Twitter, Instagram through InstaActivity, or a web login page in a Custom
 * Tab) and turns each result into an AuthLoginResponse handed to a stored callback. It treats the
 * SessionV2 from getTobitSession as the source of login state and user data. Entry points record
 * the calling activity, the pending callback and the provider number in fields that later
 * asynchronous callbacks read, so a flow must be started through them before its result arrives.
 * The session reports status changes through onLogin, which fans out data-service requests and bus
 * events; logout signs out each provider and clears cookies and cached user data.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.Renrivo.android.chayns.calls.action.general.AuthProvidersLoginCall;
import com.Renrivo.android.chayns.calls.data.AuthLoginResponse;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.BadgeUtils;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.events.OnLoginDoneEvent;
import com.Renrivo.android.sdk.login.events.OnLogoutDoneEvent;
import com.Renrivo.android.sdk.login.facebook.NewFacebookManager;
import com.Renrivo.android.sdk.login.tobit.interfaces.LoginInterface;
import com.Renrivo.android.sdk.login.tobit.models.LoginCallback;
import com.Renrivo.android.sdk.login.tobit.models.SessionStatus;
import com.Renrivo.android.sdk.login.tobit.models.SessionV2;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.events.OnAccountDataLoaded;
import com.Renrivo.android.slitte.events.OnCheckedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedOutEvent;
import com.Renrivo.android.slitte.events.OnRequestPermissionsChangedEvent;
import com.Renrivo.android.slitte.manager.Instagram.InstaActivity;
import com.Renrivo.android.slitte.network.events.OnChaynsIDAreaUpdateEvent;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalClientException;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.MsalServiceException;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.User;
import com.squareup.otto.Subscribe;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager implements LoginInterface {
    /**
     * Created lazily by getInstance on first call; the instance registers itself on the event bus
     * in its constructor and stays referenced here from then on.
     */
    private static LoginManager INSTANCE;
    /**
     * Activity of the most recent entry point. Provider callbacks use it to start intents and to
     * show or hide the wait cursor, and finishTobitLoginActivity finishes it after a successful
     * username/password login. authGoogleLogin and authAzureLogin need it to be set.
     */
    private Activity wrappActivity;
    /**
     * Set from outside through setLoginActivityStarted; while it is true, login does not start
     * another TobitLoginActivity.
     */
    private boolean loginActivityStarted;

    /**
     * Pending receiver of the provider result, set by silentFacebookConnect and authProviderLogin.
     * login(AuthLoginResponse) clears it after delivering, so a second result for the same flow is
     * dropped there.
     */
    private Callback<Object> authLoginCallback;
    /**
     * Integer value of the AUTH_PROVIDER of the current flow. It is copied into every
     * AuthLoginResponse and compared in handelAuthProviderToken, which ignores redirects for any
     * other provider.
     */
    private int provider;
    /**
     * Created by authAmazonLogin or given through the setter, and reset to null when
     * finishTobitLoginActivity finishes the activity.
     */
    private RequestContext amazonRequestContext;
    /**
     * Built in the constructor only when the stored login type is Google, otherwise on the first
     * authGoogleLogin call; logout signs out through it when present.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Passed when opening a username/password session; true finishes wrappActivity, false leaves
     * the screen open for another try.
     */
    private LoginCallback<Boolean> loginCallback;
    /**
     * Holds the location id, a "siteId" made of site_id1 and site_id2 joined by a hyphen (for
     * example "A" and "B" give "A-B"), and the version code as text. It is handed to
     * SessionV2.getActiveSession on every getTobitSession call.
     */
    private Bundle dataBundle;

    /**
     * Taken once in the constructor, which turns cookie acceptance on and drops session cookies;
     * logout works on CookieManager.getInstance() directly instead.
     */
    private CookieManager cookieManager;

    /**
     * Permission list last given to silentFacebookConnect, deduplicated there;
     * onFacebookLoginSuccessful requests exactly these.
     */
    private ArrayList<String> fbPermissions;

    // Microsoft
    private AuthenticationResult authResult;
    /**
     * Created by the constructor when the stored login type is Azure and replaced on every
     * authAzureLogin call; logout removes its cached users.
     */
    private PublicClientApplication azureClientApp;

    // Twitter
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Session from the last successful interactive Twitter authorization.
     */
    private TwitterSession twitterSession;

    private boolean oldLogin;


    private LoginManager() {
        EventBus.getInstance().register(this);
        final String clientIdGoogleWeb = SlitteApp.getAppContext().getResources().getString(R.string.client_id_google_web);
        // LOGIN_TYPE holds an ordinal into LoginTypes.values(), and the default 0 selects the
        // first constant. A stored number beyond the enum range makes this line throw
        // ArrayIndexOutOfBoundsException.
        LoginTypes loginType = LoginTypes.values()[Preferences.getPreference(SlitteApp.getAppContext(), "LOGIN_TYPE", 0)];
        if (loginType == LoginTypes.Google) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientIdGoogleWeb)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(SlitteApp.getAppContext(), gso);
        } else if(loginType ==  LoginTypes.Azure) {
            if(azureClientApp== null)
                azureClientApp = new PublicClientApplication(SlitteApp.getAppContext(), SlitteApp.getAppContext().getResources().getString(R.string.azure_client_Id));
        }


        // Only the success path acts: true finishes the login activity and clears the Amazon
        // context, false does nothing.
        loginCallback = new LoginCallback<Boolean>(){
            @Override
            public void callback(Boolean success) {
                if(success){
                    finishTobitLoginActivity();
                }
            }
        };

        dataBundle = new Bundle();
        dataBundle.putInt("locationId", SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid));
        dataBundle.putString("siteId", SlitteApp.getAppContext().getString(R.string.site_id1) + '-' + SlitteApp.getAppContext().getString(R.string.site_id2));
        dataBundle.putString("appVersion", String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext())));

        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Persistent cookies survive this step until logout removes all cookies.
        cookieManager.removeSessionCookie();

        // Twitter login configuration
        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(
                        SlitteApp.getAppContext().getResources().getString(R.string.com_twitter_sdk_android_CONSUMER_KEY),
                        SlitteApp.getAppContext().getResources().getString(R.string.com_twitter_sdk_android_CONSUMER_SECRET));
        TwitterConfig config =
                new TwitterConfig.Builder(SlitteApp.getAppContext())
                        .logger(new DefaultLogger(Log.DEBUG))
                        .twitterAuthConfig(authConfig)
                        .debug(true)
                        .build();
        // Sets the SDK up globally; twitterLogin uses TwitterCore, which needs this initialization
        // to have run first.
        Twitter.initialize(config);
    }

    /**
     * The first call creates the instance, which runs the constructor's side effects (bus
     * registration, cookie reset, Twitter setup); later calls return the same object.
     */
    public static LoginManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginManager();
        }
        return INSTANCE;
    }

    /**
     * A no-op until the Facebook SDK reports it is initialized.
     */
    public void initFBAccessToken() {
        if (FacebookSdk.isInitialized())
            NewFacebookManager.getINSTANCE().initAccessToken(SlitteApp.getAppContext(), R.string.facebook_app_id);
    }

    /**
     * The tracker callback calls renewWebToken, so a Facebook token change renews the session
     * token only once its cache time has passed.
     */
    public void registerTracker() {
        if (FacebookSdk.isInitialized())
            NewFacebookManager.getINSTANCE().startTracking(new ICallback() {
                @Override
                public void callback() {
                    renewWebToken();
                }
            });
    }

    public void stopTracking()
    {
        NewFacebookManager.getINSTANCE().stopTracking();
    }


    /**
     * Fetches the active session anew on each call, with this manager as its LoginInterface
     * listener and the bundle built in the constructor. Every getter below reads through it, often
     * calling it several times in one getter.
     */
    public SessionV2 getTobitSession() {
        return SessionV2.getActiveSession(SlitteApp.getAppContext(), this, dataBundle);
    }

    /**
     * Username and password login. A null activity keeps the previously stored one, and
     * loginCallback finishes that activity on success.
     */
    public void openTobitSession(Activity wrappActivity, String userName, String password, String clientId) {
        if (wrappActivity != null)
            this.wrappActivity = wrappActivity;

        getTobitSession().openSession(userName, password, clientId, SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid), loginCallback);

    }

    /**
     * Token login that always uses LoginTypes.Tobit; the location, site and version are set on the
     * session before openSession is called.
     */
    public void openTobitSession(String fbToken) {
        getTobitSession().setLocationID(SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid));
        getTobitSession().setSiteID(SlitteApp.getAppContext().getString(R.string.site_id1) + '-' + SlitteApp.getAppContext().getString(R.string.site_id2));
        getTobitSession().setAppVersion(String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext())));

        getTobitSession().openSession(LoginTypes.Tobit, fbToken);
    }

    /**
     * Same steps as the previous overload, but the token is opened with whatever login type the
     * caller names.
     */
    public void openTobitSession(LoginTypes loginType, String fbToken) {
        getTobitSession().setLocationID(SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid));
        getTobitSession().setSiteID(SlitteApp.getAppContext().getString(R.string.site_id1) + '-' + SlitteApp.getAppContext().getString(R.string.site_id2));
        getTobitSession().setAppVersion(String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext())));

        getTobitSession().openSession(loginType, fbToken);
    }

    /**
     * getCacheConrol is compared with wall-clock milliseconds. With a stored value of 1000 and a
     * current time of 1500 the token is renewed; with 2000 nothing happens.
     */
    public void renewWebToken() {
        if (System.currentTimeMillis() > getTobitSession().getCacheConrol())
            getTobitSession().forceRenewToken();
    }


    /**
     * Saves the token, shows the wait cursor and reports the token with the provider field, not
     * the loginType argument. authLoginCallback stays set afterwards, unlike in the overload
     * below.
     */
    public void login(LoginTypes loginType, String token) {
        Preferences.setPreference(wrappActivity, "ACCESS_TOKEN", token);
        // The cast fails when wrappActivity is another activity class; the catch only logs that
        // case, so the callback below still runs.
        if (wrappActivity != null) {
            try {
                ((TobitLoginActivity) wrappActivity).showWaitCursor();
            } catch (Exception e) {
                Log.d("TobitLoginActivity", "showWaitCursor: " + e.getMessage());
            }
        }
        if (authLoginCallback != null) {
            authLoginCallback.callback(new AuthLoginResponse(provider, token));
        }
    }

    /**
     * Main delivery path for provider results. It saves the token, shows the wait cursor and hands
     * the full response (token, authorization code, redirect URI) to the pending callback. It then
     * drops the callback, so a later result cannot reach it a second time.
     */
    public void login(AuthLoginResponse loginResponse) {
        Preferences.setPreference(wrappActivity, "ACCESS_TOKEN", loginResponse.getToken());
        if (wrappActivity != null) {
            try {
                ((TobitLoginActivity) wrappActivity).showWaitCursor();
            } catch (Exception e) {
                Log.d("TobitLoginActivity", "showWaitCursor: " + e.getMessage());
            }
        }
        if (authLoginCallback != null) {
            authLoginCallback.callback(loginResponse);
            authLoginCallback = null;

        }
    }

    public void login(Activity activity, boolean regUser, LoginTypes loginType) {
        login(activity, regUser, loginType, null);
    }

    /**
     * Returns at once when the app mode deactivates login. When SlitteApp.isChaynsApp() is false,
     * the login dialog URL from settings, with its placeholders filled in, opens in a Custom Tab
     * tinted with the toolbar colour. Otherwise TobitLoginActivity starts, and extras choose its
     * form.
     */
    public void login(Activity activity, boolean regUser, LoginTypes loginType, ArrayList<String> facebookPermissions) {
        if (SlitteApp.getAppModeSettings().isDeactivateLogin())
            return;

        if (!SlitteApp.isChaynsApp()) {

            String url = SlitteURLHelper.replaceURLParams(SettingsManager.getINSTANCE().getLoginDialogUrl());

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(null);
            builder.setToolbarColor(ColorManager.getINSTANCE().getToolbar());
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(SlitteApp.getAppContext().getResources(), R.drawable.ic_arrow_back));
            builder.setShowTitle(true);
            builder.addDefaultShareMenuItem();
            builder.enableUrlBarHiding();

            CustomTabsIntent intent = builder.build();
            intent.launchUrl(activity, Uri.parse(url));
        } else {
            Intent intent = new Intent(activity, TobitLoginActivity.class);

            // The Tobit type wins over regUser: (Tobit, true) sets only the Tobit extra, while
            // (None, true) or (Facebook, false) set the Facebook extra plus the permission list
            // when one is given.
            if (loginType == LoginTypes.Tobit)
                intent.putExtra("INTENT_EXTRA_LOGIN_TYPE_TOBIT", "Tobit");
            else if (loginType == LoginTypes.Facebook || regUser) {
                intent.putExtra("INTENT_EXTRA_LOGIN_TYPE_FACEBOOK", "Facebook");
                if (facebookPermissions != null)
                    intent.putExtra("INTENT_EXTRA_PERMISSIONS",
                            facebookPermissions);
            }
            // Skips the start while the flag set through setLoginActivityStarted is true.
            if (!loginActivityStarted)
                activity.startActivity(intent);
        }
    }

    /**
     * Starts the default login only for a logged-out session. backgroundLogin is passed in as
     * regUser, so true asks TobitLoginActivity for the Facebook form.
     */
    public void login(Activity activity, boolean backgroundLogin) {
        if (!isLoggedIn())
            login(activity, backgroundLogin, LoginTypes.None);
    }

    /**
     * When the caller passes a list, that same list is cleared and refilled in place below; with
     * null, a new list holding "email" is used.
     */
    public void silentFacebookConnect(Activity wrappActivity, CallbackManager callbackManager, ArrayList<String> fbPermissions, Callback<Object> authLoginCallback) {
        this.wrappActivity = wrappActivity;
        this.authLoginCallback = authLoginCallback;
        this.fbPermissions = fbPermissions;
        if(this.fbPermissions == null) {
            this.fbPermissions = new ArrayList<String>();
            this.fbPermissions.add("email");
        }
        // Removes duplicates through a HashSet, which also drops the original order: ["email",
        // "email", "user_friends"] becomes two entries in set order.
        Set<String> uniquePermissions = new HashSet<String>(this.fbPermissions);
        this.fbPermissions.clear();
        this.fbPermissions.addAll(uniquePermissions);

        // Hands the cleaned list to the hosting activity when it is one of the three known
        // activity classes; any other activity gets nothing.
        if (this.wrappActivity instanceof TobitLoginActivity) {
            ((TobitLoginActivity)this.wrappActivity).setFBPermissions(this.fbPermissions);
        } else if (this.wrappActivity instanceof SlitteActivity) {
            ((SlitteActivity)this.wrappActivity).setFBPermissions(this.fbPermissions);
        } else if (this.wrappActivity instanceof WebActivity) {
            ((WebActivity)this.wrappActivity).setFBPermissions(this.fbPermissions);
        }
        // Set before the deactivation check, so the provider number changes even when the method
        // returns early.
        provider = AuthProvidersLoginCall.AUTH_PROVIDER.Facebook.getValue();
        if (SlitteApp.getAppModeSettings().isDeactivateLogin())
            return;
        requestPermissions(wrappActivity, callbackManager, this.fbPermissions);
    }

    /**
     * Records the activity, callback and provider for the asynchronous result. When
     * SlitteApp.isMyChaynsApp() is true, the matching native SDK flow runs, and an unknown
     * provider number does nothing. Otherwise a web login page opens in a Custom Tab, and its
     * redirect comes back through handelAuthProviderToken.
     */
    public void authProviderLogin(Activity wrappActivity, int provider, Callback<Object> authLoginCallback) {
        this.wrappActivity = wrappActivity;
        this.authLoginCallback = authLoginCallback;
        this.provider = provider;
        if (SlitteApp.isMyChaynsApp()) {
            if (provider == AuthProvidersLoginCall.AUTH_PROVIDER.Google.getValue()) {
                authGoogleLogin();
            } else if (provider == AuthProvidersLoginCall.AUTH_PROVIDER.Azure.getValue()) {
                authAzureLogin();
            } else if (provider == AuthProvidersLoginCall.AUTH_PROVIDER.Amazon.getValue()) {
                authAmazonLogin();
            } else if (provider == AuthProvidersLoginCall.AUTH_PROVIDER.Instagram.getValue()) {

                authInstagramLogin();
            } else if (provider == AuthProvidersLoginCall.AUTH_PROVIDER.Twitter.getValue()) {
                twitterLogin();
            }
        } else {
            String unsecureLoginUrl = "https://login.example/runtime/v2/index.html?tappid=439482&color=##color##&colormode=##colormode##" +
                    "&font=##fontid##&inAppLogin=1&SiteID=##siteid##&locationId=##locationid##&resetCache" +
                    "&enforceLogin=";

            // provider 2 (Azure) is requested as "Microsoft"
            String providerString = provider == AuthProvidersLoginCall.AUTH_PROVIDER.Azure.getValue() ? "Microsoft" : AuthProvidersLoginCall.AUTH_PROVIDER.values()[provider].toString();
            // The provider number also serves as an index into AUTH_PROVIDER.values(), so it must
            // lie inside the enum range. Azure is sent as "Microsoft" and other providers as their
            // constant name, appended as the enforceLogin value before placeholders such as
            // ##siteid## are replaced.
            String url = SlitteURLHelper.replaceURLParams(unsecureLoginUrl + providerString);
            SlitteURLHelper.replaceURLParams(SettingsManager.getINSTANCE().getLoginDialogUrl());

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(null);
            builder.setToolbarColor(ColorManager.getINSTANCE().getToolbar());
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(SlitteApp.getAppContext().getResources(), R.drawable.ic_arrow_back));
            builder.setShowTitle(true);
            builder.addDefaultShareMenuItem();
            builder.enableUrlBarHiding();

            CustomTabsIntent intent = builder.build();
            intent.launchUrl(this.wrappActivity, Uri.parse(url));
        }
    }

    /**
     * Reads the accessToken, provider and redirectUri parameters of the redirect. The provider
     * name must match an AUTH_PROVIDER constant exactly, or valueOf throws, and a missing name
     * throws as well. Only a redirect for the provider started last reaches login; for example
     * "Google" passes while provider holds Google's value.
     */
    public void handelAuthProviderToken(Uri uri) {
        String accessToken = uri.getQueryParameter("accessToken");
        String tobitProvider = uri.getQueryParameter("provider");
        String redirectUri = uri.getQueryParameter("redirectUri");
        AuthProvidersLoginCall.AUTH_PROVIDER provider = AuthProvidersLoginCall.AUTH_PROVIDER.valueOf(tobitProvider);
        if (provider.getValue() == this.provider) {
            AuthLoginResponse response = new AuthLoginResponse(provider.getValue(), accessToken);
            response.setRedirectURI(redirectUri);
            login(response);
        }
    }


    // Twitter

    public TwitterAuthClient getTwitterAuthClient() {
        // Null until twitterLogin starts an interactive authorization.
        return mTwitterAuthClient;
    }

    /**
     * An existing active session is reused without any UI; otherwise TwitterAuthClient runs
     * interactive authorization on wrappActivity. Either way the OAuth token becomes the response
     * token and its secret the authorization code, with a fixed redirect URI.
     */
    private void twitterLogin() {
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (session == null) {
            mTwitterAuthClient = new TwitterAuthClient();
            mTwitterAuthClient.authorize(wrappActivity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> twitterSessionResult) {

                    // Success
                    Log.d("twitterLogin", "Successfully authenticated");
                    twitterSession = twitterSessionResult.data;

                    String authToken = twitterSessionResult.data.getAuthToken().token;
                    String authTokenSecret = twitterSessionResult.data.getAuthToken().secret;

                    AuthLoginResponse response = new AuthLoginResponse(provider, authToken);
                    response.setAuthorizationCode(authTokenSecret);
                    response.setRedirectURI("https://login.example/login/redirect/v1.0/");
                    login(response);

                }

                @Override
                public void failure(TwitterException exception) {
                    // Failure is only logged; nothing reaches authLoginCallback.
                    Log.d("twitterLogin", "Authentication failed: " + exception.toString());
                }
            });
        } else {
            TwitterAuthToken authToken = session.getAuthToken();
            String token = authToken.token;
            String secret = authToken.secret;

            AuthLoginResponse response = new AuthLoginResponse(provider, token);
            response.setAuthorizationCode(secret);
            response.setRedirectURI("https://login.example/login/redirect/v1.0/");
            login(response);


        }
    }

    /**
     * Null until authAmazonLogin runs or the setter is used, and null again after
     * finishTobitLoginActivity.
     */
    public RequestContext getAmazonRequestContext() {
        return amazonRequestContext;
    }

    public PublicClientApplication getAzureClientApp() {
        return azureClientApp;
    }

    public void setAmazonRequestContext(RequestContext amazonRequestContext) {
        this.amazonRequestContext = amazonRequestContext;
    }

    /**
     * Builds the Google client on demand, requesting an ID token for the web client id plus the
     * email. wrappActivity must be set, and the sign-in result returns to that activity's
     * onActivityResult under TobitLoginActivity.GOOGLE_RESULTCODE.
     */
    public void authGoogleLogin() {
        if (mGoogleSignInClient == null) {
            final String clientIdGoogleWeb = SlitteApp.getAppContext().getResources().getString(R.string.client_id_google_web);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientIdGoogleWeb)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(SlitteApp.getAppContext(), gso);
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        wrappActivity.startActivityForResult(signInIntent, TobitLoginActivity.GOOGLE_RESULTCODE);
    }

    /**
     * Nothing starts without an activity; InstaActivity receives the authorize URL through the
     * INSTA_URL_EXTERN extra.
     */
    private void authInstagramLogin() {
        if (wrappActivity != null) {
            Intent intent = new Intent(wrappActivity, InstaActivity.class);
            intent.putExtra("INSTA_URL_EXTERN", "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://frontend.example/login/loginRedirect.html&response_type=code");
            wrappActivity.startActivity(intent);
        }
    }

    /**
     * Runs in two stages. getToken first asks for a cached token with the profile and postal code
     * scopes. Only when none comes back does authorize run with the profile scope, and its result
     * reaches the listener registered on the new RequestContext. Both success paths build the same
     * response from access token, authorization code and redirect URI.
     */
    public void authAmazonLogin() {

        this.amazonRequestContext = RequestContext.create(wrappActivity);

        // Registered before authorize can run, because the interactive result is delivered to the
        // listeners of this context.
        amazonRequestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
                // Success
                Log.d("authAmazonLogin", "Successfully authenticated");
                AuthLoginResponse response = new AuthLoginResponse(provider, authorizeResult.getAccessToken());
                response.setAuthorizationCode(authorizeResult.getAuthorizationCode());
                response.setRedirectURI(authorizeResult.getRedirectURI());
                login(response);
            }

            @Override
            public void onError(AuthError authError) {
                Log.d("authAmazonLogin", "Authentication failed: " + authError.toString());
                // Errors and cancellation only hide the wait cursor and leave the login screen
                // open.
                hideWaitCursor();
            }

            @Override
            public void onCancel(AuthCancellation cancellation) {
                Log.d("authAmazonLogin", "User cancelled login.");
                hideWaitCursor();
            }

        });
        Scope[] scopes = new Scope[]{
                ProfileScope.profile(),
                ProfileScope.postalCode()
        };
        AuthorizationManager.getToken(SlitteApp.getAppContext(), scopes, new Listener<AuthorizeResult, AuthError>() {
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
                if (authorizeResult.getAccessToken() != null) {
                    AuthLoginResponse response = new AuthLoginResponse(provider, authorizeResult.getAccessToken());
                    response.setAuthorizationCode(authorizeResult.getAuthorizationCode());
                    response.setRedirectURI(authorizeResult.getRedirectURI());
                    login(response);
                } else {
                    AuthorizationManager.authorize(new AuthorizeRequest.Builder(amazonRequestContext)
                            .addScope(ProfileScope.profile())
                            .build());
                }
            }

            @Override
            public void onError(AuthError ae) {
                // A failed cached-token lookup ends the flow here without calling authorize.
                hideWaitCursor();
            }
        });
    }

    /**
     * Also discards the Amazon context, which was created for the activity being finished.
     */
    private void finishTobitLoginActivity() {
        if (wrappActivity != null) {
            wrappActivity.finish();
            amazonRequestContext = null;
        }
    }

    /**
     * Replaces any earlier client, including one from the constructor, then starts interactive
     * token acquisition for the Graph user-read scope on wrappActivity.
     */
    public void authAzureLogin() {
        final String[] SCOPES = {"https://graph.microsoft.com/User.Read"};
        azureClientApp = new PublicClientApplication(SlitteApp.getAppContext(), SlitteApp.getAppContext().getResources().getString(R.string.azure_client_Id));
        azureClientApp.acquireToken(wrappActivity, SCOPES, getAuthInteractiveCallback());
    }

    /**
     * callback used for the interactive request.
     * If it succeeds, the access token is passed on to login.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        // Success keeps the result in authResult and reports the access token through
        // login(LoginTypes, String), which leaves authLoginCallback set. Failure and cancel only
        // hide the wait cursor.
        return new AuthenticationCallback() {


            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                Log.d("AuthenticationCallback", "Successfully authenticated");

                /* Store the authResult */
                authResult = authenticationResult;

                Log.d("AuthenticationCallback", "ID Token received");

                login(LoginTypes.Azure, authResult.getAccessToken());
            }

            @Override
            public void onError(MsalException exception) {
                Log.d("AuthenticationCallback", "Authentication failed: " + exception.toString());
                // The two exception kinds are only told apart here; both were logged above and end
                // the same way.
                if (exception instanceof MsalClientException) {
		        /* Exception inside MSAL, more info inside the exception */
                } else if (exception instanceof MsalServiceException) {
		        /* Exception when communicating with the auth server, likely config issue */
                }
                hideWaitCursor();
            }

            @Override
            public void onCancel() {
		    /* User canceled the authentication */
                Log.d("AuthenticationCallback", "User cancelled login.");
                hideWaitCursor();
            }


        };
    }

    /**
     * Only TobitLoginActivity has a wait cursor; other activities are left alone.
     */
    public void hideWaitCursor() {
        if (wrappActivity != null) {
            if (wrappActivity instanceof TobitLoginActivity) {
                ((TobitLoginActivity) wrappActivity).hideWaitCursor();
            }
        }
    }

    /**
     * Clears only the session, without the provider sign-outs and cleanup that logout performs.
     */
    public void clearTobitSession() {
        getTobitSession().clearSession();
    }

    /**
     * Runs in a fixed order. First come provider sign-outs (Google, every cached MSAL user,
     * Amazon). Then, unless the app mode deactivates logout, it logs out the session and refreshes
     * the push registration (both skipped when isFromUserDeletet is true), logs out of Facebook
     * and clears push data. Last come the cached user image, the Bluetooth finder and the cookies.
     * onLogin calls it with false on FORCE_LOGOUT.
     */
    public void logout(boolean isFromUserDeletet) {
        Logger.enter("LoginManager.logout");


        // Google Logout
        if (mGoogleSignInClient != null) {
            // signOut returns a Task that is not awaited, so the remaining steps run before Google
            // sign-out completes.
            mGoogleSignInClient.signOut();
        }
        // Azure Logout
        if (azureClientApp != null) {
            try {
                List<User> users;
                users = azureClientApp.getUsers();
                // Both branches remove every cached account: a list of three users gets three
                // remove calls.
                if (users != null && users.size() > 0) {
                    if (users.size() == 1) {
                        azureClientApp.remove(users.get(0));
                    } else {
                        for (int i = 0; i < users.size(); i++) {
                            azureClientApp.remove(users.get(i));
                        }
                    }
                }
            } catch (MsalClientException e) {
                Log.d("LoginManager", "MSAL Exception Generated while getting users: " + e.toString());
            } catch (IndexOutOfBoundsException e) {
                Log.d("LoginManager", "User at this position does not exist: " + e.toString());
            }
        }

        // Amazon Logout
        try {
            // Amazon sign-out needs an activity, so it is skipped when none is stored; its outcome
            // is not used.
            if (wrappActivity != null) {
                AuthorizationManager.signOut(wrappActivity, new Listener<Void, AuthError>() {
                    @Override
                    public void onSuccess(Void response) {
                        // You have successfully signed out
                    }

                    @Override
                    public void onError(AuthError ae) {
                        // There was an error signing out
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!SlitteApp.getAppModeSettings().isDeactivateLogout()) {

            if (!isFromUserDeletet) {
                // Runs only when the logout is not for a deleted user.
                getTobitSession().logout();
                try {
                    // Refreshes the push registration right after the session logout.
                    SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.PushRegistration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (FacebookSdk.isInitialized())
                NewFacebookManager.getINSTANCE().logout();
            MyChaynsPushManager.getINSTANCE().clearChaynsPushDatas();

        }

        // A failed delete is only logged and does not stop the rest of logout.
        if (!FileManager.deleteFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg")))
            Logger.e("USERIMAGE konnte nicht geloescht werden!");

        if (SlitteApp.isChaynsApp()) {
            // Bluetooth counts as enabled unless the preference is stored as false.
            if (Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                try {
                    BlePersonFinderManager.get(wrappActivity).stopBle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // API 22 and above remove cookies through CookieManager and flush them to storage. Older
        // versions wrap the removal in CookieSyncManager so the deletion is synced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(wrappActivity);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }

    }


    /**
     * Needs a current Facebook access token, because the first two lines dereference it. It
     * registers a fresh CallbackManager with the Facebook SDK's login manager, then asks for
     * publish permissions from fbPermissions on wrappActivity. On success it fires a Graph "me"
     * request for id, name, link, cover and email, whose result is only logged.
     */
    private void onFacebookLoginSuccessful() {

        AccessToken.getCurrentAccessToken().getDeclinedPermissions();
        AccessToken.getCurrentAccessToken().getPermissions();

        final CallbackManager fbLoginCallbackManager = CallbackManager.Factory.create();

        com.facebook.login.LoginManager.getInstance().registerCallback(fbLoginCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Log.i("LoginActivity", "onSuccess Facebook Login" + loginResult);

                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                        Log.d("", "onCompleted jsonObject: " + jsonObject);
                                        Log.d("", "onCompleted response: " + response);
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,link,cover,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e("LoginActivity", "ERROR: " + error.getMessage());
                    }
                });

        com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(wrappActivity, fbPermissions);
    }

    /**
     * Returns early when login is deactivated. If permissions were granted and a token already
     * exists, the response goes straight to the callback. With no token, a Facebook login runs
     * first, and the response follows only if that login produced a token.
     * OnRequestPermissionsChangedEvent is posted with the grant result in both cases, including
     * false.
     */
    public void requestPermissions(Activity activity, CallbackManager callbackManager, ArrayList<String> fbPermissions) {
        if (SlitteApp.getAppModeSettings().isDeactivateLogin())
            return;
        NewFacebookManager.getINSTANCE().requestPermissions(activity, callbackManager, fbPermissions, new IValueCallback<Boolean>() {
            @Override
            public void callback(Boolean value) {
                if (value) {
                    if (NewFacebookManager.getINSTANCE().getAccessToken() != null) {
                        if (wrappActivity != null) {
                            if (wrappActivity instanceof TobitLoginActivity) {
                                try {
                                    ((TobitLoginActivity) wrappActivity).showWaitCursor();
                                } catch (Exception e) {
                                    Log.d("TobitLoginActivity", "showWaitCursor: " + e.getMessage());
                                }
                            }
                        }
                        if (authLoginCallback != null) {
                            AccessToken.getCurrentAccessToken().getPermissions();
                            authLoginCallback.callback(new AuthLoginResponse(provider, NewFacebookManager.getINSTANCE().getAccessToken()));
                        }
                    } else {
                        NewFacebookManager.getINSTANCE().login(activity, callbackManager, new IValueCallback<Boolean>() {
                            @Override
                            public void callback(Boolean data) {
                                if (NewFacebookManager.getINSTANCE().getAccessToken() != null) {
                                    if (wrappActivity != null) {
                                        if (wrappActivity instanceof TobitLoginActivity) {
                                            try {
                                                ((TobitLoginActivity) wrappActivity).showWaitCursor();
                                            } catch (Exception e) {
                                                Log.d("TobitLoginActivity", "showWaitCursor: " + e.getMessage());
                                            }
                                        }
                                    }
                                    if (authLoginCallback != null) {
                                        AccessToken.getCurrentAccessToken().getPermissions();
                                        authLoginCallback.callback(new AuthLoginResponse(provider, NewFacebookManager.getINSTANCE().getAccessToken()));
                                    }
                                }
                            }
                        });
                    }
                }
                EventBus.getInstance().post(new OnRequestPermissionsChangedEvent(value));
            }
        });
    }

    /**
     * Uses the Facebook id from settings; OnCheckedInEvent is posted once NewFacebookManager
     * reports completion, and nothing runs when login is deactivated.
     */
    public void checkin(Activity activity, CallbackManager callbackManager) {
        if (SlitteApp.getAppModeSettings().isDeactivateLogin())
            return;
        NewFacebookManager.getINSTANCE().checkIn(activity, callbackManager, SettingsManager.getINSTANCE().getFacebookID(), new ICallback() {
            @Override
            public void callback() {
                EventBus.getInstance().post(new OnCheckedInEvent());
            }
        });
    }

    /**
     * The gui flag reaches requestFriends unchanged and results arrive through the given callback;
     * nothing is called when login is deactivated.
     */
    public void loadFBFriends(Activity activity, CallbackManager callbackManager, IValueCallback<JSONArray> callback, boolean gui) {
        if (SlitteApp.getAppModeSettings().isDeactivateLogin())
            return;
        NewFacebookManager.getINSTANCE().requestFriends(activity, callbackManager, gui, callback);
    }

    /**
     * Returns null unless the session has a login type and short token data. getLastName and
     * getPersonID follow the same rule, while getTobitUserID returns 0 instead.
     */
    public String getFirstName() {
        if (getTobitSession().getLoginType() != null) {
            if (getTobitSession().getShortTokenData() != null) {
                return getTobitSession().getShortTokenData().getFirstName();
            }
        }
        return null;
    }

    /**
     * Only a Facebook session gets the picture from NewFacebookManager; any other login type, or
     * none, gives null.
     */
    public String getFacebookProfilePicture() {
        if (getTobitSession().getLoginType() != null &&
                getTobitSession().getLoginType().equals(LoginTypes.Facebook))
            return NewFacebookManager.getINSTANCE().getProfilePicture();
        return null;
    }

    public String getLastName() {
        if (getTobitSession().getLoginType() != null) {
            if (getTobitSession().getShortTokenData() != null) {
                return getTobitSession().getShortTokenData().getLastName();
            }
        }
        return null;
    }

    /**
     * Unlike the other name getters, this one requires LOGGED_IN status rather than just a login
     * type; onLogin saves its result as the stored user name.
     */
    public String getName() {
        if (isLoggedIn()) {
            if (getTobitSession().getShortTokenData() != null) {
                return getTobitSession().getShortTokenData().getName();
            }
        }
        return null;
    }

    /**
     * The short token is returned as the web token; null when the session has no login type.
     */
    public String getWebToken() {
        if (getTobitSession().getLoginType() != null) {
            return getTobitSession().getShortToken();
        }
        return null;
    }

    public String getLongToken() {
        return getTobitSession().getLongToken();
    }

    /**
     * Only the Facebook case returns a value; every other login type leaves the switch and returns
     * null.
     */
    public String getFBAccessToken() {
        if (getTobitSession().getLoginType() != null) {
            switch (getTobitSession().getLoginType()) {
                case Facebook:
                    return NewFacebookManager.getINSTANCE().getAccessToken();
            }
        }
        return null;
    }

    /**
     * Prefers the id held by NewFacebookManager. When that is null it falls back to the Facebook
     * user id in the short token data, and without that data it returns null.
     */
    public String getFBID() {
        if (getTobitSession().getLoginType() != null) {
            switch (getTobitSession().getLoginType()) {
                case Facebook:
                    String id = NewFacebookManager.getINSTANCE().getID();
                    if (id != null)
                        return id;
                    if (getTobitSession().getShortTokenData() != null) {
                        return getTobitSession().getShortTokenData().getFacebookUserID();
                    }
            }
        }
        return null;
    }

    /**
     * 0 stands for no user and is returned when there is no login type or no short token data.
     */
    public int getTobitUserID() {
        if (getTobitSession().getLoginType() != null) {
            if (getTobitSession().getShortTokenData() != null) {
                return getTobitSession().getShortTokenData().getTobitUserID();
            }
        }
        return 0;
    }

    public String getPersonID() {
        if (getTobitSession().getLoginType() != null) {
            if (getTobitSession().getShortTokenData() != null) {
                return getTobitSession().getShortTokenData().getPersonID();
            }
        }

        return null;
    }

    /**
     * Only LOGGED_IN counts; NOT_LOGGED_IN and FORCE_LOGOUT both give false.
     */
    public boolean isLoggedIn() {
        return getTobitSession().getSessionStatus() == SessionStatus.LOGGED_IN;
    }

    /**
     * Checks only the login type, not whether the session status is LOGGED_IN.
     */
    public boolean isFBLoggedIn() {
        return getTobitSession().getLoginType() == LoginTypes.Facebook;
    }

    /**
     * Delivered through the bus registration made in the constructor.
     */
    @Subscribe
    public void onLoginDoneEvent(OnLoginDoneEvent event) {
        event.isSuccess();
    }

    /**
     * Resets state tied to the departed user in this order: the logging person id, the accounts
     * and the app badge. It then posts the account, logout, tab and ID-area events, clears the
     * saved user name and starts the QR code service.
     */
    @Subscribe
    public void onLogoutDoneEvent(OnLogoutDoneEvent event) {
        LoggingManager.getINSTANCE().setPersonId(null);
        AccountManager.getInstance().clearAccounts();
        BadgeUtils.clearBadge(SlitteApp.getAppContext());
        EventBus.getInstance().post(new OnAccountDataLoaded());
        EventBus.getInstance().post(new OnLoggedOutEvent());
        EventBus.getInstance().post(new OnTabsChangedEvent(false, false));
        EventBus.getInstance().post(new OnChaynsIDAreaUpdateEvent());

        Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_USER_NAME", null);

        Intent serviceIntent = new Intent(SlitteApp.getAppContext(), QRCodeUpdateService.class);
        try {
            SlitteApp.getAppContext().startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Session callback for status changes. FORCE_LOGOUT runs logout(false) and nothing more. A
     * LOGGED_IN session first requests an ID token when SlitteApp.isChaynsApp() is true, sets the
     * person id, loads user and account data and saves the name. Example: NOT_LOGGED_IN to
     * LOGGED_IN posts a tab change and requests suffixes, then all data and tabs. It then starts
     * the QR service, posts OnLoggedInEvent(true) and starts Bluetooth.
     */
    @Override
    public void onLogin(SessionStatus currentStatus, SessionStatus previousSessionState, String token) {
        Logger.enter();
        try {
            // Push registration is refreshed for every status, before the FORCE_LOGOUT check.
            SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.PushRegistration));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentStatus == SessionStatus.FORCE_LOGOUT) {
            logout(false);
        } else {
            if (currentStatus == SessionStatus.LOGGED_IN) {

                if (SlitteApp.isChaynsApp()) {
                    getTobitSession().requestIdToken();
                }

                LoggingManager.getINSTANCE().setPersonId(getPersonID());

                try {
                    SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.User));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AccountManager.getInstance().loadAccountData();

                Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_USER_NAME", getName());

            }

            // A real change rebuilds tabs and loads suffixes, except for the NOT_LOGGED_IN that
            // follows FORCE_LOGOUT. An unchanged status such as LOGGED_IN to LOGGED_IN, or that
            // forced-logout follow-up, reloads settings, tabs and ads instead.
            if ((currentStatus != previousSessionState) && !(currentStatus == SessionStatus.NOT_LOGGED_IN && previousSessionState == SessionStatus.FORCE_LOGOUT)) {
                EventBus.getInstance().post(new OnTabsChangedEvent(false, false));
                try {
                    SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Suffixes, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Settings));
                    SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs));
                    SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.ADS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every call that is not a forced logout requests all data and starts the data
            // service, whichever branch ran above.
            SlitteApp.setIsSplashscreenGetSlitteData(true);
            try {
                SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.All));
                SlitteApp.getAppContext().startService(new Intent(SlitteApp.getAppContext(), SlitteDataService.class));
                SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentStatus == SessionStatus.LOGGED_IN) {
                Intent serviceIntent = new Intent(SlitteApp.getAppContext(), QRCodeUpdateService.class);
                try {
                    SlitteApp.getAppContext().startService(serviceIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Depends only on a status change, so NOT_LOGGED_IN after FORCE_LOGOUT still posts
            // OnLoggedInEvent(false) here, though the branch above treated that case as unchanged.
            if (currentStatus != previousSessionState) {
                EventBus.getInstance().post(new OnLoggedInEvent(currentStatus == SessionStatus.LOGGED_IN));
                if (currentStatus == SessionStatus.LOGGED_IN) {
                    if (SlitteApp.isChaynsApp()) {
                        // The Bluetooth person finder starts only on a fresh login when
                        // SlitteApp.isChaynsApp() is true and the preference is not stored as
                        // false.
                        if (Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                            try {
                                BlePersonFinderManager.get(wrappActivity).startBle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onDeviceTokenLogin(SessionStatus currentStatus, SessionStatus previousSessionState, String token) {

    }

    /**
     * Only logs; the token itself is read from the session through getTobitIdToken.
     */
    @Override
    public void onIdToken(String idToken) {
        Log.d("LoginManager", "IdToken is set");
    }

    public String getTobitIdToken() {
        return getTobitSession().getIdToken();
    }

    /**
     * login reads this flag before starting TobitLoginActivity, so callers must reset it to false
     * for a new start to happen.
     */
    public void setLoginActivityStarted(boolean loginActivityStarted) {
        this.loginActivityStarted = loginActivityStarted;
    }

    public boolean getLoingActivityStarted() {
        return loginActivityStarted;
    }

    public void getSession(Activity activity, Bundle bundle) {
    }
}
