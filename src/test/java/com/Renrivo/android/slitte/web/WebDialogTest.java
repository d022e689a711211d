/*
 * Drives the singleton WebDialog under Robolectric, against a plain activity or the app's main
 * screen. It checks the URL and headers the dialog loads, when it counts as shown, that a result
 * is delivered once, how the back key and keyboard act on it, and where links go. Each test first
 * clears static singletons through the reflective field helper. It then builds the dialog with
 * create, which also reads back the private web view so its shadow's WebViewClient can be driven
 * by hand. Delays are checked by stepping AppHost.advance in milliseconds.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.Renrivo.android.sdk.login.tobit.models.SessionV2;
import com.Renrivo.android.slitte.AppHost;
import com.Renrivo.android.slitte.MainScreenTest;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnShowKeyboardEvent;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import standin.StandInServer;

/** The web dialog over the current activity: its page, showing, result, closing and links. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    Activity activity;
    WebDialog dialog;
    ChaynsWebView web;
    /**
     * Collects every result the dialog hands to the callback given in create; JUnit makes a new
     * test instance for each test, so each test starts with an empty list.
     */
    final ArrayList<JsonObject> results = new ArrayList<>();

    /**
     * Reads a declared field by reflection, private ones included, and returns its value after an
     * optional write. The write happens only when value is non-null or target is null: field(null,
     * T, name, null) clears a static field, while field(obj, T, name, null) only reads, so this
     * helper cannot set an instance field to null.
     */
    static Object field(Object target, Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        if (value != null || target == null) f.set(target, value);
        return f.get(target);
    }

    @Before
    public void setUp() throws Exception {
        // Nulled so that a dialog, session or login left by an earlier test does not reach this
        // one; createAndShow relies on there being no session to see no Authorization header.
        field(null, WebDialog.class, "Instance", null);
        field(null, SessionV2.class, "activeSession", null);
        field(null, LoginManager.class, "INSTANCE", null);
        // setup() takes the activity through create, start and resume, so its content view exists
        // for the dialog to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = WebDialog.getInstance();
    }

    @After
    public void tearDown() {
        // The dialog gets the keyboard events in keyboardMovesTheDialog through the shared
        // EventBus; unregistering keeps it from receiving events that later tests post.
        EventBus.getInstance().unregister(dialog);
    }

    /** the dialog as a page asks for it, with its page finished loading when asked */
    void create(String url, boolean finished) throws Exception {
        // Arguments: the activity, results::add as the result callback, three flags, the page URL
        // (null takes the address from resources, as createAndShow checks) and the data map, which
        // createAndShow shows reaching the page as JSON.
        dialog.createWebDialog(activity, results::add, true, true, false, url, Collections.singletonMap("text", "Hi"));
        AppHost.advance(0);
        web = (ChaynsWebView) field(dialog, WebDialog.class, "webviewDialog", null);
        if (finished) {
            // A shadow WebView never finishes a load by itself, so onPageFinished is called on the
            // dialog's own client with the URL last loaded, as a real page would report it.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            AppHost.advance(0);
        }
    }

    View container() throws Exception {
        return (View) field(dialog, WebDialog.class, "rlContainer", null);
    }

    @Test
    public void createAndShow() throws Exception {
        create(null, false);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(activity.getString(R.string.webdialog_url_live).replaceAll("/$", "?colormode=")));
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // setUp cleared the session, so no Authorization header is sent, while X-mychanys is
        // present even without a login.
        assertFalse(headers.containsKey("Authorization"));
        assertTrue(headers.containsKey("X-mychanys"));
        // The dialog does not count as shown until its page reports that it has finished loading.
        assertFalse(dialog.isWebDialogIsShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // After the page finishes, the data map from create is passed to
        // window.dialog.receiveAppCall as JSON, and that script is the last load.
        assertEquals("javascript:window.dialog.receiveAppCall({\"text\":\"Hi\"});", shadowOf(web).getLastLoadedUrl());
        assertTrue(dialog.isWebDialogIsShown());
        // The container hangs directly under the activity's content root, android.R.id.content.
        assertSame(activity.findViewById(android.R.id.content), container().getParent());
        assertEquals(View.VISIBLE, container().getVisibility());
    }

    @Test
    public void urlParametersAndBearerWhenLoggedIn() throws Exception {
        StandInServer server = new StandInServer(0);
        // The address loses its trailing slash; the property is cleared in finally, so it cannot
        // leak into other tests even when an assertion fails.
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
        try {
            LoginManager.getInstance().openTobitSession(activity, "ada@example.org", "analytical-engine", "client");
            // The login completes asynchronously, so the test waits up to 10 000 ms for the web
            // token before it builds the dialog.
            assertTrue(AppHost.waitFor(() -> LoginManager.getInstance().getWebToken() != null, 10000));
            create("https://d.example/x/", false);
            // The given URL loses its trailing slash and gets colormode as one digit, color as six
            // uppercase hex digits, colorscheme, os=Android, displaysize, lang (possibly empty)
            // and fontid.
            assertTrue(shadowOf(web).getLastLoadedUrl().matches(
                    "https://d\\.example/x\\?colormode=\\d&color=[0-9A-F]{6}&colorscheme=\\d+&os=Android&displaysize=[0-9.]+&lang=\\w*&fontid=\\d+"));
            // With a login, the web token goes in the Authorization header as a Bearer token.
            assertEquals("Bearer " + LoginManager.getInstance().getWebToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        } finally {
            System.clearProperty("slitte.server");
            server.stop();
        }
    }

    @Test
    public void resultOnceThenClose() throws Exception {
        create("https://d.example/", true);
        // Two dismissals in a row, and only the first map reaches the callback.
        dialog.dismissWebviewDialog(Collections.singletonMap("ok", 1), false);
        dialog.dismissWebviewDialog(Collections.singletonMap("ok", 2), false);
        // After 1000 ms the container is GONE and the dialog no longer counts as shown.
        AppHost.advance(1000);
        assertEquals("[{\"ok\":1}]", results.toString());
        assertEquals(View.GONE, container().getVisibility());
        assertFalse(dialog.isWebDialogIsShown());
    }

    @Test
    public void backKeyOnTheScreenAsksThePageThenClosesAfterTwoSeconds() throws Exception {
        // Back handling goes through SlitteActivity and its drawer, so the main screen is started
        // through MainScreenTest's setUp and start, and torn down in finally.
        MainScreenTest app = new MainScreenTest();
        app.setUp();
        try {
            SlitteActivity screen = MainScreenTest.start(new Intent());
            DrawerLayout drawer = screen.findViewById(R.id.dlSlitte);
            // The dialog from setUp was made for the plain activity, so the singleton is cleared
            // again to get one for this screen.
            field(null, WebDialog.class, "Instance", null);
            dialog = WebDialog.getInstance();
            activity = screen;
            create("https://d.example/", true);
            // The page's back-button handler is replaced with one that adds null to results, so
            // results.size() counts how often the page was asked.
            web.getChaynsCalls().setCallback(ChaynsWebViewCallback.BACK_BUTTON, v -> results.add(null));
            screen.onBackPressed();
            // At 1900 ms the page has been asked once and the dialog is still up; at 2900 ms it is
            // gone, so the close falls between those two times after the press.
            AppHost.advance(1900);
            assertEquals(1, results.size());
            assertEquals(View.VISIBLE, container().getVisibility());
            AppHost.advance(1000);
            assertEquals(View.GONE, container().getVisibility());
            // The first press leaves the END drawer open and the activity running.
            assertTrue(drawer.isDrawerOpen(GravityCompat.END));
            assertFalse(screen.isFinishing());

            // A second press, with no dialog shown, closes the drawer without asking the page:
            // results stays at one.
            screen.onBackPressed();
            // 500 ms lets the close animation run, but the drawer counts as closed only once
            // computeScroll runs the final frame.
            AppHost.advance(500);
            drawer.computeScroll(); // the frame that ends the slide
            AppHost.advance(0);
            assertFalse(drawer.isDrawerOpen(GravityCompat.END));
            assertEquals(1, results.size());
        } finally {
            app.tearDown();
        }
    }

    @Test
    public void keyboardMovesTheDialog() throws Exception {
        create("https://d.example/", true);
        SlitteApp.setIsActivityInForground(true);
        int margin = ((FrameLayout.LayoutParams) container().getLayoutParams()).bottomMargin;
        // A keyboard of height 300 sets the container's bottom margin to 300; hiding the keyboard
        // puts back the margin read before.
        EventBus.getInstance().post(new OnShowKeyboardEvent(true, 300));
        assertEquals(300, ((FrameLayout.LayoutParams) container().getLayoutParams()).bottomMargin);
        EventBus.getInstance().post(new OnShowKeyboardEvent(false, 0));
        assertEquals(margin, ((FrameLayout.LayoutParams) container().getLayoutParams()).bottomMargin);
    }

    @Test
    public void links() throws Exception {
        create("https://d.example/", true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A tel: link is taken away from the web view (true) and dialled with ACTION_DIAL.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0123"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // A mailto link is split into the address, which becomes the first EXTRA_EMAIL entry, and
        // the subject query parameter, which becomes EXTRA_SUBJECT.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.example?subject=S"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("a@b.example S", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // This other web address opens outside the dialog in a Custom Tab, recognised by the
        // customtabs session extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/"));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://other.example/", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // The dialog's own server URL is not overridden, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, (String) field(dialog, WebDialog.class, "webDialogServerUrl", null)));
    }
}
