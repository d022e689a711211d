package com.Renrivo.android.slitte.fragments.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.Renrivo.android.DeviceIdentifierLibrary.DeviceIdentifier;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.database.manager.DBAlbumsManager;
import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.database.manager.DBGeneralManager;
import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.database.manager.DBTapp2UacGroupsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.facebook.NewFacebookManager;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.NewPushPreferenceActivity;
import com.Renrivo.android.slitte.OpenSourceInfoActivity;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlitteSplashScreenActivity;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.AdDataHolder;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnBluetoothEnabledCallback;
import com.Renrivo.android.slitte.events.OnStopDataTransferEvent;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.AppCacheManager;
import com.Renrivo.android.slitte.manager.BeaconHandler;
import com.Renrivo.android.slitte.manager.BlePersonFinderManager;
import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.manager.DialogManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.NotificationManager;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.manager.ResourceManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.service.ChaynsFirebaseMessagingService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.widgets.dialogs.ChaynsAlertDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Settings fragment whose whole preference tree is built in code at view creation; it holds the
 * Facebook callback manager so login results routed through onActivityResult reach the SDK, and a
 * main-thread Handler used to expire the build-version click streak.
 */
public class SlittePreferenceFragment extends PreferenceFragment {
    /**
     * Clicks on the build-version row in the current streak; it is reset to 0 either when three
     * clicks reveal the diagnostics or when ResetClickCount fires after 3000 ms without a further
     * click.
     */
    private int m_iBuildVersionClickCount = 0;
    /**
     * The pending delayed reset, kept so each new click can cancel it before scheduling a fresh
     * one; null when nothing is scheduled.
     */
    private ResetClickCount m_resetTask = null;
    /**
     * Bound to the activity's main looper in onCreate, so the delayed reset runs on the same
     * thread as the click listeners and needs no synchronization on the int counter.
     */
    private Handler m_handler = null;
    private AtomicInteger m_aiCopyRightClickCount = null;
    /**
     * Created once in onCreate and exposed through getCallbackManager; onActivityResult forwards
     * every result to it.
     */
    private CallbackManager m_callbackManager = null;
    /**
     * Assigned in onCreateView, so showProgressBar and hideProgressBar are no-ops before the view
     * exists.
     */
    private ProgressBar m_progressBar = null;
    /**
     * Captured in onCreateView and used later for the clipboard service on newer API levels.
     */
    private Activity m_activity = null;
    /**
     * Read through the application context at construction time, so it does not depend on the
     * fragment being attached to an activity.
     */
    private final int locationID = SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid);

    /**
     * Sets up state that survives for the fragment's lifetime; it needs an attached activity
     * because both the session lookup and the handler's looper come from getActivity().
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_callbackManager = CallbackManager.Factory.create();
        // Passes the saved state so the login manager can restore its session for this activity
        // before any login row is clicked.
        LoginManager.getInstance().getSession(getActivity(), savedInstanceState);
        this.m_aiCopyRightClickCount = new AtomicInteger(1);
        // The main looper is taken from the activity so the reset task is posted to the UI thread
        // regardless of where onCreate's caller runs.
        m_handler = new Handler(getActivity().getMainLooper());
    }

    /**
     * Lets the hosting activity reach the same CallbackManager that this fragment feeds in
     * onActivityResult, so both share one Facebook callback registry.
     */
    public CallbackManager getCallbackManager() {
        return m_callbackManager;
    }

    /**
     * Inflates the layout, tints the progress bar, and on pre-M devices pushes the list down by
     * status bar plus action bar height; the preference screen is set last so the list already has
     * its padding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_preference_pg, container, false);
        m_progressBar = v.findViewById(R.id.pbSlitteActivity);
        // Uses SRC_ATOP so the app's wait-cursor color replaces the drawable's own color while
        // keeping its shape and transparency.
        m_progressBar.getIndeterminateDrawable().setColorFilter(ColorManager.getINSTANCE().getWaitcursor(), PorterDuff.Mode.SRC_ATOP);
        m_activity = getActivity();
        // Below API 23 the list is padded manually; from M upward no padding is applied here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TypedValue tv = new TypedValue();
            // Starts from the status bar height and adds the themed action bar size when the
            // attribute resolves; for example a 24 px status bar and a 56 dp action bar at density
            // 2 give 24 + 112 = 136 px of top padding.
            int actionBarHeight = SlitteApp.getStatusBarHeight();
            // If the theme defines no actionBarSize, only the status bar height is used as
            // padding.
            if (m_activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight += TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            ListView lv = v.findViewById(android.R.id.list);
            // The layout may lack the standard list id, in which case no padding is applied
            // instead of failing.
            if (lv != null) {
                lv.setPadding(0, actionBarHeight, 0, 0);
            }
        }
        setPreferenceScreen(createPreferenceHierarchy());
        return v;
    }

    /**
     * Runs after onCreateView, so getView() returns the inflated layout and the standard list view
     * is present.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View rootView = getView();
        ((ListView) rootView.findViewById(android.R.id.list)).setDivider(null);
    }

    /**
     * Unregisters from both buses before clearing the foreground flag; the unregister calls are
     * wrapped so an exception from either one is printed and swallowed, and the flag is still set
     * to false.
     */
    @Override
    public void onPause() {
        Logger.enter();
        super.onPause();
        try {
            EventBus.getInstance().unregister(this);
            EventBus.getNotificationInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SlitteApp.setIsActivityInForground(false);
    }

    @Override
    public void onResume() {
        Logger.enter();
        super.onResume();
        EventBus.getInstance().register(this);
        EventBus.getNotificationInstance().register(this);
        // Marks the app as in the foreground while this screen is resumed; onPause sets it back to
        // false.
        SlitteApp.setIsActivityInForground(true);
    }

    @Override
    public void onStart() {
        Logger.enter();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        Logger.enter();
        super.onDestroy();
    }

    /**
     * Forwards every activity result straight to the Facebook CallbackManager without calling
     * super, so login flows started from this screen complete through the SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.enter();
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.enter();
        super.onSaveInstanceState(outState);
    }

    /**
     * Subscribed on the event bus while the fragment is resumed; the handler body takes no action
     * on the event.
     */
    @Subscribe
    public void onBluetoothEnabledCallback(OnBluetoothEnabledCallback callback) {

    }

    /**
     * Posts to the progress bar's own message queue, so it may be called from any thread; the view
     * is made visible and given a fade-in animation on the UI thread.
     */
    public void showProgressBar() {
        if (m_progressBar != null) {
            m_progressBar.post(new Runnable() {
                @Override
                public void run() {
                    Animation a = AnimationUtils.loadAnimation(SlitteApp.getAppContext(), android.R.anim.fade_in);
                    m_progressBar.setVisibility(View.VISIBLE);
                    m_progressBar.setAnimation(a);
                }
            });
        }
    }

    /**
     * Like showProgressBar, posts its work to the view; it fades out only if the bar is currently
     * visible, but always ends with the bar GONE, so calling it twice is harmless.
     */
    public void hideProgressBar() {
        if (m_progressBar != null) {
            m_progressBar.post(new Runnable() {
                @Override
                public void run() {
                    if (m_progressBar.getVisibility() == View.VISIBLE) {
                        Animation a = AnimationUtils.loadAnimation(SlitteApp.getAppContext(), android.R.anim.fade_out);
                        m_progressBar.setAnimation(a);
                    }
                    m_progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the full preference tree in a fixed order: general, then the BLE device category when
     * SlitteApp.isChaynsApp() is true, then IP radio when a stream URL exists, then about. Rows
     * are shown or left out by settings read at build time, so changed settings only appear after
     * the view is recreated.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        Logger.enter();
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());

        CustomPreferenceCategory catGeneral = null;
        // The general category is built with different constructor flags depending on
        // SlitteApp.isChaynsApp(); its title is the same in both cases.
        if (!SlitteApp.isChaynsApp()) {
            catGeneral = new CustomPreferenceCategory(getActivity(), true, true, false);
        } else {
            catGeneral = new CustomPreferenceCategory(getActivity(), true, false, true);
        }
        catGeneral.setTitle(getString(R.string.STR_SETTINGS_GENERAL_CAT));
        root.addPreference(catGeneral);
        {
        // Push
            m_prefPush = new CustomCheckBoxPreference(getActivity(), true);
            m_prefPush.setTitle(R.string.STR_SETTINGS_notification);
            m_prefPush.setSummary(R.string.STR_SETTINGS_notification_summary);
            // Opens the push settings activity with a slide-in transition; returning true tells
            // the framework the click was handled.
            m_prefPush.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), NewPushPreferenceActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    return true;
                }
            });
            catGeneral.addPreference(m_prefPush);
        }
        // Read once here; its isDeactivateLogin flag together with the settings' Facebook connect
        // value decides whether the login rows are built at all.
        AppModeSettings appModeSettings = SlitteApp.getAppModeSettings();
        // Login
        if (SettingsManager.getINSTANCE().getFacebookConnect() != 0 && !appModeSettings.isDeactivateLogin()) {
            {
                // Menu
                m_prefLogin = new CustomPreference(getActivity());
                m_prefLogin.setTitle(R.string.SettingsPrefTitle);
                // Shows a three-choice radio dialog with the option matching the current login
                // state preselected, then maps the chosen index to a login or logout call.
                m_prefLogin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        CharSequence[] items = new CharSequence[]{getString(R.string.facebook_connect),
                                getString(R.string.STR_Chayns_Login),
                                getString(R.string.STR_SETTINGS_CONNECT_NO_LOGIN)};
                        // Preselection is derived from the login state: Facebook login gives 0;
                        // another active login gives 1; no login gives 2.
                        int currentSelection = -1;
                        if (!LoginManager.getInstance().isFBLoggedIn()) {
                            if (!LoginManager.getInstance().isLoggedIn()) {
                                currentSelection = 2;
                            } else {
                                currentSelection = 1;
                            }
                        } else {
                            currentSelection = 0;
                        }
                        DialogManager.showRadioButtonDialog(getActivity(), items, currentSelection, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Indices match the items array: 0 is Facebook, 1 is the second
                                // login type, 2 is staying logged out; any other index does
                                // nothing.
                                switch (which) {
                                    case 0:
                                        // Logs in with Facebook unless the user is already logged
                                        // in through Facebook, so choosing the active option again
                                        // does nothing.
                                        if (!LoginManager.getInstance().isLoggedIn() || !LoginManager.getInstance().isFBLoggedIn()) {
                                            LoginManager.getInstance().login(getActivity(), false, LoginTypes.Facebook);
                                        }
                                        break;
                                    case 1:
                                        // Logs in with the second login type unless the user is
                                        // already logged in without Facebook; a Facebook session
                                        // is replaced by this login.
                                        if (!LoginManager.getInstance().isLoggedIn() || LoginManager.getInstance().isFBLoggedIn()) {
                                            LoginManager.getInstance().login(getActivity(), false, LoginTypes.Tobit);
                                        }
                                        break;
                                    case 2:
                                        // Logs out without forcing only when there is a session,
                                        // so choosing this while logged out does nothing.
                                        if (LoginManager.getInstance().isLoggedIn()) {
                                            LoginManager.getInstance().logout(false);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        return true;
                    }
                });
                // checkbox automatic login
                final CustomCheckBoxPreference prefAutoLogin = new CustomCheckBoxPreference(getActivity());
                prefAutoLogin.setTitle(getString(R.string.STR_SETTINGS_AUTOMATIC_LOGIN));
                prefAutoLogin.setSummary(getString(R.string.STR_SETTINGS_AUTOMATIC_LOGIN_SUMMARY));
                // Starts checked only when a logging setting exists and reports enabled; a null
                // setting shows the box unchecked.
                prefAutoLogin.setChecked((SettingsManager.getINSTANCE().getLogging() != null) ? SettingsManager.getINSTANCE().getLogging().isEnabled() : false);
                // Applies the checked state itself and returns false, so the framework does not
                // apply or persist the new value; the stored logging setting is left to the login
                // and logout calls.
                prefAutoLogin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        prefAutoLogin.setChecked((boolean) newValue);
                        // Ticking it starts a login with LoginTypes.None; unticking finishes the
                        // activity first and then logs out without force.
                        if ((boolean) newValue) {
                            LoginManager.getInstance().login(getActivity(), false, LoginTypes.None);
                        } else {
                            getActivity().finish();
                            // call logout without force
                            LoginManager.getInstance().logout(false);
                        }
                        return false;
                    }
                });
                // The auto-login row is only added when SlitteApp.isChaynsApp() is true; otherwise
                // it is built but not shown.
                if (SlitteApp.isChaynsApp()) {
                    catGeneral.addPreference(prefAutoLogin);
                }
            }
        }
        // The ticker animation row appears only on API 11 and later and when the separate enable
        // flag is stored as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Preferences.getPreference(SlitteApp.getAppContext(), "PREF_TICKER_IMAGE_ANIMATION_ENABLED", false)) {
            // Seeds the row's value to true only when no value exists yet, so a user's earlier
            // choice of false is never overwritten.
            if(!Preferences.exists(SlitteApp.getAppContext(), "PREF_TICKER_IMAGE_ANIMATION")) {
                Preferences.setPreference(SlitteApp.getAppContext(), "PREF_TICKER_IMAGE_ANIMATION", true);
            }
            CustomCheckBoxPreference cbpTickerRotate = new CustomCheckBoxPreference(getActivity());
            cbpTickerRotate.setTitle(SlitteApp.getAppContext().getString(R.string.ticker_image_animation));
            cbpTickerRotate.setSummary(SlitteApp.getAppContext().getString(R.string.ticker_image_animation_summary));
            // Binding the key lets the preference framework load and save the checkbox value on
            // its own, so no listener is needed.
            cbpTickerRotate.setKey("PREF_TICKER_IMAGE_ANIMATION");
            catGeneral.addPreference(cbpTickerRotate);
        }
        {
            // getIdentifier returns 0 when the package has no raw resource named appstart, and in
            // that case the start-sound row is not shown.
            int resID = SlitteApp.getAppContext().getResources().getIdentifier("appstart", "raw", SlitteApp.getAppContext().getPackageName());
            if (resID != 0) {
                m_cbpAppStartAudio = new CustomCheckBoxPreference(getActivity());
                m_cbpAppStartAudio.setTitle(SlitteApp.getAppContext().getString(R.string.app_start_audio_enabled));
                m_cbpAppStartAudio.setKey("PREF_APP_START_SOUND_ENABLED");
                // With no stored value the row shows as checked; the reset routine removes this
                // key, so after a reset it falls back to true.
                m_cbpAppStartAudio.setDefaultValue(true);
                catGeneral.addPreference(m_cbpAppStartAudio);
            }
        }
        // Bluetooth
        {
            final CustomCheckBoxPreference cbPrefBluetooth = new CustomCheckBoxPreference(getActivity());
            cbPrefBluetooth.setTitle(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_indoor));
            cbPrefBluetooth.setSummary(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_indoor_summary));
            cbPrefBluetooth.setKey("PREF_ENABLE_BLUETOOTH");
            cbPrefBluetooth.setDefaultValue(true);
            // The listener runs after the checkbox has been clicked and returns false so default
            // click handling continues; it then restarts or stops both scanners according to the
            // stored flag.
            cbPrefBluetooth.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Both scanners are only touched on API 18 and later; on older devices the
                    // click just toggles the stored value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Beacon scanning runs only when beacons are stored and the checkbox is
                        // ticked.
                        if (DBBeaconManager.getInstance().hasBeacons() && Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                            BeaconHandler.getInstance().start(getActivity());
                        } else {
                            BeaconHandler.getInstance().stop();
                        }
                        // Person-finder BLE runs only when SlitteApp.isChaynsApp() is true and the
                        // flag is set; in every other case it is stopped.
                        if (SlitteApp.isChaynsApp() && Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                            BlePersonFinderManager.get(getActivity()).startBle();
                        } else {
                            BlePersonFinderManager.get(getActivity()).stopBle();
                        }
                    }
                    return false;
                }
            });
            catGeneral.addPreference(cbPrefBluetooth);
        }
        // reset everything
        {
            final CustomCheckBoxPreference prefResetEverything = new CustomCheckBoxPreference(getActivity(), true, true);
            prefResetEverything.setTitle(R.string.STR_SETTINGS_fix_error);
            prefResetEverything.setSummary(R.string.STR_SETTINGS_fix_error_summary);
            // Asks for confirmation before a full reset; only the positive button does anything,
            // the negative one just closes the dialog.
            prefResetEverything.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ChaynsAlertDialog dialog = new ChaynsAlertDialog(getActivity());
                    // When SlitteApp.isMyChaynsApp() is true the dialog uses a fixed light color
                    // scheme with the same button color on both buttons; otherwise it takes the
                    // app's shared ColorManager.
                    if (SlitteApp.isMyChaynsApp()) {
                        dialog.setColorManager(new ColorManager(Color.parseColor("#f8f8f8"), ColorManager.MODE.LIGHT));
                        dialog.setNegativeBackgroundColor(Color.parseColor("#0d61b5"));
                        dialog.setPositiveBackgroundColor(Color.parseColor("#0d61b5"));
                    } else {
                        dialog.setColorManager(ColorManager.getINSTANCE());
                    }
                    dialog.setMessage(SlitteApp.getAppContext().getString(R.string.sure_to_delete_all));
                    dialog.setNegativeButton(SlitteApp.getAppContext().getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Do Nothing
                        }
                    });
                    dialog.setPositiveButton(SlitteApp.getAppContext().getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Wipes local state first and then ends the session without forcing,
                            // so the logout runs against the already cleared caches.
                            databaseAndConfigReset();
                            LoginManager.getInstance().logout(false);

                            // A Handler created without a looper binds to the current thread, here
                            // the UI thread of the click, so the restart runs there 500 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getActivity(), SlitteSplashScreenActivity.class);
                                    // NEW_TASK with CLEAR_TASK drops the existing back stack, so
                                    // the splash screen becomes the only activity of the new task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                    // Killing the process right after requesting the splash screen
                                    // ensures no in-memory singleton or static state survives into
                                    // the restarted app.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }, 500);

                        }
                    });
                    dialog.show();
                    return true;
                }
            });

            catGeneral.addPreference(prefResetEverything);
        }

        // BLE home devices
        if(SlitteApp.isChaynsApp()){

            // Created only when SlitteApp.isChaynsApp() is true; it holds just the two rows added
            // below, while the other three rows built in this block are never attached.
            CustomPreferenceCategory catBTHomeDevices = new CustomPreferenceCategory(getActivity(), false , true);
            catBTHomeDevices.setTitle(getString(R.string.STR_SETTINGS_devices_cat));
            root.addPreference(catBTHomeDevices);


        // discover new BLE home devices
            {
                final CustomCheckBoxPreference prefNewDiscoverDevice = new CustomCheckBoxPreference(getActivity(), true);
                prefNewDiscoverDevice.setLastItem(true);
                prefNewDiscoverDevice.setTitle(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_setupnewdevice));
                prefNewDiscoverDevice.setSummary(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_setupnewdevice_summary));
                // Needs API 21; if Bluetooth is off the click only asks to enable it and the user
                // must click again. Once on, the location permission is checked and, when granted,
                // the tab with the fixed id is opened in WebActivity.
                prefNewDiscoverDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                            if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                                BluetoothManager.getInstance().enableBluetooth(getActivity());
                            } else {
                                PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
                                    @Override
                                    public void callback(Boolean granted) {
                                        if (granted) {
                                            // If no tab with this id is loaded the click does
                                            // nothing, without any message.
                                            Tab tab = TabManager.getINSTANCE().getTapp(412464);
                                            if (tab != null) {
                                                // Person-finder BLE is stopped before the web page
                                                // opens, but only under the same conditions under
                                                // which the Bluetooth row starts it.
                                                if (SlitteApp.isChaynsApp() && Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                                                    // stop bluetooth function
                                                    BlePersonFinderManager.get(getActivity()).stopBle();
                                                }

                                                String strUrl = tab.getUrl();
                                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                                intent.putExtra("INTENT_EXTRA_URL_EXTERN", strUrl);
                                                // An empty title is passed, leaving the title to
                                                // WebActivity.
                                                intent.putExtra("INTENT_EXTRA_TITLE", "");
                                                getActivity().startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // Below API 21 a dark dialog explains that the device cannot do this;
                            // its button only closes the dialog.
                            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                    .setTitle(SlitteApp.getAppContext().getString(R.string.STR_NO_BLE_DIALOG_TITLE))
                                    .setMessage(SlitteApp.getAppContext().getString(R.string.STR_NO_BLE_DIALOG_CONTENT))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                        return true;
                    }
                });
                catBTHomeDevices.addPreference(prefNewDiscoverDevice);
            }

            // discover new BLE home devices (add beacons)
            {
                final CustomCheckBoxPreference prefAddBeacons = new CustomCheckBoxPreference(getActivity(), true);
                prefAddBeacons.setLastItem(true);
                prefAddBeacons.setTitle(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_beacons_add));
                prefAddBeacons.setSummary(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_beacons_add_summary));
                // Same flow as the row above, only with a different fixed tab id: enable Bluetooth
                // if off, then check location permission, stop person-finder BLE and open the
                // tab's URL.
                prefAddBeacons.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                            if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                                BluetoothManager.getInstance().enableBluetooth(getActivity());
                            } else {
                                PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
                                    @Override
                                    public void callback(Boolean granted) {
                                        if (granted) {
                                            Tab tab = TabManager.getINSTANCE().getTapp(434595);
                                            if (tab != null) {
                                                if (SlitteApp.isChaynsApp() && Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                                                    // stop bluetooth function
                                                    BlePersonFinderManager.get(getActivity()).stopBle();
                                                }

                                                String strUrl = tab.getUrl();
                                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                                intent.putExtra("INTENT_EXTRA_URL_EXTERN", strUrl);
                                                intent.putExtra("INTENT_EXTRA_TITLE", "");
                                                getActivity().startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                    .setTitle(SlitteApp.getAppContext().getString(R.string.STR_NO_BLE_DIALOG_TITLE))
                                    .setMessage(SlitteApp.getAppContext().getString(R.string.STR_NO_BLE_DIALOG_CONTENT))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                        return true;
                    }
                });
                catBTHomeDevices.addPreference(prefAddBeacons);
            }

            // discover new chayns button (not added to the category)
                final CustomCheckBoxPreference prefNewDiscoverButton = new CustomCheckBoxPreference(getActivity(), true);
                prefNewDiscoverButton.setLastItem(true);
                prefNewDiscoverButton.setTitle(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_button_add));
                prefNewDiscoverButton.setSummary(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_button_add_summary));
                // Same permission and tab-opening flow as the two rows above, looked up with its
                // own fixed tab id.
                prefNewDiscoverButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                            if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                                BluetoothManager.getInstance().enableBluetooth(getActivity());
                            } else {
                                PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
                                    @Override
                                    public void callback(Boolean granted) {
                                        if (granted) {
                                            Tab tab = TabManager.getINSTANCE().getTapp(-500);
                                            if (tab != null) {
                                                if (SlitteApp.isChaynsApp() && Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                                                    // stop bluetooth function
                                                    BlePersonFinderManager.get(getActivity()).stopBle();
                                                }

                                                String strUrl = tab.getUrl();
                                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                                intent.putExtra("INTENT_EXTRA_URL_EXTERN", strUrl);
                                                intent.putExtra("INTENT_EXTRA_TITLE", "");
                                                getActivity().startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                                    .setTitle(SlitteApp.getAppContext().getString(R.string.STR_NO_BLE_DIALOG_TITLE))
                                    .setMessage(SlitteApp.getAppContext().getString(R.string.STR_NO_BLE_DIALOG_CONTENT))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                        return true;
                    }
                });


            // chayns button info (not added to the category)
            {
                final CustomCheckBoxPreference prefChaynsButton = new CustomCheckBoxPreference(getActivity(), true, false);

                prefChaynsButton.setTitle(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_chaynsButton));
                prefChaynsButton.setSummary(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_chaynsButton_summary));
                // Unlike the rows above it has no API level check, does not stop person-finder BLE
                // and opens the page without a slide transition.
                prefChaynsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                            BluetoothManager.getInstance().enableBluetooth(getActivity());
                        } else {
                            PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
                                @Override
                                public void callback(Boolean granted) {
                                    if (granted) {
                                        Tab tab = TabManager.getINSTANCE().getTapp(422793);
                                        if (tab != null) {
                                            String strUrl = tab.getUrl();
                                            Intent intent = new Intent(getActivity(), WebActivity.class);
                                            intent.putExtra("INTENT_EXTRA_URL_EXTERN", strUrl);
                                            intent.putExtra("INTENT_EXTRA_TITLE", "");
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                        return true;
                    }
                });


                // beacons info (not added to the category)
                final CustomCheckBoxPreference prefBeacon = new CustomCheckBoxPreference(getActivity(), true, false);

                prefBeacon.setTitle(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_beacons));
                prefBeacon.setSummary(SlitteApp.getAppContext().getString(R.string.STR_SETTINGS_beacons_summary));

                // Uses the same fixed tab id and flow as prefChaynsButton, so both rows lead to
                // the same page.
                prefBeacon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                            BluetoothManager.getInstance().enableBluetooth(getActivity());
                        } else {
                            PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
                                @Override
                                public void callback(Boolean granted) {
                                    if (granted) {
                                        Tab tab = TabManager.getINSTANCE().getTapp(422793);
                                        if (tab != null) {
                                            String strUrl = tab.getUrl();
                                            Intent intent = new Intent(getActivity(), WebActivity.class);
                                            intent.putExtra("INTENT_EXTRA_URL_EXTERN", strUrl);
                                            intent.putExtra("INTENT_EXTRA_TITLE", "");
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                        return true;
                    }
                });

            }

        }

        // IP radio
        if (!TextUtils.isEmpty(SettingsManager.getINSTANCE().getStreamURL())) {

            CustomPreferenceCategory catRadio = new CustomPreferenceCategory(getActivity());
            catRadio.setTitle(SlitteApp.getAppContext().getString(R.string.title_ipradio));
            root.addPreference(catRadio);
            {
                // The three radio checkboxes are plain keyed preferences whose values the
                // framework saves; no listener reacts to them here.
                final CustomCheckBoxPreference prefPlayOnStart = new CustomCheckBoxPreference(getActivity());
                prefPlayOnStart.setTitle(SlitteApp.getAppContext().getString(R.string.title_autostart));
                prefPlayOnStart.setSummary(SlitteApp.getAppContext().getString(R.string.play_on_start));
                prefPlayOnStart.setKey("PREF_AUDIO_PLAY_ON_START");
                catRadio.addPreference(prefPlayOnStart);
                // play mobile and in background
                final CustomCheckBoxPreference prefPlayInBackground = new CustomCheckBoxPreference(getActivity());
                prefPlayInBackground.setTitle(SlitteApp.getAppContext().getString(R.string.title_play_on_background));
                prefPlayInBackground.setSummary(SlitteApp.getAppContext().getString(R.string.play_on_background));
                prefPlayInBackground.setKey("PREF_AUDIO_PLAY_IN_BACKGROUND");
                catRadio.addPreference(prefPlayInBackground);
                // Only_Wlan
                final CustomCheckBoxPreference prefOnlyWifi = new CustomCheckBoxPreference(getActivity());
                prefOnlyWifi.setTitle(SlitteApp.getAppContext().getString(R.string.title_only_on_wifi));
                prefOnlyWifi.setSummary(SlitteApp.getAppContext().getString(R.string.radiostream_only_on_wifi));
                prefOnlyWifi.setKey("PREF_AUDIO_ONLY_ON_WIFI");
                catRadio.addPreference(prefOnlyWifi);
            }

        }

        // About-Section
        CustomPreferenceCategory catAbout = new CustomPreferenceCategory(getActivity(), false,true);
        // Titled with the about prefix followed by the location name from resources, joined by a
        // single space.
        catAbout.setTitle(getResources().getString(R.string.settings_about) + " " + getResources().getString(R.string.location_name));
        root.addPreference(catAbout);
        {
            CustomCheckBoxPreference prefCopyRight = new CustomCheckBoxPreference(getActivity(), true, false, false);
            prefCopyRight.setTitle("Copyright");
            final Time t = new Time();
            t.setToNow();
            t.normalize(true);
            prefCopyRight.setSummary(SlitteApp.getAppContext().getString(R.string.STR_PREF_COPYRIGHT_SUMMARY_SHORT, t.year));
            prefCopyRight.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Because the counter starts at 1, the crouton appears on the 100th, 200th and
                    // every further hundredth click; all other clicks do nothing.
                    if (m_aiCopyRightClickCount.getAndIncrement() % 100 == 0) {
                        NotificationManager.getInstace().showCrouton(getActivity(), "(\u256f\u00b0\u25a1\u00b0\uff09\u256f\ufe35 \u253b\u2501\u253b", Style.ALERT);
                    }
                    return true;
                }
            });
            catAbout.addPreference(prefCopyRight);
        }
        {
            CustomCheckBoxPreference prefBuildVersion = new CustomCheckBoxPreference(getActivity(), true, false);
            prefBuildVersion.setTitle(SlitteApp.getAppContext().getString(R.string.title_build_version));
            prefBuildVersion.setSummary(String.format(SlitteApp.getAppContext().getString(R.string.version), StaticMethods.getVersionName(getActivity())));
            // Each click extends a streak that expires 3000 ms after the last click; the third
            // click of a streak shows a diagnostics dialog, copies the same text to the clipboard
            // and restarts the count.
            prefBuildVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    m_iBuildVersionClickCount++;

                    // For example clicks at 0 s, 2 s and 4 s reach 3 because every click pushed
                    // the reset further out, while clicks at 0 s and 3.5 s leave the count at 1
                    // because the reset ran at 3 s.
                    if (m_iBuildVersionClickCount >= 3) {
                        String strInfo = "Android ID: " + DeviceIdentifier.getDeviceIdentifier(SlitteApp.getAppContext());
                        final String strRegID = ChaynsFirebaseMessagingService.getTokenString(SlitteApp.getAppContext());
                        // The push registration line is added only when a token exists; the other
                        // lines are always present.
                        if (strRegID != null) {
                            strInfo += "<br>Push Registration ID: " + strRegID;
                        }
                        strInfo += "<br>DB Version: 52";
                        strInfo += "<br>FB SDK Version: " + FacebookSdk.getSdkVersion();
                        strInfo += "<br>SiteID: " + SlitteApp.getSiteID();
                        strInfo += "<br>TobitUserID: " + LoginManager.getInstance().getTobitUserID();
                        strInfo += "<br>PersonID: " + Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", "");
                        strInfo += "<br>Systemversion: " + Build.VERSION.RELEASE;
                        strInfo += "<br>Build Version: " + StaticMethods.getVersionCode(SlitteApp.getAppContext());
                        // The installer lookup is wrapped so any failure leaves source null, and
                        // the text then shows a fixed fallback.
                        String source = null;
                        try {
                            source = getActivity().getPackageManager().getInstallerPackageName(SlitteApp.getAppContext().getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        strInfo += "<br>Installer Source: " + (source == null ? "nicht gesetzt" : source);
                        // The text is joined with <br> tags; the dialog receives it with a true
                        // flag, and the clipboard receives the same string, tags included.
                        DialogManager.showOkDialog(getActivity(), strInfo, null, true);
                        // Above API 11 the ClipData clipboard is used through the activity
                        // captured in onCreateView; older levels use the legacy setText call.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) m_activity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData
                                    .newPlainText(null, strInfo);
                            clipboard.setPrimaryClip(clip);
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(strInfo);
                        }

                        // Restarting the count means the next dialog needs three fresh clicks; the
                        // reset scheduled below still runs and just sets 0 again.
                        m_iBuildVersionClickCount = 0;


                    }

                    // reset the click count after 3 seconds without a further click
                    if (m_resetTask != null) {
                        m_handler.removeCallbacks(m_resetTask);
                        m_resetTask = null;
                    }
                    m_resetTask = new ResetClickCount();
                    m_handler.postDelayed(m_resetTask, 3000);

                    return true;
                }
            });

            catAbout.addPreference(prefBuildVersion);
        }


        {
            CustomCheckBoxPreference prefOpensource = new CustomCheckBoxPreference(getActivity(), true, false);
            prefOpensource.setTitle(SlitteApp.getAppContext().getString(R.string.title_opensourcelicence));
            prefOpensource.setSummary(SlitteApp.getAppContext().getString(R.string.details_to_opensource_projects));
            prefOpensource.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), OpenSourceInfoActivity.class));
                    return true;
                }
            });
            catAbout.addPreference(prefOpensource);
        }
        // Imprint
        if (SettingsManager.getINSTANCE().getImprint() != null && SettingsManager.getINSTANCE().getImprint().getImprintTappId() > 0) {
            CustomCheckBoxPreference prefImprint = new CustomCheckBoxPreference(getActivity(), true);
            prefImprint.setTitle(SlitteApp.getAppContext().getString(R.string.STR_FOOTER_IMPRINT));
            prefImprint.setSummary("");
            prefImprint.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Tab tab = TabManager.getINSTANCE().getTapp(SettingsManager.getINSTANCE().getImprint().getImprintTappId());
                    if (tab != null) {
                        String strUrl = tab.getUrl();
                        // The parameter is normalized by stripping one leading ? and then one
                        // leading &, then joined with & if the URL already has a query or with ?
                        // if not. For example URL page?x=1 with parameter ?lang=de becomes
                        // page?x=1&lang=de, and URL page with &a=1 becomes page?a=1.
                        String imprintParam = SettingsManager.getINSTANCE().getImprint().getImprintParam();
                        if (!TextUtils.isEmpty(imprintParam)) {
                            if (imprintParam.startsWith("?")) {
                                imprintParam = imprintParam.substring(1, imprintParam.length());
                            }
                            if (imprintParam.startsWith("&")) {
                                imprintParam = imprintParam.substring(1, imprintParam.length());
                            }
                            if (strUrl.contains("?")) {
                                strUrl = strUrl + "&" + imprintParam;
                            } else {
                                strUrl = strUrl + "?" + imprintParam;
                            }
                        }
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("INTENT_EXTRA_URL_EXTERN", strUrl);
                        intent.putExtra("INTENT_EXTRA_TITLE", "");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                    return true;
                }
            });
            catAbout.addPreference(prefImprint);
        }
        // Privacy
        if (SettingsManager.getINSTANCE().getImprint() != null && SettingsManager.getINSTANCE().getImprint().getPrivacyTappId() > 0) {
            CustomCheckBoxPreference prefPrivacy = new CustomCheckBoxPreference(getActivity(), true);
            prefPrivacy.setTitle(SlitteApp.getAppContext().getString(R.string.STR_FOOTER_PRIVACY));
            prefPrivacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Tab tab = TabManager.getINSTANCE().getTapp(SettingsManager.getINSTANCE().getImprint().getPrivacyTappId());
                    if (tab != null) {
                        String strUrl = tab.getUrl();
                        String privacyParam = SettingsManager.getINSTANCE().getImprint().getPrivacyParam();
                        if (!TextUtils.isEmpty(privacyParam)) {
                            if (privacyParam.startsWith("?")) {
                                privacyParam = privacyParam.substring(1, privacyParam.length());
                            }
                            if (privacyParam.startsWith("&")) {
                                privacyParam = privacyParam.substring(1, privacyParam.length());
                            }
                            if (strUrl.contains("?")) {
                                strUrl = strUrl + "&" + privacyParam;
                            } else {
                                strUrl = strUrl + "?" + privacyParam;
                            }
                        }
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("INTENT_EXTRA_URL_EXTERN", strUrl);
                        intent.putExtra("INTENT_EXTRA_TITLE", "");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                    return true;
                }
            });
            catAbout.addPreference(prefPrivacy);
        }

        // Advanced Settings
        final CustomCheckBoxPreference slitteAdvancedPreference = new CustomCheckBoxPreference(getActivity(), true);
        slitteAdvancedPreference.setTitle(R.string.STR_SETTINGS_DEVLOPER_OPTIONS);
        // Replaces the whole activity content with the advanced settings fragment and adds the
        // transaction to the back stack, so the back button returns to this screen.
        slitteAdvancedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                SlitteAdvancedPreferenceFragment myFragment = new SlitteAdvancedPreferenceFragment();
                getActivity().getFragmentManager().beginTransaction().replace(android.R.id.content, myFragment, "findThisFragment").addToBackStack(null).commit();
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                return true;
            }
        });
        catAbout.addPreference(slitteAdvancedPreference);
        return root;
    }

    /**
     * Assigned while the hierarchy is built; they stay null when their rows are not created.
     */
    private CustomPreference m_prefLogin = null;
    private CustomCheckBoxPreference m_prefPush = null;
    private CustomCheckBoxPreference m_cbpAppStartAudio = null;

    //////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////

    private void databaseAndConfigReset() {
        // Clears everything the app stores locally. The stop event goes out first, then the
        // database, app directory, accounts and a long list of preference keys are removed, cached
        // images are deleted, sessions and singletons are dropped, and fresh settings and tabs are
        // requested from the data service.
        Logger.enter();

        // Posted before anything is deleted so bus listeners get the chance to stop ongoing
        // transfers that would otherwise write into the removed database or files.
        EventBus.getInstance().post(new OnStopDataTransferEvent());
        DBGeneralManager.getInstance().deleteDatabase();
        // Removes the whole app directory in one call; the explicit image deletions below log an
        // error when they fail but do not stop the reset.
        FileManager.deleteDirectory(FileManager.getAppPath(SlitteApp.getAppContext()));
        AccountManager.getInstance().clearAccounts();
        Preferences.removePreference(SlitteApp.getAppContext(), "first_start");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_FIRST_TICKER_LOAD");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_LAST_CHECKIN_TIMESTAMP");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_APP_START_SOUND_ENABLED");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_APP_START_COUNT");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_NEW_APP_START_COUNT");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_LAST_CHECKIN_DIALOG_SHOW");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_TAPP_WAS_VISIBLE");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SETTINGS");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_BEACON_TIMESTAMP");
        Preferences.removePreference(SlitteApp.getAppContext(), SubTappManager.PREF_SUB_TAPPS);
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_APP_CACHE");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SETTINGS_DEVICE");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SETTINGS_LOCATION");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SETTINGS_PUSH");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SETTINGS_PUSH_SAVED");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_WEBVIEW_RESOURCES");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SETTINGS_APP_MODE");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_ALBUMS_TIMESTAMP");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_RSS_TAPPS_TIMESTAMPS");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_COLOR_TEST");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_DARK_MODE_TEST");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_SECOND_LAYER_PICTURE_TIMESTAMP");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_TITLE_VIDEO_TIMESTAMP");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SAVED_ADS");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_INTERNAL_FONT_SELECTION");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_TAPP_SELECTION_COUNT");

        // Stored notification messages, both plain and grouped, are dropped as well, so none
        // remain after the restart.
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_NOTIFICATION_MESSAGES_GROUPED");

        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_TAPP_TITLE_IMAGE_TIMESTAMPS");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_TAPP_SECOND_LAYER_IMAGE_TIMESTAMPS");
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_TAPP_TITLE_VIDEO_TIMESTAMPS");

        Preferences.removePreference(SlitteApp.getAppContext(), "background_picture_timestamp");
        // deleteFile returns false on failure; the reset only logs it and goes on, since the
        // timestamp key above is already gone.
        if (!FileManager.deleteFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.BackgroundImage, "background_image.png"))) {
            Logger.e("BackgroundPicture konnte nicht geloescht werden!");
        }
        Preferences.removePreference(SlitteApp.getAppContext(), "splashscreen_picture_timestamp");
        if (!FileManager.deleteFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.SplashscreenImage, "splashscreen_image.png"))) {
            Logger.e("SplashscreenPicture konnte nicht geloescht werden!");
        }
        Preferences.removePreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS");
        // logout
        NewFacebookManager.getINSTANCE().clearInstance();
        LoginManager.getInstance().getTobitSession().logout();
        Preferences.removePreference(SlitteApp.getAppContext(), "PREFERENCES_SPLASHSCREEN_PICTURE_BRANDING_TIMESTAMP");
        if (!FileManager.deleteFile(FileManager.getImagePath(SlitteApp.getAppContext(), FileManager.eImageTypes.SplashscreenBranding, "splashscreen_branding_image.png"))) {
            Logger.e("SplashscreenPicture konnte nicht geloescht werden!");
        }

        // Each manager's cached singleton state is cleared so nothing read from the deleted
        // database or preferences is reused by code that runs before the process is killed.
        AppCacheManager.getINSTANCE().clearInstance();
        DBAlbumsManager.getInstance().clearInstance();
        DBGeneralManager.getInstance().clearInstance();
        DBNewsManager.getInstance().clearInstance();
        TabManager.getINSTANCE().clearInstance();
        DBTapp2UacGroupsManager.getInstance().clearInstance();
        DBBeaconManager.getInstance().clearInstance();
        DBBeaconHistoryManager.getInstance().clearInstance();
        DBTapp2UacGroupsManager.getInstance().clearInstance();
        SQLDatabaseNew.getInstance().clearInstance();
        BaseNavigationManager.getINSTANCE().clearINSTANCE();
        ResourceManager.getINSTANCE().clearINSTANCE();
        AdDataHolder.getINSTANCE().clearINSTANCE();
        ColorManager.clearInstance();

        // Resets the app's flag for coming back from the background as part of the reset.
        SlitteApp.setAppFromBackground(false);

        LoginManager.getInstance().clearTobitSession();
        // Touches the tab manager singleton right after clearInstance, before the tab data request
        // below is sent.
        TabManager.getINSTANCE();
        try {
            // Requests settings before tabs; a failure to start the service is printed and
            // swallowed, so the reset dialog still goes on to restart the app.
            SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Settings));
            SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Inner types
    //////////////////////////////////////////////////////////////////////////

    private class ResetClickCount implements Runnable {
        /**
         * Runs on m_handler 3000 ms after the last build-version click and ends the streak by
         * setting the counter back to 0.
         */
        public void run() {
            Logger.enter();
            m_iBuildVersionClickCount = 0;
        }
    }

    public enum Pref {
        UserLogout,
        DBReset,
        PlaceIdChanged
    }

}
