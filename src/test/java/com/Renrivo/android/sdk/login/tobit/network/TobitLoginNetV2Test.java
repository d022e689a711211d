/*
 * Calls TobitLoginNetV2 directly against a StandInServer after a real SessionV2 login, to check
 * how each HTTP reply becomes a TobitLoginResponseV2 and which Authorization header each kind of
 * token gets. start points slitte.server at the server and clears the active session through
 * SessionV2Test.restart. The empty LoginInterface methods only let this test act as the session's
 * listener. The server's authRequests records each auth request in order as method, path, header
 * and provider.
 */
package com.Renrivo.android.sdk.login.tobit.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.tobit.interfaces.LoginInterface;
import com.Renrivo.android.sdk.login.tobit.models.SessionStatus;
import com.Renrivo.android.sdk.login.tobit.models.SessionV2;
import com.Renrivo.android.sdk.login.tobit.models.SessionV2Test;
import com.Renrivo.android.sdk.login.tobit.models.json.response.ResponseStatusCode;
import com.Renrivo.android.sdk.login.tobit.models.json.response.TobitLoginResponseV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TobitLoginNetV2Test implements LoginInterface {

    private StandInServer server;
    private final TobitLoginNetV2 net = new TobitLoginNetV2();

    @Before
    public void start() throws Exception {
        server = new StandInServer(0);
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
        SessionV2Test.restart();
    }

    @After
    public void stop() {
        System.clearProperty("slitte.server");
        server.stop();
    }

    public void onLogin(SessionStatus current, SessionStatus previous, String token) { }

    public void onDeviceTokenLogin(SessionStatus current, SessionStatus previous, String token) { }

    public void onIdToken(String idToken) { }

    /** logs in with the password, or with the token when one is given, and waits for the short token */
    private SessionV2 login(String token) throws InterruptedException {
        SessionV2 session = SessionV2.getActiveSession(RuntimeEnvironment.getApplication(), this, null);
        // Kept so the loop below can tell when the session holds a new short token.
        String before = session.getShortToken();
        if (token == null) {
            session.openSession("ada@example.org", "analytical-engine", "client", 378, ok -> { });
        } else {
            session.openSession(LoginTypes.Tobit, token);
        }
        // Compared by reference, so the loop ends when any new token object replaces the old one,
        // null included; it waits at most 250 rounds of 20 ms.
        for (int i = 0; i < 250 && session.getShortToken() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A login that did not finish in time fails here rather than later in the test.
        assertEquals(SessionStatus.LOGGED_IN, session.getSessionStatus());
        return session;
    }

    @Test
    public void repliesByStatusCode() throws Exception {
        SessionV2 session = login(null);
        // 200 with a gzip body (a POST asks for it), parsed with the max-age of "private, max-age=3600"
        TobitLoginResponseV2 id = net.getIdToken(session);
        assertEquals(ResponseStatusCode.SUCCESS, id.getStatus());
        assertEquals(StandInServer.MAX_AGE, id.getCacheControl());
        // The id token has three dot-separated parts.
        assertEquals(3, id.getToken().split("\\.").length);
        // 200 with a plain body (GET); then 401 for the long token that renewal dropped
        assertEquals(ResponseStatusCode.SUCCESS, net.renewLongToken(session).getStatus());
        TobitLoginResponseV2 refused = net.renewLongToken(session);
        // A 401 still yields a response object, with status ERROR_UNAUTHORIZED, while the 404
        // below yields none.
        assertEquals(ResponseStatusCode.ERROR_UNAUTHORIZED, refused.getStatus());
        assertNull(refused.getToken());
        // any other code (404 here) gives null
        System.setProperty("slitte.server", server.url() + "elsewhere");
        assertNull(net.getIdToken(session));
    }

    @Test
    public void headerByTokenType() throws Exception {
        SessionV2 session = login(null);
        net.getIdToken(session);
        String token = "POST /auth.vendor.example/v2/token ";
        String basic = Base64.getEncoder().encodeToString("ada@example.org:analytical-engine".getBytes());
        // The login made the first two requests, Basic with the encoded credentials and then
        // Bearer with the long token; getIdToken made the third with the short token.
        assertEquals(List.of(token + "Basic " + basic + " null", token + "Bearer " + session.getLongToken() + " null",
                token + "Bearer " + session.getShortToken() + " null"), server.authRequests);
        // an access token goes instead of the credentials; Tobit sends no provider
        login("tobit-token-alan");
        // Index 3 is the request that follows the three above.
        assertEquals(token + "Bearer tobit-token-alan null", server.authRequests.get(3));
        // The same session object now holds the user of the token login.
        assertEquals("Alan", session.getShortTokenData().getFirstName());
    }
}
