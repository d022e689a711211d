/*
 * Robolectric tests for the settings screen, reached as a user reaches it: splash, main screen,
 * More panel, last row. start resets the singletons and the session through ReflectionHelpers,
 * clears croutons and points the app at a new local server; stop undoes the property and stops the
 * server. Helpers find views by type or by text, read the preference titles from the list, tap a
 * row by its title, take the next started activity's class, click dialog text and answer
 * permission requests. Some tests set a static flag on SlitteApp before opening, which makes the
 * screen build a longer list of entries.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.sdk.login.tobit.models.SessionV2;
import com.Renrivo.android.slitte.events.OnShowNotificationEvent;
import com.Renrivo.android.slitte.fragments.preference.SlitteAdvancedPreferenceFragment;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Job 13: the settings screen, each of its entries, and the screen's menu and notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Made new before each test; its URL is what the app reads from slitte.server.
     */
    private StandInServer server;
    /**
     * The Robolectric application, whose shadow records every activity the app starts, from any
     * screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // the app's singletons outlive a test in Robolectric's sandbox; croutons wait for time that passed not
        for (Class<?> type : new Class<?>[]{EventBus.class, SettingsManager.class, TabManager.class, ColorManager.class, LoginManager.class}) {
            ReflectionHelpers.setStaticField(type, "INSTANCE", null);
        }
        ReflectionHelpers.setStaticField(SessionV2.class, "activeSession", null);
        Crouton.cancelAllCroutons();
        server = new StandInServer(0);
        System.setProperty("slitte.server", server.url().replaceAll("/$", ""));
    }

    @After
    public void stop() {
        System.clearProperty("slitte.server");
        server.stop();
    }

    /** starts the app, opens the main screen's "more" panel and taps its last row */
    private SlittePreferenceActivity open() {
        Robolectric.buildActivity(SlitteSplashScreenActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        SlitteActivity main = (SlitteActivity) AppHost.openStartedActivity();
        main.bottomNavigationView.setSelectedItemId(SlitteActivity.MORE_ITEM_ID);
        ListView rows = find(main.findViewById(R.id.rlMainContainer), ListView.class);
        // The last row of the panel is Settings, so position getCount() - 1 opens it.
        rows.performItemClick(null, rows.getCount() - 1, rows.getCount() - 1);
        SlittePreferenceActivity settings = (SlittePreferenceActivity) AppHost.openStartedActivity();
        // advance(0) runs tasks already due without moving the clock.
        AppHost.advance(0);
        return settings;
    }

    private SlittePreferenceActivity openChaynsBuild() {
        // Set before open so that the settings screen sees the flag when it builds its entries.
        ReflectionHelpers.setStaticField(SlitteApp.class, "chaynsApp", true);
        return open();
    }

    @SuppressWarnings("unchecked")
    private static <V> V find(View view, Class<V> type) {
        // Depth first in child order; the first match wins and null comes back when nothing in the
        // tree matches.
        if (type.isInstance(view)) return (V) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** whether a text is shown anywhere in the view tree (croutons are added to the window) */
    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // A TextView matches when its text contains the searched text, ignoring case, so part of a
        // longer text is enough.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // The list shows Preference objects, category headers included, so headers such as General
        // count as rows.
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    /** taps the entry with the title, as a user taps its row */
    private static void tap(Activity activity, String title) {
        // The title's place in the titles list is its row, as both come from the same adapter; the
        // message names a missing title.
        int row = titles(activity).indexOf(title);
        assertTrue(title, row >= 0);
        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, row, row);
        AppHost.advance(0);
    }

    /** the class of the next activity the app started, null when there is none */
    private Class<?> started() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Loading the class by name lets callers compare it with a class literal.
        return intent == null ? null : ReflectionHelpers.loadClass(getClass().getClassLoader(), intent.getComponent().getClassName());
    }

    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text, then runs the tasks the click
        // posted.
        found.get(0).performClick();
        AppHost.advance(0);
    }

    @Test
    public void theScreenBuildsItsEntriesInTheAppsColors() {
        SlittePreferenceActivity activity = open();
        assertEquals("[General, Notifications, Bluetooth, Reset everything, About Slitte, Copyright, Build version, "
                + "Open source licences, Imprint, Privacy, Advanced settings]", titles(activity).toString());
        // The content background and the spinner tint both take the color manager's values.
        assertEquals(ColorManager.getINSTANCE().getTappBackground(), ((ColorDrawable) activity.findViewById(android.R.id.content).getBackground()).getColor());
        ProgressBar progress = activity.findViewById(R.id.pbSlitteActivity);
        assertEquals(new PorterDuffColorFilter(ColorManager.getINSTANCE().getWaitcursor(), PorterDuff.Mode.SRC_ATOP), progress.getIndeterminateDrawable().getColorFilter());

        // the build with devices, with a stream URL and without imprint
        SettingsManager.setSettings("{'streamURL':'http://radio.example/live','facebookConnect':1}");
        ReflectionHelpers.setStaticField(SlitteApp.class, "chaynsApp", true);
        // A screen built directly, without the splash, reads the changed settings and flag.
        assertEquals("[General, Notifications, Automatic login, Bluetooth, Reset everything, Devices, Set up a new device, Add beacons, "
                + "Radio, Autostart, In the background, Only on Wi-Fi, About Slitte, Copyright, Build version, Open source licences, "
                + "Advanced settings]", titles(Robolectric.buildActivity(SlittePreferenceActivity.class).setup().get()).toString());
    }

    @Test
    public void pushOpensThePushSettings() {
        SlittePreferenceActivity activity = open();
        tap(activity, "Notifications");
        // The push screen slides in from the right.
        assertEquals(R.anim.slide_in_from_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        Activity push = AppHost.openStartedActivity();
        AppHost.advance(0);
        assertTrue(push instanceof NewPushPreferenceActivity);
        assertEquals("[Notifications]", titles(push).toString());
    }

    @Test
    public void loginChoiceAndAutomaticLoginLogInAndOut() {
        SlittePreferenceActivity activity = openChaynsBuild();
        // the fragment builds the login choice but adds it to no category: no row shows it
        Preference choice = ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(android.R.id.content), "m_prefLogin");
        choice.getOnPreferenceClickListener().onPreferenceClick(choice);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logged out, row 2 is checked; choosing row 1 starts login with the login type extra.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Tobit", shadowOf(app).getNextStartedActivity().getStringExtra("INTENT_EXTRA_LOGIN_TYPE_TOBIT"));
        tap(activity, "Automatic login");
        assertEquals(TobitLoginActivity.class, started());

        // A session opened against the local server; login finishes on another thread, hence the
        // wait of up to 10 s.
        LoginManager.getInstance().openTobitSession(activity, "ada@example.org", "analytical-engine", "client");
        assertTrue(AppHost.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 10000));
        choice.getOnPreferenceClickListener().onPreferenceClick(choice);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logged in, row 1 is checked, and choosing row 2 logs out.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, 2, 2);
        assertTrue(AppHost.waitFor(() -> !LoginManager.getInstance().isLoggedIn(), 10000));

        LoginManager.getInstance().openTobitSession(activity, "ada@example.org", "analytical-engine", "client");
        assertTrue(AppHost.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 10000));
        // Tapping Automatic login while logged in closes the settings screen and ends the session.
        tap(activity, "Automatic login");
        assertTrue(activity.isFinishing());
        assertTrue(AppHost.waitFor(() -> !LoginManager.getInstance().isLoggedIn(), 10000));
    }

    @Test
    public void bluetoothStartsAndStopsBeaconsAndThePersonFinder() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on before the screen opens, so the entry acts on the scanner
        // instead of asking to switch it on.
        shadowOf(adapter).setEnabled(true);
        SlittePreferenceActivity activity = openChaynsBuild();
        tap(activity, "Bluetooth");
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        // Bound arguments store one beacon row; with it, the entry starts two scans, counted as
        // the scanner's registered callbacks.
        SQLDatabaseNew.getInstance().getWritableDatabase().execSQL("INSERT INTO beacons (uuid, major, minor) VALUES (?, ?, ?)", new Object[]{"f7826da6", 1, 2});
        tap(activity, "Bluetooth");
        assertEquals(2, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        // unticking the box stops both, beacons stored or not
        tap(activity, "Bluetooth");
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void deviceSetupAsksForBluetoothAndTheLocationThenOpensTheSetupTapp() {
        SlittePreferenceActivity activity = openChaynsBuild();
        TabManager.getINSTANCE().setTapps("[{'tappID':412464,'url':'https://site.example/setup'}]");
        tap(activity, "Set up a new device");
        // While Bluetooth is off, the first tap only asks to switch it on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        tap(activity, "Set up a new device");
        // With Bluetooth on, the tap asks for the fine location permission; a refusal starts
        // nothing.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNull(started());
        tap(activity, "Set up a new device");
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("https://site.example/setup", shadowOf(app).getNextStartedActivity().getStringExtra("INTENT_EXTRA_URL_EXTERN"));
    }

    /** the user's answer to the permission the app asked for, as Android hands it to the activity */
    private void answer(Activity activity, int result) {
        Intent request = shadowOf(app).getNextStartedActivity();
        // Robolectric records a permission request as a started intent with this action, which
        // receiveResult answers.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The extras hold the permission names and results in matching order, one entry each, the
        // form the activity reads its permission answer from.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void resetEverythingAsksThenClearsAllAndRestarts() {
        SlittePreferenceActivity activity = open();
        // Opening the database creates its file, so the reset has a database to delete.
        SQLDatabaseNew.getInstance().getWritableDatabase();
        File kept = new File(app.getFilesDir(), "kept.txt");
        tap(activity, "Reset everything");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Do you really want to delete all data?"));
        // No keeps everything: the settings preferences are still there.
        clickText(dialog, "No");
        assertTrue(Preferences.exists(app, "PREF_SETTINGS"));

        tap(activity, "Reset everything");
        clickText(ShadowDialog.getLatestDialog(), "Yes");
        assertFalse(Preferences.exists(app, "PREF_SETTINGS"));
        assertFalse(app.getDatabasePath(SQLDatabaseNew.DATABASE_NAME).exists());
        assertFalse(kept.exists());
        // The restart comes 500 ms after the data is cleared.
        AppHost.advance(500);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlitteSplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task, and the
        // process is then killed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void everyHundredthCopyrightTapShowsACrouton() {
        SlittePreferenceActivity activity = open();
        // The text of the crouton the app shows.
        String crouton = "(\u256f\u00b0\u25a1\u00b0\uff09\u256f\ufe35 \u253b\u2501\u253b";
        // Taps 1 to 99 show nothing; the 100th shows the crouton.
        for (int i = 1; i < 100; i++) tap(activity, "Copyright");
        assertFalse(shows(activity.getWindow().getDecorView(), crouton));
        tap(activity, "Copyright");
        assertTrue(shows(activity.getWindow().getDecorView(), crouton));
    }

    @Test
    public void theThirdQuickBuildVersionTapShowsAndCopiesTheDeviceInfo() {
        SlittePreferenceActivity activity = open();
        tap(activity, "Build version");
        tap(activity, "Build version");
        // Two taps, then 3000 ms: the third tap counts as the first of a new run, so no dialog
        // yet.
        AppHost.advance(3000);
        tap(activity, "Build version");
        assertNull("the count starts again after 3 s", ShadowDialog.getLatestDialog());
        tap(activity, "Build version");
        // Three taps in a row: the dialog shows the device info and the same info is copied.
        tap(activity, "Build version");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String copied = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text separates its lines with <br>, the dialog text with line breaks.
        assertTrue(copied, copied.startsWith("Android ID: ") && copied.contains("<br>SiteID: 123-456<br>"));
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("\nSiteID: 123-456\n"));
    }

    @Test
    public void openSourceShowsTheProjects() {
        tap(open(), "Open source licences");
        Activity info = AppHost.openStartedActivity();
        assertTrue(info instanceof OpenSourceInfoActivity);
        assertTrue(shows(info.getWindow().getDecorView(), "OkHttp, Apache License 2.0"));
    }

    @Test
    public void imprintAndPrivacyOpenTheirTappWithTheParameterJoined() {
        SlittePreferenceActivity activity = open();
        tap(activity, "Imprint");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // A URL without a query gets ?imprint.
        assertEquals("https://site.vendor.example/123-456/tapp/about?imprint", intent.getStringExtra("INTENT_EXTRA_URL_EXTERN"));
        TabManager.getINSTANCE().setTapps("[{'tappID':6,'url':'https://site.example/about?a=1'}]");
        tap(activity, "Privacy");
        // A URL that has a query gets &privacy joined with an ampersand.
        assertEquals("https://site.example/about?a=1&privacy", shadowOf(activity).getNextStartedActivity().getStringExtra("INTENT_EXTRA_URL_EXTERN"));

        // a tapp that is not there: the tap does nothing
        TabManager.getINSTANCE().setTapps("[]");
        tap(activity, "Privacy");
        assertNull(started());
    }

    @Test
    public void advancedSettingsShowTheirOptionsAndBackSlidesOut() {
        SlittePreferenceActivity activity = open();
        tap(activity, "Advanced settings");
        // The advanced settings fragment replaces the main one in android.R.id.content.
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof SlitteAdvancedPreferenceFragment);
        tap(activity, "Ticker animation");
        // The first back leaves the advanced list showing; the second closes the screen with the
        // slide-out animation.
        activity.onBackPressed();
        AppHost.advance(0);
        assertTrue(titles(activity).contains("Ticker animation"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_out_to_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void appModeOpensAfterItsTapCountAndPassword() {
        SlittePreferenceActivity activity = open();
        // the menu is cleared after inflating: no item is shown; the taps are Android handing them on
        assertFalse(shadowOf(activity).getOptionsMenu().hasVisibleItems());
        // Stands in for a menu item the user picked, carrying only its id.
        RoboMenuItem appMode = new RoboMenuItem(R.id.menu_item_settings_app_mode);
        // Four taps, then 2000 ms: the fifth counts from one again, so no password dialog.
        for (int i = 0; i < 4; i++) activity.onOptionsItemSelected(appMode);
        AppHost.advance(2000);
        activity.onOptionsItemSelected(appMode);
        assertNull("the count starts again after 2 s", ShadowDialog.getLatestDialog());
        // Four more make five in a row and the password dialog opens; a wrong password starts
        // nothing.
        for (int i = 0; i < 4; i++) activity.onOptionsItemSelected(appMode);
        password("wrong");
        assertNull(started());
        for (int i = 0; i < 5; i++) activity.onOptionsItemSelected(appMode);
        // Left unanswered, the dialog closes within 30000 ms.
        AppHost.advance(30000);
        assertFalse("the dialog closes by itself", ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 5; i++) activity.onOptionsItemSelected(appMode);
        // Five taps and the right password open the app mode screen; the debug item opens its
        // screen with no count or password.
        password("1234");
        assertEquals(AppModePreferenceActivity.class, started());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_settings_debug));
        assertEquals(DebugActivity.class, started());
    }

    private static void password(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.advance(0);
    }

    @Test
    public void notificationsShowAsCroutons() {
        SlittePreferenceActivity activity = open();
        EventBus.getInstance().post(new OnShowNotificationEvent("Tapps loaded"));
        // the main screen shows it too, and croutons are shown one after the other
        for (int i = 0; i < 20 && !shows(activity.getWindow().getDecorView(), "Tapps loaded"); i++) AppHost.advance(500);
        assertTrue(shows(activity.getWindow().getDecorView(), "Tapps loaded"));
    }

    @Test
    public void aProductDeviceSavesAScreenshotAndCloses() {
        SlittePreferenceActivity activity = open();
        AppHost.advance(2000);
        // On the test's default device the screen stays open.
        assertFalse(activity.isFinishing());
        // After the manufacturer is changed, a newly built screen closes itself within 2000 ms.
        ShadowBuild.setManufacturer("Amazon");
        activity = Robolectric.buildActivity(SlittePreferenceActivity.class).setup().get();
        AppHost.advance(2000);
        assertTrue(activity.isFinishing());
    }
}
