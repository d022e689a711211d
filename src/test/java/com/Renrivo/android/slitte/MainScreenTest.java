/*
 * Robolectric tests that drive the app from its splash screen to the main screen against a local
 * server, whose URL reaches the app through the slitte.server system property. setUp nulls the
 * static singleton fields by reflection and clears croutons so that each test begins without state
 * from the last one, and tearDown stops the server and clears the property. The static helper
 * start runs the splash activity, takes the activity it starts as the main screen, and waits until
 * the site web view has loaded a URL. The tests then work the bottom bar, the more panel and
 * incoming intents, and the test object itself subscribes to the event bus to record card events.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.sdk.login.tobit.models.SessionV2;
import com.Renrivo.android.slitte.components.MoreBottomTabs;
import com.Renrivo.android.slitte.events.OnNFCCardRecognitionEvent;
import com.Renrivo.android.slitte.events.OnProCardEvent;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.MyChaynsPushManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsSwipeToRefreshWebView;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.StandInServer;

/** The start, the bottom navigation of tapps, a tapp's page, the "more" panel and what intents bring. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Made new in setUp and stopped in tearDown; a test edits its data map (keys tapps and
     * settings) before start to change what the app receives.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // the app's singletons outlive a test in Robolectric's sandbox
        Object[][] singletons = {{EventBus.class, "INSTANCE"}, {SettingsManager.class, "INSTANCE"}, {TabManager.class, "INSTANCE"},
                {BaseNavigationManager.class, "INSTANCE"}, {MyChaynsPushManager.class, "INSTANCE"}, {ColorManager.class, "INSTANCE"},
                {LoginManager.class, "INSTANCE"}, {SessionV2.class, "activeSession"}};
        // Each row pairs a class with the name of a static field; setAccessible lets private
        // fields be written, and set ignores its null target because the fields are static.
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Clears croutons still queued from an earlier test, so that text checks see only this
        // test's notices.
        Crouton.cancelAllCroutons();
        server = new StandInServer(0);
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("slitte.server");
    }

    /** starts the app at its launcher activity, until the main screen has opened its drawer */
    public static SlitteActivity start(Intent intent) {
        // setup() drives the splash activity through create, start and resume, and the activity it
        // launches is only recorded by the shadow application.
        Robolectric.buildActivity(SlitteSplashScreenActivity.class, intent).setup();
        // peekNextStartedActivity looks without consuming the intent, so openStartedActivity can
        // still take it; the splash screen gets up to 10000 ms.
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        SlitteActivity activity = (SlitteActivity) AppHost.openStartedActivity();
        // Lets 500 ms of clock pass so that work the new activity posted runs before the wait.
        AppHost.advance(500);
        // Both checks are needed: the field can still be null, and a web view with no load yet has
        // no last URL.
        assertTrue(AppHost.waitFor(() -> activity.webviewChaynsSite != null && url(activity.webviewChaynsSite) != null, 10000));
        return activity;
    }

    static String url(WebView view) {
        // The shadow records the URL of the last load instead of rendering, so tests compare
        // strings.
        return shadowOf(view).getLastLoadedUrl();
    }

    static ChaynsWebView page(SlitteActivity activity) {
        // Works only while the current fragment is a NewURLFragment; any other fragment fails the
        // cast.
        return ((NewURLFragment) activity.m_navigationManager.getCurrentFragment()).getWebView();
    }

    /**
     * Keeps menu order, so a bar of two items gives a string such as [One, Two].
     */
    static String titles(Menu menu) {
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle());
        return titles.toString();
    }

    static String tapp(String name) {
        // The tapp URL the default server data uses, e.g. tapp("events") for the Events tab.
        return "https://site.vendor.example/123-456/tapp/" + name;
    }

    @Test
    public void startShowsTheServersTappsAndTheFirstTapp() {
        SlitteActivity activity = start(new Intent());
        Menu menu = activity.bottomNavigationView.getMenu();
        // Menu item ids are the tapp IDs here, so findItem(1) and getCurrentTappId both point at
        // Home.
        assertEquals("[Home, News, Events, Gallery, More]", titles(menu));
        assertTrue(menu.findItem(1).isChecked());
        assertEquals(1, TabManager.getINSTANCE().getCurrentTappId());
        assertEquals(tapp("home"), url(page(activity)));
    }

    @Test
    public void selectReselectAndPull() {
        SlitteActivity activity = start(new Intent());
        // Selecting item 3 switches to tapp 3 and replaces the fragment, so page is read only
        // after the switch.
        activity.bottomNavigationView.setSelectedItemId(3);
        ChaynsWebView events = page(activity);
        assertEquals(3, TabManager.getINSTANCE().getCurrentTappId());
        assertEquals(tapp("events"), url(events));
        // Selecting the already selected item again reloads the page without cache and shows the
        // refresh spinner.
        activity.bottomNavigationView.setSelectedItemId(3);
        ChaynsSwipeToRefreshWebView swipe = (ChaynsSwipeToRefreshWebView) events.getParent();
        assertEquals(WebSettings.LOAD_NO_CACHE, events.getSettings().getCacheMode());
        assertTrue(swipe.isRefreshing());
        // Robolectric never finishes a load by itself, so the test calls the web view client's
        // onPageFinished, which is what stops the spinner.
        shadowOf(events).getWebViewClient().onPageFinished(events, tapp("events"));
        assertFalse(swipe.isRefreshing());

        // a tapp chosen with a URL parameter loads with it once; a pull loads it without
        EventBus.getInstance().post(new OnSelectTapEvent(2, "?from=push", OnSelectTapEvent.TapEventType.TAPPID, false));
        // The event changed the fragment, so the News web view is fetched again.
        ChaynsWebView news = page(activity);
        assertEquals(tapp("news") + "?from=push", url(news));
        ((ChaynsSwipeToRefreshWebView) news.getParent()).onRefresh();
        // After the pull the page loads the plain tapp URL and the stored parameter for tapp 2 is
        // gone.
        shadowOf(news).getWebViewClient().onPageFinished(news, tapp("news"));
        assertEquals(tapp("news"), url(news));
        assertNull(SlitteApp.getTappURLParam(2));
        // A tapp chosen through the event also checks its item in the bar.
        assertTrue(activity.bottomNavigationView.getMenu().findItem(2).isChecked());
    }

    @Test
    public void morePanelRows() {
        SlitteActivity activity = start(new Intent());
        activity.bottomNavigationView.setSelectedItemId(SlitteActivity.MORE_ITEM_ID);
        ViewGroup main = activity.findViewById(R.id.rlMainContainer);
        // The more panel is added as the container's last child.
        MoreBottomTabs more = (MoreBottomTabs) main.getChildAt(main.getChildCount() - 1);
        assertEquals(View.VISIBLE, more.getVisibility());
        ListView list = (ListView) ((ViewGroup) more.getChildAt(1)).getChildAt(0);
        ArrayList<CharSequence> rows = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tapp_text)).getText());
        }
        assertEquals("[Menu, About, Contact, Settings]", rows.toString());
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.tvUserName));

        // Row 1 (Menu, tapp 5) opens in place, and the More item stays checked because the tapp is
        // not on the bar.
        list.performItemClick(null, 1, 1);
        assertEquals(5, TabManager.getINSTANCE().getCurrentTappId());
        assertTrue(activity.bottomNavigationView.getMenu().findItem(SlitteActivity.MORE_ITEM_ID).isChecked());
        // Row 3 (Contact) opens in a WebActivity with its URL in the extra, and row 4 opens the
        // settings screen.
        list.performItemClick(null, 3, 3);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(tapp("contact"), web.getStringExtra("INTENT_EXTRA_URL_EXTERN"));
        list.performItemClick(null, 4, 4);
        assertEquals(SlittePreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        more.show();
        more.getChildAt(0).performClick();
        // The hide is not done at once, so 500 ms pass before the visibility check.
        AppHost.advance(500);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void fewerTappsThanTheBarHolds() {
        // Only two tapps: the bar shows just those, with no More item, and the first one, ID 8,
        // becomes current.
        server.data.put("tapps", "[{\"tappID\": 8, \"text\": \"One\", \"url\": \"https://a.example/1\", \"icon\": \"fa-home\"},"
                + "{\"tappID\": 9, \"text\": \"Two\", \"url\": \"https://a.example/2\", \"icon\": \"fa-star\"}]");
        SlitteActivity activity = start(new Intent());
        assertEquals("[One, Two]", titles(activity.bottomNavigationView.getMenu()));
        assertEquals(8, TabManager.getINSTANCE().getCurrentTappId());
    }

    @Test
    public void forcedLoginOpensTheIntroScreenOnce() {
        // Plain text replacement, so the default settings must contain this exact substring.
        server.data.put("settings", server.data.get("settings").replace("\"forceLogin\": false", "\"forceLogin\": true"));
        SlitteActivity activity = start(new Intent());
        assertEquals(StartLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity already took the login intent, so a null here shows that a resume
        // does not start the login screen again.
        activity.onPause();
        activity.onResume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDataLoadShowsTheNoticeAndLoadsAgain() {
        String tapps = server.data.remove("tapps");
        Robolectric.buildActivity(SlitteSplashScreenActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        // the server has the data again before the main screen asks for it
        server.data.put("tapps", tapps);
        SlitteActivity activity = (SlitteActivity) AppHost.openStartedActivity();
        // The first load failed, so the bar starts empty until the notice appears and the load is
        // repeated.
        assertEquals(0, activity.bottomNavigationView.getMenu().size());
        assertTrue(AppHost.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.data_not_loaded)), 5000));
        assertTrue(AppHost.waitFor(() -> activity.bottomNavigationView.getMenu().size() == 5, 10000));
    }

    static String texts(View view) {
        // A TextView, and so any subclass of it, ends the descent; a group holding texts A and B
        // gives "A\nB\n".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    final ArrayList<String> cards = new ArrayList<>();

    @Subscribe
    public void onCard(OnNFCCardRecognitionEvent event) {
        // Otto picks the handler by the parameter's type, so each card event type lands in its own
        // method.
        cards.add("recognised " + event.isConnected());
    }

    @Subscribe
    public void onProCard(OnProCardEvent event) {
        cards.add("pro card " + event.getRFID());
    }

    @Test
    public void intentsClicksAndTheTappIndex() {
        // The index counts from zero: index 2 is the third tapp, Events, ID 3.
        SlitteActivity activity = start(new Intent().putExtra(SlitteActivity.INTENT_EXTRA_TAPP_INDEX, 2));
        assertEquals(3, TabManager.getINSTANCE().getCurrentTappId());

        EventBus.getInstance().register(this);
        // The tag id bytes 4 and 0xAB come out as "04AB", each byte as two upper-case hex digits.
        activity.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{4, (byte) 0xAB}));
        assertEquals("[recognised true, pro card 04AB]", cards.toString());

        // A view link to another site switches the site: the path 789-1 becomes siteId and its
        // page loads from the local server.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.vendor.example/789-1")));
        assertTrue(AppHost.waitFor(() -> (server.url() + "site.vendor.example/789-1/page").equals(url(activity.webviewChaynsSite)), 10000));
        assertEquals("789-1", activity.siteId);

        activity.centerIcon.performClick();
        assertEquals(View.GONE, activity.centerIcon.getVisibility());
    }
}
