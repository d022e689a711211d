package com.Renrivo.android.slitte;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.components.MoreBottomTabs;
import com.Renrivo.android.slitte.data.model.MyChaynsPushData;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnBackPressedEvent;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedOutEvent;
import com.Renrivo.android.slitte.events.OnNFCCardRecognitionEvent;
import com.Renrivo.android.slitte.events.OnProCardEvent;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.events.OnShowNotificationEvent;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.MyChaynsPushManager;
import com.Renrivo.android.slitte.manager.NotificationManager;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsLocationWebView;
import com.Renrivo.android.slitte.web.WebDialog;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The main screen: the location's tapps in the bottom navigation (past the fourth, the fifth item
 * opens the "more" panel), the chosen tapp's page above it, and a drawer with the site's own page,
 * which opens when the screen's intro animation ends.
 */
public class SlitteActivity extends BaseActivity {
    /** extras the splash screen hands over: a notice for the user, the data type it failed to load, a tapp to show */
    static final String INTENT_EXTRA_SPLASH_NOTIFICATION = "INTENT_EXTRA_SPLASH_NOTIFICATION";
    static final String INTENT_EXTRA_SPLASH_NOTIFICATION_TYPE = "INTENT_EXTRA_SPLASH_NOTIFICATION_TYPE";
    static final String INTENT_EXTRA_TAPP_INDEX = "INTENT_EXTRA_TAPP_INDEX";
    /** the site a location intent carries */
    static final String INTENT_EXTRA_LOCATION_URL = "INTENT_EXTRA_LOCATION_URL";
    /** the bottom navigation item that opens the "more" panel */
    static final int MORE_ITEM_ID = Integer.MAX_VALUE;

    private static SlitteActivity Instance;

    GeolocationPermissions.Callback geoLocationCallback;
    String geoLocationString;
    BaseNavigationManager m_navigationManager;
    ImageView centerIcon;
    View rlChaynsContent;
    DrawerLayout m_DrawerLayout;
    BottomNavigationView bottomNavigationView;
    int firstTappId;
    /** the own bottom bar of the myChayns build; this build has the BottomNavigationView only */
    CustomBottomNavigation customBottomNavigationView;
    ColorManager.MODE chaynsSiteColorMode;
    int mainColor;
    String externalUrl;
    Bitmap centerIconDrawable;
    boolean login;
    boolean noPushNotification;
    String siteId;
    WebView webviewChaynsSite;
    View pbChaynsWebview;

    private SwipeRefreshLayout srlChaynsSite;
    /** the site's own URL, which a resolve starts from */
    private String chaynsSiteUrl;
    /** the site's data for its callbacks: its icon under "icon" */
    private Bundle chaynsSiteBundle = new Bundle();
    /**
     * read by onOnIntercept at the moment a resolve request is sent
     */
    private Map<String, String> chaynsSiteHeaders = new HashMap<>();
    private MoreBottomTabs moreBottomTabs;
    private boolean startLoginActivityOpened;

    interface CustomBottomNavigation {
        void clearSelection();

        void setViewBackgroundColor(int color);
    }

