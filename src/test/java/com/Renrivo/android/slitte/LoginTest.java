/*
 * Drives the app's login paths end to end under Robolectric against a StandInServer. The paths are
 * the login screen TobitLoginActivity with a password, a web redirect and provider SDKs,
 * LoginManager's own openTobitSession, logout, and the app-mode settings. restart clears singleton
 * fields by reflection and starts the Facebook SDK's init provider, so each test begins like a new
 * app start. The Subscribe methods record the app's login, logout and account events in events.
 * Requests finish on other threads, so tests await conditions while idling the main looper, and
 * tests that switch SlitteApp's static flags set them back in finally.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.Renrivo.android.chayns.calls.data.AuthLoginResponse;
import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.facebook.NewFacebookManager;
import com.Renrivo.android.sdk.login.tobit.models.SessionV2;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.events.OnAccountDataLoaded;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedOutEvent;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.Instagram.InstaActivity;
import com.Renrivo.android.slitte.manager.LoggingManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.facebook.AccessToken;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.renrivo.utilities.logger.Log;
import com.squareup.otto.Subscribe;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    /**
     * Filled by the Subscribe methods below, in the order the events are posted.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<TobitLoginActivity> controller;
    private TobitLoginActivity screen;

    @Before
    public void start() throws Exception {
        server = new StandInServer(0);
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
        restart();
        // Registering after restart puts this test on the EventBus that the reset made anew, not
        // on one left over from an earlier test.
        EventBus.getInstance().register(this);
    }

    @After
    public void stop() {
        System.clearProperty("slitte.server");
        server.stop();
    }

    /** a new start of the app: its singletons are made anew, as Android starts the Facebook SDK */
    static void restart() throws Exception {
        // Each class keeps its singleton in a static INSTANCE field; once it is null, the next
        // access is expected to build the object anew.
        for (Class<?> c : Arrays.asList(LoginManager.class, LoggingManager.class, AccountManager.class, EventBus.class, NewFacebookManager.class, SettingsManager.class)) {
            set(c, "INSTANCE", null);
        }
        set(SessionV2.class, "activeSession", null);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on c itself, and passing null as the target
        // works only for static fields.
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** lets the main looper and the session's requests work until the condition holds */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 tries 20 ms apart, about 5 s; the condition is checked once more in the
        // assertion, so a success on the last round still passes.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Subscribe
    public void onAccountDataLoaded(OnAccountDataLoaded event) {
        events.add("accounts");
    }

    @Subscribe
    public void onLoggedIn(OnLoggedInEvent event) {
        events.add("logged in");
    }

    @Subscribe
    public void onLoggedOut(OnLoggedOutEvent event) {
        events.add("logged out");
    }

    private TobitLoginActivity open(Intent intent) {
        controller = Robolectric.buildActivity(TobitLoginActivity.class, intent).setup();
        return screen = controller.get();
    }

    private void logIn(String password) {
        ((EditText) screen.findViewById(R.id.etAlias)).setText("ada@example.org");
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    private boolean waiting() {
        // The wait cursor shows while a login is running; tests use it to tell a running login
        // from a refused or ignored one.
        return screen.findViewById(R.id.pbWaitCursor).getVisibility() == View.VISIBLE;
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // Each started service is written as its short class name and its EXTRA_DATA_TYPE,
            // which is null when absent, e.g. .service.QRCodeUpdateService null.
            if (intent.getComponent() != null) started.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("EXTRA_DATA_TYPE"));
        }
        return started;
    }

    private static boolean flushed() {
        // Returning true lets the flush sit inside an && chain of an await condition, so the log
        // is flushed on every round.
        LoggingManager.getINSTANCE().flush();
        return true;
    }

    @Test
    public void aliasAndPasswordThroughTheLoginScreen() throws Exception {
        open(new Intent());
        logIn("wrong");
        // The cursor shows at once, before the server has answered.
        assertTrue(waiting());
        await(() -> !waiting());
        // A refused login shows the login_failed toast, keeps the screen open and leaves the user
        // logged out.
        assertEquals(screen.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(screen.isFinishing());

        logIn("analytical-engine");
        // The screen finishes once the login succeeds.
        await(screen::isFinishing);
        assertEquals("Ada", LoginManager.getInstance().getFirstName());
        assertEquals(LoginTypes.Tobit, LoginManager.getInstance().getTobitSession().getLoginType());
        // what a login sets off: the user's data, the accounts, the QR codes, the person in the log
        assertTrue(events.toString(), events.containsAll(Arrays.asList("logged in", "accounts")));
        List<String> started = startedServices();
        // A login is expected to start the data service twice, once for push registration and once
        // for the user, and the QR code service once.
        assertTrue(started.toString(), started.containsAll(Arrays.asList(".service.SlitteDataService PushRegistration",
                ".service.SlitteDataService User", ".service.QRCodeUpdateService null")));

        Log.e("LoginTest", "an entry of the app");
        // The entry must reach the server with the logged-in user's person_id attached;
        // isLoggable(6) must hold first.
        await(() -> LoggingManager.getINSTANCE().isLoggable(6) && flushed() && server.logEntries.stream().anyMatch(e -> e.contains("an entry of the app") && e.contains("\"person_id\":\"131-44552\"")));
    }

    @Test
    public void googleThroughTheWebLoginAndItsRedirect() throws Exception {
        open(new Intent()).findViewById(R.id.btnGoogle).performClick();
        // The Google button starts an activity whose data is the web login URL; only its start and
        // its end are checked.
        String url = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith("https://login.example/runtime/v2/index.html?tappid=439482&color=1E6FC8") && url.endsWith("&resetCache&enforceLogin=Google"));

        // a token of a provider that was not asked for is not taken
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("slitte://login?accessToken=facebook-token-ada&provider=Facebook")));
        // The screen asked for Google, so a token that names another provider starts no login and
        // shows no cursor.
        assertFalse(waiting());
        // With the matching provider, the token opens a session, and its success finishes the
        // screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("slitte://login?accessToken=google-token-ada&provider=Google&redirectUri=r")));
        await(screen::isFinishing);
        assertEquals(LoginTypes.Google, LoginManager.getInstance().getTobitSession().getLoginType());
        assertEquals("Ada", LoginManager.getInstance().getFirstName());
    }

    @Test
    public void googleAndAzureOverTheirSdks() throws Exception {
        set(SlitteApp.class, "myChaynsApp", true);
        try {
            // MSAL's answer (an error without a network here, else its sign-in activity, cancelled) reaches the screen
            open(new Intent()).showWaitCursor();
            screen.findViewById(R.id.btnAzure).performClick();
            // Each round answers a started sign-in activity, if there is one, with
            // RESULT_CANCELED, until the cursor is hidden.
            await(() -> {
                ShadowActivity.IntentForResult azure = shadowOf(screen).getNextStartedActivityForResult();
                if (azure != null) shadowOf(screen).receiveResult(azure.intent, Activity.RESULT_CANCELED, new Intent());
                return !waiting();
            });

            screen.findViewById(R.id.btnGoogle).performClick();
            ShadowActivity.IntentForResult google = shadowOf(screen).getNextStartedActivityForResult();
            // Google sign-in is started for a result with GOOGLE_RESULTCODE, which tells the
            // screen how to route the answer.
            assertEquals(TobitLoginActivity.GOOGLE_RESULTCODE, google.requestCode);
            shadowOf(screen).receiveResult(google.intent, Activity.RESULT_CANCELED, new Intent());
            // A cancelled result hides the cursor and logs nobody in.
            assertFalse(waiting());
            // Google's sign-in activity answers with the account it signed in
            GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"tokenId\":\"google-token-ada\",\"expirationTime\":\"0\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"ada\"}");
            // The result carries the account under googleSignInAccount; the cursor shows while its
            // token logs in.
            shadowOf(screen).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
            assertTrue(waiting());
            await(screen::isFinishing);
            assertEquals(LoginTypes.Google, LoginManager.getInstance().getTobitSession().getLoginType());
        } finally {
            set(SlitteApp.class, "myChaynsApp", false);
        }
    }

    @Test
    public void facebookOverNewFacebookManager() throws Exception {
        // Opened for a Facebook login with the email permission; the password button is then
        // hidden.
        open(new Intent().putExtra("INTENT_EXTRA_LOGIN_TYPE_FACEBOOK", "Facebook").putStringArrayListExtra("INTENT_EXTRA_PERMISSIONS", new ArrayList<>(Arrays.asList("email"))));
        assertEquals(View.GONE, screen.findViewById(R.id.btnLogin).getVisibility());
        // no token yet: the Facebook SDK's login is asked, and cancelled
        screen.findViewById(R.id.btnFacebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // A cancelled SDK login leaves NewFacebookManager with no access token.
        shadowOf(screen).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        assertNull(NewFacebookManager.getINSTANCE().getAccessToken());

        // With a current access token, the button logs in straight away, and the token's user ID
        // becomes getFBID.
        AccessToken.setCurrentAccessToken(new AccessToken("facebook-token-ada", "0", "100001815", Arrays.asList("email"), null, null, null, null, null));
        screen.findViewById(R.id.btnFacebook).performClick();
        await(screen::isFinishing);
        assertEquals(LoginTypes.Facebook, LoginManager.getInstance().getTobitSession().getLoginType());
        assertEquals("100001815", LoginManager.getInstance().getFBID());
    }

    @Test
    public void amazonTwitterAndInstagramHandTheirTokenToThePage() throws Exception {
        set(SlitteApp.class, "myChaynsApp", true);
        try {
            List<String> page = new ArrayList<>();
            // Each answer the page would get is written as provider number, token and
            // authorization code.
            com.Renrivo.android.chayns.calls.data.Callback<Object> callback = result -> {
                AuthLoginResponse response = (AuthLoginResponse) result;
                page.add(response.getProvider() + " " + response.getToken() + " " + response.getAuthorizationCode());
            };
            open(new Intent());
            // the stand-ins sign nobody in
            LoginManager.getInstance().authProviderLogin(screen, 3, callback);
            LoginManager.getInstance().authProviderLogin(screen, 5, callback);
            // No account is signed in, so nothing reaches the page and no cursor shows.
            assertEquals(new ArrayList<>(), page);
            assertFalse(waiting());

            // With an authorization set, provider 3 answers with its token and code; with an
            // active session, provider 5 answers with its token and secret.
            AuthorizationManager.setAuthorization(new AuthorizeResult("amazon-token", "amazon-code", "https://r"));
            LoginManager.getInstance().authProviderLogin(screen, 3, callback);
            TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("twitter-token", "secret")));
            LoginManager.getInstance().authProviderLogin(screen, 5, callback);

            // Provider 4 opens InstaActivity; its WebView client catches the redirect URL, takes
            // the code from it and finishes the activity.
            LoginManager.getInstance().authProviderLogin(screen, 4, callback);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            InstaActivity insta = Robolectric.buildActivity(InstaActivity.class, intent).setup().get();
            WebView web = (WebView) shadowOf(insta).getContentView();
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://frontend.example/login/loginRedirect.html?code=insta-code"));
            assertTrue(insta.isFinishing());
            // The answers arrive in request order; provider 4 gives no token, only the code.
            assertEquals(Arrays.asList("3 amazon-token amazon-code", "5 twitter-token secret", "4 null insta-code"), page);
        } finally {
            set(SlitteApp.class, "myChaynsApp", false);
            // Cleared in finally, so later tests find no signed-in provider accounts.
            AuthorizationManager.setAuthorization(null);
            TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        }
    }

    @Test
    public void logoutClearsSessionProvidersAndUserData() throws Exception {
        set(SlitteApp.class, "chaynsApp", true);
        try {
            // The adapter is enabled so that a scan can be registered.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            // A null login type with alias and password logs in without the login screen.
            LoginManager.getInstance().openTobitSession(null, "ada@example.org", "analytical-engine", "client");
            await(() -> LoginManager.getInstance().isLoggedIn());
            // With chaynsApp on, the login registers exactly one Bluetooth LE scan callback.
            assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
            // State that the logout must clear: an SDK access token, a cookie, a stored user image
            // and a notification.
            AccessToken.setCurrentAccessToken(new AccessToken("facebook-token-ada", "0", "100001815", null, null, null, null, null, null));
            CookieManager.getInstance().setCookie("https://site.vendor.example", "session=1");
            File image = new File(FileManager.getImagePath(RuntimeEnvironment.getApplication(), FileManager.eImageTypes.chaynsUserImage, "userimage.jpg"));
            image.getParentFile().mkdirs();
            assertTrue(image.createNewFile());
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            notifications.notify(1, new Notification());
            // Cleared before the logout, which is still expected to post logged in and accounts as
            // well as logged out.
            events.clear();

            LoginManager.getInstance().logout(false);
            // Runs what the logout left on the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(LoginManager.getInstance().isLoggedIn());
            assertNull(LoginManager.getInstance().getWebToken());
            assertNull(AccessToken.getCurrentAccessToken());
            assertNull(CookieManager.getInstance().getCookie("https://site.vendor.example"));
            assertFalse(image.exists());
            // The push list in the preferences is reset to an empty JSON array.
            assertEquals("[]", Preferences.getPreference(RuntimeEnvironment.getApplication(), "PREF_MY_CHAYNS_PUSH", (String) null));
            assertEquals(0, shadowOf(scanner).getScanCallbacks().size());
            assertEquals(0, shadowOf(notifications).size());
            assertTrue(events.toString(), events.containsAll(Arrays.asList("logged in", "accounts", "logged out")));
            assertTrue(startedServices().contains(".service.QRCodeUpdateService null"));
            // the log no longer names the person
            Log.e("LoginTest", "after the logout");
            // flushed comes first, so each round flushes the log before the server's entries are
            // searched.
            await(() -> flushed() && server.logEntries.stream().anyMatch(e -> e.contains("after the logout") && !e.contains("person_id")));
        } finally {
            set(SlitteApp.class, "chaynsApp", false);
        }
    }

    @Test
    public void aNewStartTakesUpTheKeptSessionAndItsProvider() throws Exception {
        // A login with LoginTypes.Azure and a token creates no client app in this run.
        LoginManager.getInstance().openTobitSession(LoginTypes.Azure, "azure-token-alan");
        await(() -> LoginManager.getInstance().isLoggedIn());
        assertNull(LoginManager.getInstance().getAzureClientApp());
        restart();
        assertEquals("Alan", LoginManager.getInstance().getFirstName());
        // After restart the kept session's login type brings the Azure client app up.
        assertNotNull(LoginManager.getInstance().getAzureClientApp());
    }

    @Test
    public void appModeSettingsSwitchLoginAndLogoutOff() throws Exception {
        LoginManager.getInstance().openTobitSession(null, "ada@example.org", "analytical-engine", "client");
        await(() -> LoginManager.getInstance().isLoggedIn());
        // With both switches on, login opens no screen and logout leaves the user logged in.
        SettingsManager.setSettings("{\"appMode\":{\"deactivateLogin\":true,\"deactivateLogout\":true}}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LoginManager.getInstance().login(activity, false, LoginTypes.Tobit);
            assertNull(shadowOf(activity).getNextStartedActivity());
            LoginManager.getInstance().logout(false);
            assertTrue(LoginManager.getInstance().isLoggedIn());
        } finally {
            // Reset in finally, so later tests do not inherit the switches.
            SettingsManager.setSettings("{}");
        }
    }
}
