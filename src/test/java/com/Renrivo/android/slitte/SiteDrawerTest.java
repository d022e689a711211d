/*
 * Checks the drawer that shows the site's page in the main activity: which address it loads, the
 * headers sent with it, the push entry and icon for a logged-in user, reloads on pull and logout,
 * and the page's geolocation, capture and full-screen requests. Each test runs on a MainScreenTest
 * instance, whose setUp and tearDown bracket it and whose local server records every site request
 * in siteRequests. Activities come from MainScreenTest.start, and the web view's current address
 * is read with url.
 */
package com.Renrivo.android.slitte;

import static com.Renrivo.android.slitte.MainScreenTest.start;
import static com.Renrivo.android.slitte.MainScreenTest.url;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedOutEvent;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.MyChaynsPushManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsLocationWebView;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The drawer with the site's page: resolve, headers, push entry and icon, reloads, geolocation. */
@RunWith(RobolectricTestRunner.class)
public class SiteDrawerTest {
    /**
     * A plain instance, not a superclass, so setUp and tearDown here must forward to it. Its
     * server must be running before start is called.
     */
    final MainScreenTest app = new MainScreenTest();

    @Before
    public void setUp() throws Exception {
        app.setUp();
    }

    @After
    public void tearDown() {
        app.tearDown();
    }

    /**
     * For "123-456" this gives the server's url() followed by "site.vendor.example/123-456/page",
     * the address the server answers once a site is resolved.
     */
    String page(String siteId) {
        return app.server.url() + "site.vendor.example/" + siteId + "/page";
    }

    @Test
    public void drawerLoadsTheResolvedSiteWithTheAppsHeaders() {
        SlitteActivity activity = start(new Intent());
        // The drawer at the END side is open as soon as the activity starts.
        assertTrue(activity.m_DrawerLayout.isDrawerOpen(GravityCompat.END));
        assertEquals(page("123-456"), url(activity.webviewChaynsSite));
        Map<String, String> headers = shadowOf(activity.webviewChaynsSite).getLastAdditionalHttpHeaders();
        // The app's version code as a string, which every site request must carry in X-mychanys.
        String version = "" + StaticMethods.getVersionCode(activity);
        assertEquals(version, headers.get("X-mychanys"));
        // Exactly two requests: the resolve of the site, then the page it leads to, each with the
        // version.
        assertEquals("[/site.vendor.example/123-456 null " + version + ", /site.vendor.example/123-456/page null " + version + "]", app.server.siteRequests.toString());
    }

    @Test
    public void failedResolveLoadsTheSitesOwnUrl() {
        // With the server down the resolve fails, so the web view falls back to the site's public
        // address and still sends the version header.
        app.server.stop();
        SlitteActivity activity = start(new Intent());
        assertEquals("https://site.vendor.example/123-456", url(activity.webviewChaynsSite));
        assertEquals("" + StaticMethods.getVersionCode(activity), shadowOf(activity.webviewChaynsSite).getLastAdditionalHttpHeaders().get("X-mychanys"));
    }

    @Test
    public void theResolvesAnswerIsClosed() {
        SlitteActivity activity = start(new Intent());
        boolean[] closed = {false};
        ResponseBody body = new ResponseBody() {
            public MediaType contentType() { return null; }
            public long contentLength() { return 0; }
            public BufferedSource source() { return new Buffer(); }
            @Override public void close() { closed[0] = true; }
        };
        // onResponse is called directly with a null call and a 500 answer. The test needs only the
        // body, which must be closed even though the answer is an error.
        new SiteUrlCallback(activity, null, new Bundle(), new HashMap<>()).onResponse(null, new Response.Builder()
                .request(new Request.Builder().url(page("123-456")).build()).protocol(Protocol.HTTP_1_1).code(500).message("error").body(body).build());
        assertTrue(closed[0]);
    }

    @Test
    public void pushEntryRegisteredOnceForALoggedInUserWithItsIcon() {
        // The session has to be logged in before start, so the first load already carries the
        // user's token.
        LoginManager.getInstance().openTobitSession(null, "ada@example.org", "analytical-engine", "client");
        assertTrue(AppHost.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 10000));
        SlitteActivity activity = start(new Intent());
        // A non-null centerIconDrawable shows the icon request has finished.
        assertTrue(AppHost.waitFor(() -> activity.centerIconDrawable != null, 10000));
        assertTrue(MyChaynsPushManager.getINSTANCE().isMyChaynsPushExist("123-456"));
        assertEquals("Bearer " + LoginManager.getInstance().getWebToken(), shadowOf(activity.webviewChaynsSite).getLastAdditionalHttpHeaders().get("Authorization"));

