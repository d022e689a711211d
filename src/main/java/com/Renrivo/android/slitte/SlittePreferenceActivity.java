/*
 * Settings screen that shows SlittePreferenceFragment as its whole content and records itself in a
 * static field for getPrefActivity. Tapping the app-mode menu item enough times, with gaps under
 * 2000 ms, opens AppModePreferenceActivity, behind a password dialog when one is set. A Handler on
 * the main looper runs both the tap-count reset and a delayed screenshot. On product devices, the
 * screenshot joins the screen with a button-bar image, is saved as a 480x800 PNG, and the activity
 * then finishes.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.events.OnShowNotificationEvent;
import com.Renrivo.android.slitte.fragments.preference.SlittePreferenceFragment;
import com.Renrivo.android.slitte.manager.DialogManager;
import com.Renrivo.android.slitte.manager.NotificationManager;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;

public class SlittePreferenceActivity extends BaseActivity {

    /**
     * Most recently created instance, set at the end of onCreate and returned by getPrefActivity.
     */
    private static SlittePreferenceActivity prefActivity;

    /**
     * Keeps the debug item found in the inflated menu.
     */
    private MenuItem m_miDebug = null;

    /**
     * Pending reset of the tap count, kept so that a newer tap can cancel it.
     */
    private AppModeResetTask m_appModeResetTask;
    private Handler m_handler;
    /**
     * Taps on the app-mode item since the last reset.
     */
    private int m_appModeClickCount;
    /**
     * Reloaded in onResume; while it is null, app mode never opens.
     */
    private AppModeSettings m_appModeSettings;


    public static SlittePreferenceActivity getPrefActivity() {
        return prefActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.enter();
        super.onCreate(savedInstanceState);

        LayoutInflater inflator = getLayoutInflater();

        ViewGroup actionbar_container = (ViewGroup) inflator.inflate(R.layout.custom_actionbar_layout, null);

        getSupportActionBar();

        // The fragment replaces the window's content view, so the background set next applies to
        // the area that holds it.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SlittePreferenceFragment()).commit();

        // My-chayns builds use a fixed light grey; other builds take the app background from
        // ColorManager.
        if (!SlitteApp.isMyChaynsApp()) {
            findViewById(android.R.id.content).setBackgroundColor(ColorManager.getINSTANCE().getTappBackground());
        } else {
            findViewById(android.R.id.content).setBackgroundColor(Color.parseColor("#F9F9F9"));
        }

        m_handler = new Handler(getMainLooper());

        // The capture runs 2000 ms after onCreate on the main thread; takeScreenshot itself acts
        // only on product devices.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                takeScreenshot();
            }
        }, 2000);

        prefActivity = this;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.enter();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);

        // The debug item is hidden, then menu.clear() removes every inflated item, so the menu
        // passed on is empty.
        m_miDebug = menu.findItem(R.id.menu_item_settings_debug);
        m_miDebug.setVisible(false);
        menu.clear();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on each resume, so changed app-mode settings take effect without recreating the
        // screen.
        m_appModeSettings = SlitteApp.getAppModeSettings();
    }

    /** the answer to a permission the settings asked for goes to the one who asked */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.enter();

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_item_settings_debug) {
            startActivity(new Intent(this, DebugActivity.class));
        } else if (item.getItemId() == R.id.menu_item_settings_app_mode) {
            m_appModeClickCount++;

            // With a tap count of 5, the fifth tap within the window reaches 5, zeroes the counter
            // and opens app mode. A null settings object only lets the count grow.
            if (m_appModeSettings != null && m_appModeClickCount >= m_appModeSettings.getTapCount()) {
                m_appModeClickCount = 0;

                // A non-empty password requires the input dialog; a null or empty one opens app
                // mode at once.
                if (m_appModeSettings.getPassword() != null &&
                        m_appModeSettings.getPassword().length() > 0) {
                    DialogManager.showInputDialog(SlittePreferenceActivity.this,
                            R.string.STR_SETTINGS_APPMODE_DIALOG_TITLE,
                            new IValueCallback<String>() {
                                @Override
                                public void callback(String input) {
                                    // Null input or a mismatch closes the dialog without opening
                                    // anything; contentEquals compares exactly, so case matters.
                                    if (input != null &&
                                            m_appModeSettings.getPassword().contentEquals(input)) {
                                        startActivity(new Intent(SlittePreferenceActivity.this,
                                            AppModePreferenceActivity.class));
                                    }
                                }
                            }, m_appModeSettings.getAutomaticClose());
                } else {
                    startActivity(new Intent(SlittePreferenceActivity.this,
                            AppModePreferenceActivity.class));
                }
            }

            // The earlier posted reset is cancelled, so the count is zeroed only 2000 ms after the
            // last tap.
            if (m_appModeResetTask != null) {
                m_handler.removeCallbacks(m_appModeResetTask);
                m_appModeResetTask = null;
            }

            m_appModeResetTask = new AppModeResetTask();
            m_handler.postDelayed(m_appModeResetTask, 2000);
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onShowNotification(final OnShowNotificationEvent _event) {
        Logger.enter();
        // The event may arrive off the UI thread, so the crouton is shown through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager.getInstace().showCrouton(SlittePreferenceActivity.this, _event.getMessage());
            }
        });

    }

    private class AppModeResetTask implements Runnable {
        @Override
        public void run() {
            Logger.enter();

            // Runs 2000 ms after the last app-mode tap unless a newer tap cancelled it.
            m_appModeClickCount = 0;
        }
    }

    private void takeScreenshot() {
        // Nur auf dem Gerät
        if (SlitteApp.isProductDevice()) {


            // Target folder for the image; emulators write to a shared folder instead.
            String path = "/sdcard/";

            if (SlitteApp.isEmulator()) {
                path = "/mnt/shared/Screenshots/";
            }

            // Aktuelle Ansicht wird fotografiert
            View rootview = getWindow().getDecorView().getRootView();
            // Black fills any transparent parts of the captured view.
            rootview.setBackgroundColor(Color.BLACK);

            //Aus dem rootview wird ein bild generiert
            rootview.setDrawingCacheEnabled(true);

            Bitmap fullScreen = rootview.getDrawingCache(); // GetFullScreen

            DisplayMetrics metrics = new DisplayMetrics();
            // Real metrics include the area taken by system bars, so the combined image covers the
            // whole physical display.
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics); // Real-Rohe Displaygröße

            // Der Buttonbar wird das bild entnommen
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With scaling turned off, the button bar keeps its resource pixel size whatever the
            // screen density.
            options.inScaled=false;
            Bitmap buttonBar = BitmapFactory.decodeResource(getResources(), R.drawable.buttonbar, options);

            Bitmap combined = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.RGB_565);
            Canvas comboImage = new Canvas(combined);
            comboImage.drawBitmap(combined, new Matrix(), null);

            comboImage.drawBitmap(fullScreen, 0f, 0f, null);

            Rect src = new Rect(0, 0, buttonBar.getWidth(), buttonBar.getHeight());
            Rect dest = new Rect(src);
            // The bar is drawn directly under the captured view. For example, with a capture 1794
            // pixels high on a 1920-pixel display, it starts at row 1794, and anything beyond row
            // 1920 is cut off.
            dest.offset(0, fullScreen.getHeight());
            comboImage.drawBitmap(buttonBar, src, dest, null);

            // Das kombinierte bild wird auf 480x800 skaliert
            Bitmap scaled = Bitmap.createScaledBitmap(combined, 480, 800, true);

            // Der Dateiname wird mit dem Location_Name von strings zusammengesetzt
            String name = StaticMethods.removeInvalidCharsForScreenshots(SlitteApp.getAppContext().getString(R.string.location_name));
            // Das bild wird lokal gespeichert
            File saveFile = new File(path + name + "-3_amazon.png");


            try {

                // Errors while creating or writing the file are only printed; the activity still
                // finishes below.
                saveFile.createNewFile();

                FileOutputStream fOut = new FileOutputStream(saveFile);
                scaled.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
            } catch (Exception e) {


                e.printStackTrace();
            }

            // Set the drawingCache to false
            rootview.setDrawingCacheEnabled(false);
            // Die Activity wird beendet
            finish();
        }

    }
}