    public static SlitteActivity getInstance() {
        return Instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the static run methods reach the screen through this reference
        Instance = this;
        setContentView(R.layout.activity_slitte);
        m_DrawerLayout = findViewById(R.id.dlSlitte);
        rlChaynsContent = findViewById(R.id.rlChaynsContent);
        srlChaynsSite = findViewById(R.id.srlChaynsSite);
        pbChaynsWebview = findViewById(R.id.pbChaynsWebview);
        centerIcon = findViewById(R.id.centerIcon);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        m_navigationManager = BaseNavigationManager.getINSTANCE();
        chaynsSiteColorMode = SettingsManager.getINSTANCE().getThemeMode();
        mainColor = SlitteApp.getDefaultColorSchemeColor();
        siteId = SlitteApp.getSiteID();
        // the site's URL is the configured base followed by the site id
        chaynsSiteUrl = getString(R.string.chayns_site_url) + siteId;
        externalUrl = chaynsSiteUrl;
        login = LoginManager.getInstance().isLoggedIn();
        // the push preference counts as on when it was never set
        noPushNotification = !Preferences.getPreference(this, "PREF_SETTINGS_PUSH", true);

        bottomNavigationView.setOnNavigationItemSelectedListener(NavigationSelectListener.create(this));
        bottomNavigationView.setOnNavigationItemReselectedListener(NavigationReselectListener.create(this));
        centerIcon.setOnClickListener(ViewClickListener.create(this));
        buildTapps();
        // posted, so the first tapp is shown after onCreate has finished
        bottomNavigationView.post(SelectTabEventRunnable.create(this));

        Animation intro = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        intro.setAnimationListener(new SlitteActivityAnimationListener(this));
        findViewById(R.id.rlMainContainer).startAnimation(intro);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // later getIntent() calls see this intent, not the one the screen was started with
        setIntent(intent);
        if (intent.getBooleanExtra("INTENT_ACTION_RELOAD_TAPP", false)) {
            Fragment fragment = m_navigationManager.getCurrentFragment();
            if (fragment instanceof NewURLFragment) ((NewURLFragment) fragment).reload();
        }
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a forced login keeps the intro screen over the main screen until somebody is logged in
        if (SettingsManager.getINSTANCE().isForceLogin() && !LoginManager.getInstance().isLoggedIn() && !startLoginActivityOpened) {
            setStartLoginActivityOpened(true);
            startActivity(new Intent(this, StartLoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // only cleared when this is the registered screen, so a newer screen created before this
        // one is destroyed keeps its reference
        if (Instance == this) Instance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // a web dialog shown over the screen takes the back key first
        if (WebDialog.getInstance().isWebDialogIsShown()) {
            EventBus.getInstance().post(new OnBackPressedEvent());
        } else if (m_DrawerLayout.isDrawerOpen(GravityCompat.END)) {
            m_DrawerLayout.closeDrawer(GravityCompat.END);
        } else if (moreBottomTabs != null && moreBottomTabs.getVisibility() == View.VISIBLE) {
            hideMoreTabsView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    /** what an intent brings: an NFC tag, a site to show, the splash screen's notice or tapp */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            runOnUiThread(NfcDiscoveredRunnable.create(this, intent));
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_EXTRA_LOCATION_URL, intent.getData().toString());
            runOnUiThread(SelectLocationIntentRunnable.create(bundle));
        }
        // the notice is posted before the data request for the type is started
        String notification = intent.getStringExtra(INTENT_EXTRA_SPLASH_NOTIFICATION);
        if (notification != null) {
            runOnUiThread(SplashNotificationRunnable.create(notification));
            // the type is a Globals.eDataTypes ordinal; without it all data is asked for again
            runOnUiThread(SplashNotificationTypeRunnable.create(intent.getIntExtra(INTENT_EXTRA_SPLASH_NOTIFICATION_TYPE, Globals.eDataTypes.All.ordinal())));
        }
        if (intent.hasExtra(INTENT_EXTRA_TAPP_INDEX)) {
            // posted on the bar after the first-tapp selection posted in onCreate, so this tapp
            // replaces it; an index outside the tapps is ignored
            bottomNavigationView.post(SplashNotificationIndexRunnable.create(this, intent.getIntExtra(INTENT_EXTRA_TAPP_INDEX, 0)));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // tapps

    /** puts TabManager's tapps into the bottom navigation: all when they fit, else four and "more" */
    private void buildTapps() {
        ArrayList<Tab> tapps = TabManager.getINSTANCE().getTapps();
        Menu menu = bottomNavigationView.getMenu();
        menu.clear();
        // more than five tapps leave room for four plus "more"; exactly five all fit. With 7
        // tapps, 4 are in the bar and the panel has 5 rows: the user, tapps 4 to 6, and the
        // settings
        int inBar = tapps.size() > 5 ? 4 : tapps.size();
        for (int i = 0; i < inBar; i++) {
            Tab tab = tapps.get(i);
            menu.add(0, tab.getTappID(), i, tab.getText()).setIcon(new BitmapDrawable(getResources(), iconAsBitmap(tab.getIcon(), false)));
        }
        ViewGroup mainContainer = findViewById(R.id.rlMainContainer);
        // a rebuild (onTabsChanged) drops the old panel first, so panels never pile up; with five
        // tapps or fewer the field stays null
        if (moreBottomTabs != null) mainContainer.removeView(moreBottomTabs);
        moreBottomTabs = null;
        if (tapps.size() > 5) {
            menu.add(0, MORE_ITEM_ID, 4, R.string.more).setIcon(new BitmapDrawable(getResources(), iconAsBitmap("fa-ellipsis-h", false)));
            // the panel's first row shows the user, its last opens the settings
            ArrayList<Tab> moreTabs = new ArrayList<>();
            // the user and settings rows carry tapp id 0
            moreTabs.add(new Tab(0, LoginManager.getInstance().getName(), "", "fa-user"));
            // the tapps past the fourth, which the bar has no room for
            moreTabs.addAll(tapps.subList(4, tapps.size()));
            moreTabs.add(new Tab(0, getString(R.string.settings), "", "fa-cog"));
            moreBottomTabs = new MoreBottomTabs(this, mainContainer, moreTabs);
        }
        // 0 when there are no tapps
        firstTappId = tapps.isEmpty() ? 0 : tapps.get(0).getTappID();
    }

    @Subscribe
    public void onTabsChanged(OnTabsChangedEvent event) {
        buildTapps();
        if (event.isSelectFirstTapp()) {
            bottomNavigationView.post(SelectTabEventRunnable.create(this));
        } else {
            // the tapp shown before stays checked after the rebuild
            markSelected(TabManager.getINSTANCE().getCurrentTappId());
        }
    }

    /** shows the event's tapp; from any thread (also as a bus event) */
    @Subscribe
    public void onSelectTabEvent(OnSelectTapEvent event) {
        // runs at once when called on the UI thread, else queued there
        runOnUiThread(SelectTabEventWithTapRunnable.create(this, event));
    }

    /** checks the tapp's item in the bottom navigation, or "more" for a tapp of the panel */
    private void markSelected(int tappId) {
        Menu menu = bottomNavigationView.getMenu();
        // exclusive, so checking this item unchecks the one checked before
        menu.setGroupCheckable(0, true, true);
        MenuItem item = menu.findItem(tappId);
        // a tapp that is not in the bar sits in the panel, so "more" is checked for it; when
        // neither item exists nothing is checked
        if (item == null) item = menu.findItem(MORE_ITEM_ID);
        if (item != null) item.setChecked(true);
    }

    public void setSelectedTabPosition(int position) {
        Menu menu = bottomNavigationView.getMenu();
        // a position past the last item is ignored
        if (position < menu.size()) {
            menu.setGroupCheckable(0, true, true);
            menu.getItem(position).setChecked(true);
        }
    }

    public void hideMoreTabsView() {
        moreBottomTabs.hide();
        // the bar shows the current tapp again instead of "more"
        markSelected(TabManager.getINSTANCE().getCurrentTappId());
    }

    /** unchecks every item of the bottom navigation */
    public void clearBottomViewSelection() {
        Menu menu = bottomNavigationView.getMenu();
        // with the group exclusive, setChecked(false) would check the item instead of clearing it,
        // so exclusivity is off while every item is cleared
        menu.setGroupCheckable(0, true, false);
        for (int i = 0; i < menu.size(); i++) menu.getItem(i).setChecked(false);
        // exclusive again, so that checking one item later unchecks the others
        menu.setGroupCheckable(0, true, true);
    }

    /** the tapp's FontAwesome icon ("fa-home") drawn in the location's color, or in white */
    public Bitmap iconAsBitmap(String icon, boolean white) {
        Iconify.IconValue value;
        try {
            // "fa-home" becomes the enum name "fa_home"; an unknown name
            // (IllegalArgumentException) or a null icon (NullPointerException) falls back to
            // fa_circle
            value = Iconify.IconValue.valueOf(icon.replace('-', '_'));
        } catch (RuntimeException e) {
            value = Iconify.IconValue.fa_circle;
        }
        // 24 dp in the location's main color unless white is asked for
        IconDrawable drawable = new IconDrawable(this, value).sizeDp(24).color(white ? Color.WHITE : mainColor);
        // ARGB_8888 keeps the area around the glyph transparent
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public int getTappBackground(ColorManager.MODE mode, int color) {
        return new ColorManager(color, mode).getTappBackground();
    }

    public void setStartLoginActivityOpened(boolean opened) {
        startLoginActivityOpened = opened;
    }

    /** permissions a login asked for go to the site page's calls */
    public void setFBPermissions(ArrayList<String> fbPermissions) {
        if (webviewChaynsSite instanceof ChaynsLocationWebView) {
            ((ChaynsLocationWebView) webviewChaynsSite).getChaynsCalls().setFBPermissions(fbPermissions);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // the site drawer

    /** loads the site (see runCreateChaynsSiteView) and opens the drawer with it */
    public void openExternalUrlInDrawer() {
        // on the UI thread this builds the view at once, before the opening below is posted
        runOnUiThread(ChaynsSiteViewRunnable.create(this, chaynsSiteBundle));
        // after the caller's lock of the drawer: the app may still open a drawer that is locked closed
        m_DrawerLayout.post(() -> m_DrawerLayout.openDrawer(GravityCompat.END, false));
    }

    /** the app's headers for the site: the user's token when logged in, the app's version */
    Map<String, String> getChaynsSiteHeaders() {
        Map<String, String> headers = new HashMap<>();
        String token = LoginManager.getInstance().getWebToken();
        // without a token the site is asked for without an Authorization header
        if (token != null) headers.put("Authorization", "Bearer " + token);
        // the app's version code as text
        headers.put("X-mychanys", "" + StaticMethods.getVersionCode(this));
        return headers;
    }

    /** the request that resolves the site's URL, sent with chaynsSiteHeaders (by onOnIntercept) */
    private Call chaynsSiteCall() {
        // the interceptor reads chaynsSiteHeaders when the request goes out, so the field has to
        // be set before enqueue (see loadChaynsSite and runRefreshChaynsSiteWithMap)
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ChaynsInterceptor.create(this)).build();
        return client.newCall(new Request.Builder().url(SlitteURLHelper.server(chaynsSiteUrl)).build());
    }

    /** resolves the site's URL and loads the result (SiteUrlCallback), registering its push entry */
    void loadChaynsSite(String additionParam, Bundle bundle, Map<String, String> headers) {
        // set before the call is enqueued; the interceptor adds these headers to the resolve
        // request
        chaynsSiteHeaders = headers;
        // a new resolve starts from the site's own URL
        externalUrl = chaynsSiteUrl;
        chaynsSiteCall().enqueue(new SiteUrlCallback(this, additionParam, bundle, headers));
    }

    public Response onOnIntercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        // header() replaces a value of the same name that the request already has
        for (Map.Entry<String, String> header : chaynsSiteHeaders.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return chain.proceed(request.build());
    }

    /** fetches the site's icon (off the UI thread) into the site's bundle and shows it in the centre */
    public void getChaynsViewIcon(String iconUrl) throws IOException {
        // a blocking call; runCreateChaynsSiteView starts it on its own thread. The response is
        // closed by the try, and nothing is stored unless the status is 200
        Request request = new Request.Builder().url(SlitteURLHelper.server(iconUrl)).build();
        byte[] icon;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.code() != 200) throw new IOException(iconUrl + " answered " + response.code());
            icon = response.body().bytes();
        }
        // kept in the site's bundle so a failed pull can show the icon again
        // (SiteCallback.runFailureWithBundle)
        chaynsSiteBundle.putByteArray("icon", icon);
        // null when the bytes are no image, and showCenterIcon then leaves the centre as it is
        centerIconDrawable = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        runOnUiThread(this::showCenterIcon);
    }

    private void showCenterIcon() {
        if (centerIconDrawable != null) {
            pbChaynsWebview.setVisibility(View.GONE);
            centerIcon.setImageBitmap(centerIconDrawable);
        }
    }

    /** after a login or logout the site is loaded again with the new headers, and so is each pull */
    @Subscribe
    public void onLoggedIn(OnLoggedInEvent event) {
        // the listener replaces the pull listener; it only runs now when the site view exists,
        // otherwise the next pull uses it
        reloadChaynsSite(event.isLoggedIn() ? ReloginRefreshListener.create(this, getChaynsSiteHeaders()) : RefreshChaynsSiteWithMapListener.create(this, getChaynsSiteHeaders()));
    }

    @Subscribe
    public void onLoggedOut(OnLoggedOutEvent event) {
        reloadChaynsSite(RefreshChaynsSiteWithMapListener.create(this, getChaynsSiteHeaders()));
    }

    private void reloadChaynsSite(SwipeRefreshLayout.OnRefreshListener listener) {
        srlChaynsSite.setOnRefreshListener(listener);
        // a pull listener already set is replaced; a site view that does not exist yet is not
        // loaded
        if (webviewChaynsSite != null) listener.onRefresh();
    }

    @Subscribe
    public void onShowNotification(OnShowNotificationEvent event) {
        runOnUiThread(SplashNotificationTextRunnable.create(event.getMessage()));
    }

    // ---------------------------------------------------------------------------------------------
    // what the wrappers run

    /** selects the first tapp */
    static void runSelectTabEvent(SlitteActivity activity) {
        // no URL parameter and no forced reload
        activity.onSelectTabEvent(new OnSelectTapEvent(activity.firstTappId, null, OnSelectTapEvent.TapEventType.FIRSTTAPP, false));
    }

    /** shows the event's tapp (its URL parameter kept for the next load) and records it as the current one */
    static void runSelectTabEventWithTap(SlitteActivity activity, OnSelectTapEvent event) {
        Tab tab = TabManager.getINSTANCE().getTapp(event.getTappId());
        // an id TabManager does not know is ignored: nothing is shown, recorded or checked
        if (tab == null) return;
        if (event.getUrlParameter() != null) SlitteApp.setTappURLParam(tab.getTappID(), event.getUrlParameter());
        TabManager.getINSTANCE().setCurrentTappId(tab.getTappID());
        // a URL parameter forces a reload so the page gets the new parameter
        activity.m_navigationManager.showTapp(activity, R.id.flContent, tab, event.isForceReload() || event.getUrlParameter() != null);
        activity.markSelected(tab.getTappID());
    }

    /** builds the drawer's site view once, then resolves and loads the site with the bundle */
    static void runCreateChaynsSiteView(SlitteActivity activity, Bundle bundle) {
        // the view is built once; later calls only resolve and load the site again
        if (activity.webviewChaynsSite == null) {
            ChaynsLocationWebView webView = new ChaynsLocationWebView(activity);
            webView.setWebChromeClient(new ChaynsLocationChromeClient(activity, webView));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    activity.pbChaynsWebview.setVisibility(View.GONE);
                }
            });
            // in the swipe layout, a pull on the page calls the refresh listener
            activity.srlChaynsSite.addView(webView);
            activity.srlChaynsSite.setOnRefreshListener(RefreshChaynsSiteListener.create(activity));
            activity.webviewChaynsSite = webView;
        }
        activity.loadChaynsSite(null, bundle, activity.getChaynsSiteHeaders());
        MyChaynsPushData pushData = MyChaynsPushManager.getINSTANCE().getMyChaynsPushData(activity.siteId);
        if (pushData != null) {
            // its own thread, because getChaynsViewIcon blocks on the network
            new Thread(PushDataRunnable.create(activity, pushData)).start();
        }
    }

    /** opens the drawer with the site a location intent chose; its bundle replaces the site's */
    static void runChaynsSiteViewBundle(SlitteActivity activity, Bundle bundle) {
        activity.chaynsSiteBundle = bundle;
        activity.openExternalUrlInDrawer();
    }

    /** the user's notice from the splash screen goes out as the app's notification */
    static void runSplashNotification(String text) {
        EventBus.getInstance().post(new OnShowNotificationEvent(text));
    }

    /** shows the text over the main screen */
    static void runSplashNotificationText(String text) {
        NotificationManager.getInstace().showCrouton(getInstance(), text);
    }

    /** asks the data service again for the data (a Globals.eDataTypes ordinal) the splash screen could not load */
    static void runSplashNotificationType(int type) {
        // the ordinal comes from handleIntent and is turned back into its data type
        SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.values()[type]));
    }

    /** the tapp at the position the splash screen was asked for becomes the one shown at start */
    static void runSplashNotificationIndex(SlitteActivity activity, int index) {
        ArrayList<Tab> tapps = TabManager.getINSTANCE().getTapps();
        if (index >= 0 && index < tapps.size()) {
            activity.firstTappId = tapps.get(index).getTappID();
            runSelectTabEvent(activity);
        }
    }

    /** makes the site of the intent's URL the drawer's site and opens it there */
    static void runSelectLocationIntent(Bundle bundle) {
        SlitteActivity activity = getInstance();
        Uri uri = Uri.parse(bundle.getString(INTENT_EXTRA_LOCATION_URL));
        activity.chaynsSiteUrl = uri.toString();
        // the last path segment of the intent's URL becomes the site id, and the URL itself the
        // base of later resolves
        activity.siteId = uri.getLastPathSegment();
        // a new bundle, so the previous site's icon is not shown for this one
        activity.rlChaynsContent.post(ChaynsSiteViewBundleRunnable.create(activity, new Bundle()));
    }

    /** a tap on the centre icon takes it away from the site's page */
    static void handleViewClick(SlitteActivity activity, View view) {
        if (view == activity.centerIcon) {
            view.setVisibility(View.GONE);
        }
    }

    static boolean handleNavigationItemSelected(SlitteActivity activity, MenuItem item) {
        if (item.getItemId() == MORE_ITEM_ID) {
            // the "more" item is only added together with the panel (buildTapps), so the panel
            // exists here
            activity.moreBottomTabs.show();
            return true;
        }
        // choosing a tapp in the bar closes the panel
        if (activity.moreBottomTabs != null && activity.moreBottomTabs.getVisibility() == View.VISIBLE) {
            activity.moreBottomTabs.hide();
        }
        activity.onSelectTabEvent(new OnSelectTapEvent(item.getItemId(), null, OnSelectTapEvent.TapEventType.TAPPID, false));
        return true;
    }

    /** the tapp chosen again is loaded again; "more" chosen again opens or closes the panel */
    static void handleNavigationItemReselected(SlitteActivity activity, MenuItem item) {
        if (item.getItemId() == MORE_ITEM_ID) {
            if (activity.moreBottomTabs.getVisibility() == View.VISIBLE) activity.hideMoreTabsView();
            else activity.moreBottomTabs.show();
            return;
        }
        Fragment fragment = activity.m_navigationManager.getCurrentFragment();
        if (fragment instanceof NewURLFragment) ((NewURLFragment) fragment).reload();
    }

    /** an NFC tag's id goes out as a recognised card, for the pages that wait for one */
    static void runHandleNfcDiscovered(SlitteActivity activity, Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) return;
        StringBuilder rfid = new StringBuilder();
        // two upper-case hex digits per byte, a negative byte taken as unsigned: {0x04, (byte)
        // 0xA1} gives "04A1"
        for (byte b : id) rfid.append(String.format("%02X", b));
        // the same id goes out both as a recognised NFC card and as a pro card
        EventBus.getInstance().post(new OnNFCCardRecognitionEvent(true, rfid.toString()));
        EventBus.getInstance().post(new OnProCardEvent(null, rfid.toString()));
    }

    /** the site's push entry exists: its icon is fetched and shown (off the UI thread) */
    static void runPushData(SlitteActivity activity, MyChaynsPushData data) {
        try {
            activity.getChaynsViewIcon(data.getIconUrl());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** a pull on the site loads it again with the headers of now */
    static void runRefreshChaynsSite(SlitteActivity activity) {
        runRefreshChaynsSiteWithMap(activity, activity.getChaynsSiteHeaders());
    }

    /** a pull on the site resolves and loads it again with these headers (SiteCallback) */
    static void runRefreshChaynsSiteWithMap(SlitteActivity activity, Map<String, String> headers) {
        activity.chaynsSiteHeaders = headers;
        activity.chaynsSiteCall().enqueue(new SiteCallback(activity, activity.chaynsSiteBundle, headers));
    }

    /** after a login the site is loaded with the user's headers, and his push entry registered */
    static void runReloginOnChaynsLocation(SlitteActivity activity, Map<String, String> headers) {
        activity.login = LoginManager.getInstance().isLoggedIn();
        // the pull indicator is stopped before the site is loaded again
        activity.srlChaynsSite.setRefreshing(false);
        activity.loadChaynsSite(null, activity.chaynsSiteBundle, headers);
    }

    /**
     * OkHttp callback of a pull on the site: the resolved page is loaded with the headers; when the
     * resolve fails the page it had is loaded again, with the site's icon in the centre.
     */
    static class SiteCallback implements Callback {
        final SlitteActivity activity;
        final Bundle bundle;
        final Map<String, String> headers;

        SiteCallback(SlitteActivity activity, Bundle bundle, Map<String, String> headers) {
            this.activity = activity;
            this.bundle = bundle;
            this.headers = headers;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // the previous page is loaded first, then the pull ends with a notice
            activity.runOnUiThread(SiteFailureBundleRunnable.create(this, bundle, headers));
            activity.runOnUiThread(SiteFailureRunnable.create(this));
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // only the status and the request are used; the request is the last one, so the URL
            // below is the page reached after OkHttp followed redirects
            response.close();
            // any answer but 200 takes the failure path, which reloads the page the site view had
            if (response.code() != 200) {
                onFailure(call, new IOException("site answered " + response.code()));
                return;
            }
            // the resolved URL is what runResponse loads
            activity.externalUrl = response.request().url().toString();
            activity.runOnUiThread(SiteResponseRunnable.create(this, headers));
            activity.runOnUiThread(SiteResponseFinishedRunnable.create(this));
        }

        static void runFailure(SiteCallback callback) {
            callback.activity.srlChaynsSite.setRefreshing(false);
            EventBus.getInstance().post(new OnShowNotificationEvent(callback.activity.getString(R.string.site_not_loaded)));
        }

        static void runFailureWithBundle(SiteCallback callback, Bundle bundle, Map<String, String> map) {
            // externalUrl still holds the last resolved page, since a pull does not reset it
            callback.activity.webviewChaynsSite.loadUrl(callback.activity.externalUrl, map);
            byte[] icon = bundle.getByteArray("icon");
            if (icon != null) {
                callback.activity.centerIconDrawable = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                callback.activity.showCenterIcon();
            }
        }

        static void runResponse(SiteCallback callback, Map<String, String> map) {
            callback.activity.webviewChaynsSite.loadUrl(callback.activity.externalUrl, map);
        }

        static void runResponseFinished(SiteCallback callback) {
            callback.activity.srlChaynsSite.setRefreshing(false);
        }
    }
}
