/*
 * Drives SessionV2 against a local StandInServer whose URL is stored in the system property
 * slitte.server. Every LoginInterface callback, EventBus login or logout event and LoginCallback
 * answer is appended to told, in order. start creates the server, sets the property, drops the
 * active session by reflection and registers on the bus, and stop undoes these steps. Each test
 * starts requests, waits for a given number of entries in told while idling the main looper, and
 * then compares the list.
 */
package com.Renrivo.android.sdk.login.tobit.models;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.events.OnLoginDoneEvent;
import com.Renrivo.android.sdk.login.events.OnLogoutDoneEvent;
import com.Renrivo.android.sdk.login.tobit.interfaces.LoginInterface;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Implementing LoginInterface lets the session report status changes and id tokens straight into
 * told.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionV2Test implements LoginInterface {

    private StandInServer server;
    /** what the LoginInterface, the EventBus and the LoginCallback were told, in order */
    private final List<String> told = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new StandInServer(0);
        // SessionV2 is expected to read this property for each request; renewAndCacheControl
        // changes it in the middle of a test to reach a new server.
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
        restart();
        // Registered after restart, so only this test's events are recorded; the Subscribe methods
        // below append to told.
        EventBus.getInstance().register(this);
    }

    @After
    public void stop() {
        // The bus comes from getInstance and outlives the test, so the subscriber must be removed.
        EventBus.getInstance().unregister(this);
        System.clearProperty("slitte.server");
        server.stop();
    }

    /** drops the session in memory, as a new start of the app does */
    public static void restart() throws Exception {
        // activeSession is static; once it is null, the next getActiveSession builds a session
        // from stored data, as sessionSurvivesARestartWithTheUsersData shows.
        Field active = SessionV2.class.getDeclaredField("activeSession");
        active.setAccessible(true);
        active.set(null, null);
    }

    private SessionV2 session() {
        // The tests rely on getActiveSession returning the kept session, so that several calls
        // within one test see the same one.
        return SessionV2.getActiveSession(RuntimeEnvironment.getApplication(), this, null);
    }

    private void await(int count) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, about 5 s in all, and idles the main looper each
        // time so callbacks posted there run; it stops early once told holds count entries.
        for (int i = 0; i < 250 && told.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count must match exactly, so an extra callback also fails; the message lists what
        // was told.
        assertEquals(told.toString(), count, told.size());
    }

    private void login(String password) throws InterruptedException {
        told.clear();
        session().openSession("ada@example.org", password, "client", 378, ok -> told.add("answer " + ok));
        // The accepted password gives three entries (status change, login event, answer); any
        // other password gives two, with no status change.
        await(password.equals("analytical-engine") ? 3 : 2);
    }

    @Subscribe
    public void onLoginDone(OnLoginDoneEvent event) {
        told.add("login done " + event.isSuccess());
    }

    @Subscribe
    public void onLogoutDone(OnLogoutDoneEvent event) {
        told.add("logout done");
    }

    @Override
    public void onLogin(SessionStatus current, SessionStatus previous, String token) {
        told.add(current + " " + previous + " " + token);
    }

    @Override
    public void onDeviceTokenLogin(SessionStatus current, SessionStatus previous, String token) {
        told.add("device token");
    }

    @Override
    public void onIdToken(String idToken) {
        told.add("id " + idToken);
    }

    @Test
    public void aliasAndPasswordLogin() throws Exception {
        login("wrong");
        // A refused login reports no status change; status stays NOT_LOGGED_IN and the login type
        // stays null.
        assertEquals(List.of("login done false", "answer false"), told);
        assertEquals(SessionStatus.NOT_LOGGED_IN, session().getSessionStatus());
        assertNull(session().getLoginType());

        login("analytical-engine");
        // onLogin reports the current status, the previous status and the new short token, before
        // the login event and the callback answer.
        assertEquals(List.of("LOGGED_IN NOT_LOGGED_IN " + session().getShortToken(), "login done true", "answer true"), told);
        assertEquals(LoginTypes.Tobit, session().getLoginType());
        assertNotNull(session().getLongToken());
    }

    @Test
    public void providerTokenLogin() throws Exception {
        // The server records the token as a Bearer header together with the provider name; under
        // this type the login fails and posts login done false.
        session().openSession(LoginTypes.Facebook, "google-token-ada");
        await(1);
        assertEquals("POST /auth.vendor.example/v2/token Bearer google-token-ada Facebook", server.authRequests.get(0));
        // The same token under LoginTypes.Google succeeds and adds a status change and login done
        // true.
        session().openSession(LoginTypes.Google, "google-token-ada");
        await(3);
        assertEquals(List.of("login done false", "LOGGED_IN NOT_LOGGED_IN " + session().getShortToken(), "login done true"), told);
        assertEquals(LoginTypes.Google, session().getLoginType());
        // The login type is kept in the default shared preferences under LOGIN_TYPE as its
        // ordinal; -1 would mean nothing was stored.
        assertEquals(LoginTypes.Google.ordinal(), PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("LOGIN_TYPE", -1));
    }

    @Test
    public void renewAndCacheControl() throws Exception {
        login("analytical-engine");
        String longToken = session().getLongToken();
        // getCacheConrol is expected as an absolute time in ms, within 5 s: with a max-age of 3600
        // it is now plus 3,600,000.
        long due = System.currentTimeMillis() + StandInServer.MAX_AGE * 1000L;
        assertTrue(Math.abs(session().getCacheConrol() - due) < 5000);

        // Renewing while logged in reports LOGGED_IN to LOGGED_IN with the new short token, and
        // the long token changes too.
        session().forceRenewToken();
        await(4);
        assertEquals("LOGGED_IN LOGGED_IN " + session().getShortToken(), told.get(3));
        assertNotEquals(longToken, session().getLongToken());

        // A fresh server knows none of the tokens issued before, and the forced renewal is
        // expected to end in FORCE_LOGOUT with a null token.
        server.stop();
        server = new StandInServer(0);
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
        session().forceRenewToken();
        await(5);
        assertEquals("FORCE_LOGOUT LOGGED_IN null", told.get(4));
    }

    @Test
    public void idToken() throws Exception {
        login("analytical-engine");
        // The id token arrives through onIdToken as the fourth entry, after the three from the
        // login.
        session().requestIdToken();
        await(4);
        assertEquals("id " + session().getIdToken(), told.get(3));
        assertNotNull(session().getIdToken());
    }

    @Test
    public void logoutClearsAndPostsTheEvent() throws Exception {
        login("analytical-engine");
        // The logout reports at once: entries four and five are checked without an await.
        session().logout();
        assertEquals(List.of("NOT_LOGGED_IN LOGGED_IN null", "logout done"), told.subList(3, 5));
        assertNull(session().getShortToken());
        assertNull(session().getLoginType());
        // After a logout, a restart finds no stored session.
        restart();
        assertEquals(SessionStatus.NOT_LOGGED_IN, session().getSessionStatus());
    }

    @Test
    public void sessionSurvivesARestartWithTheUsersData() throws Exception {
        login("analytical-engine");
        String shortToken = session().getShortToken();
        // The restart rebuilds the session from stored data and keeps the short token, the login
        // type and the user fields of getShortTokenData.
        restart();
        assertEquals(SessionStatus.LOGGED_IN, session().getSessionStatus());
        assertEquals(shortToken, session().getShortToken());
        assertEquals(LoginTypes.Tobit, session().getLoginType());
        ShortTokenData user = session().getShortTokenData();
        // The six fields are joined with |, so one assertion shows them all; the numeric user ID
        // is turned into a string first.
        assertEquals("Ada|Lovelace|Ada Lovelace|131-44552|1815|100001815", String.join("|", user.getFirstName(), user.getLastName(),
                user.getName(), user.getPersonID(), String.valueOf(user.getTobitUserID()), user.getFacebookUserID()));
    }
}