        // the login again loads the site with the user's headers; the entry stays the one there was
        EventBus.getInstance().post(new OnLoggedInEvent(true));
        // Waiting for five recorded requests lets the reload after the login event finish before
        // the entries are counted.
        assertTrue(AppHost.waitFor(() -> app.server.siteRequests.size() == 5, 10000));
        String entries = Preferences.getPreference(RuntimeEnvironment.getApplication(), "PREF_MY_CHAYNS_PUSH", "");
        // Counts occurrences of "siteId" in the stored text: "{siteId…}" splits into two parts, so
        // one entry gives 1.
        assertEquals(1, entries.split("siteId").length - 1);
        // The icon is fetched once, not again on the second login.
        assertEquals(1, app.server.siteRequests.stream().filter(r -> r.contains("icon.png")).count());
    }

    @Test
    public void pullAndLogoutLoadTheSiteAgain() throws Exception {
        SlitteActivity activity = start(new Intent());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.webviewChaynsSite.getParent();
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection to
        // fire a refresh as a pull would. A renamed field fails here with NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A real pull sets refreshing before calling the listener. The wait below then proves the
        // reload turns it off again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppHost.waitFor(() -> !swipe.isRefreshing(), 10000));
        // Two requests from the start plus the resolve and page of the reload.
        assertEquals(4, app.server.siteRequests.size());
        assertEquals(page("123-456"), url(activity.webviewChaynsSite));

        EventBus.getInstance().post(new OnLoggedOutEvent());
        // The listener is read again after the event, because logout replaces it with a
        // RefreshChaynsSiteWithMapListener.
        assertEquals(RefreshChaynsSiteWithMapListener.class, listener.get(swipe).getClass());
        assertTrue(AppHost.waitFor(() -> app.server.siteRequests.size() == 6, 10000));

        // a pull that cannot reach the site keeps the page it had and tells the user
        app.server.stop();
        // With the server stopped, the pull reaches nothing, so the page's address must stay the
        // same and the site_not_loaded text must appear in the window.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppHost.waitFor(() -> !swipe.isRefreshing(), 10000));
        assertEquals(page("123-456"), url(activity.webviewChaynsSite));
        assertTrue(AppHost.waitFor(() -> MainScreenTest.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.site_not_loaded)), 5000));
    }

    @Test
    public void geolocationAnsweredAfterThePermissionCheck() {
        SlitteActivity activity = start(new Intent());
        WebChromeClient client = shadowOf(activity.webviewChaynsSite).getWebChromeClient();
        ArrayList<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);

        // Location is not granted yet, so the prompt leads to a request for fine location.
        client.onGeolocationPermissionsShowPrompt("https://a.example", callback);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Granting at the application level lets the next check pass without a new request. The
        // expected list then shows the flags each origin was answered with.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        client.onGeolocationPermissionsShowPrompt("https://b.example", callback);
        assertEquals("[https://a.example true false, https://b.example true true]", answers.toString());
    }

    @Test
    public void pageGetsOnlyTheCaptureTheUserAllowedAndFullScreenVideo() {
        SlitteActivity activity = start(new Intent());
        WebChromeClient client = shadowOf(activity.webviewChaynsSite).getWebChromeClient();
        ArrayList<String> answers = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://a.example"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { answers.add(String.join(",", resources)); }
            public void deny() { answers.add("denied"); }
        };
        // The page asks for camera and microphone. Without CAMERA granted it is denied.
        client.onPermissionRequest(request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        client.onPermissionRequest(request);
        // Once CAMERA is granted only video capture is passed to grant; audio is left out.
        assertEquals("[denied, " + PermissionRequest.RESOURCE_VIDEO_CAPTURE + "]", answers.toString());

        // full-screen video covers the window until it is hidden
        View video = new View(activity);
        int[] hidden = {0};
        client.onShowCustomView(video, () -> hidden[0]++);
        assertTrue(((ChaynsLocationWebView.ChaynsLocationWebChromeClient) client).isCustomViewActive());
        // The video sits inside a container that is added to the window's decor view, not to the
        // web view.
        assertSame(activity.getWindow().getDecorView(), video.getParent().getParent());
        client.onHideCustomView();
        assertFalse(((ChaynsLocationWebView.ChaynsLocationWebChromeClient) client).isCustomViewActive());
        assertNull(video.getParent());
        // Hiding detaches the video and calls the page's hide callback exactly once.
        assertEquals(1, hidden[0]);
    }
}
