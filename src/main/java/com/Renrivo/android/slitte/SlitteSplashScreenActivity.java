package com.Renrivo.android.slitte;

import android.content.Intent;
import android.os.Bundle;

import com.Renrivo.android.slitte.events.OnShowNotificationEvent;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.squareup.otto.Subscribe;

/**
 * The launcher activity: asks the data service for the location's settings and tapps and opens the
 * main screen once the tapps are there. When the data cannot be loaded, the main screen opens with
 * the kept data and the notice, and loads the data again.
 */
public class SlitteSplashScreenActivity extends BaseActivity {
    /**
     * Both the tabs answer and a notice may arrive, and the main screen must open only once.
     */
    private boolean mainScreenOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests go out together. Only the tabs answer or a notice moves on; the settings
        // answer alone does not.
        startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Settings));
        startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs));
    }

    @Subscribe
    public void onTabsChanged(OnTabsChangedEvent event) {
        openMainScreen(null);
    }

    @Subscribe
    public void onShowNotification(OnShowNotificationEvent event) {
        openMainScreen(event.getMessage());
    }

    private void openMainScreen(String notification) {
        if (mainScreenOpened) return;
        mainScreenOpened = true;
        // what the splash screen was started with (e.g. the tapp to show) goes on to the main screen
        Intent intent = new Intent(this, SlitteActivity.class).putExtras(getIntent());
        if (notification != null) {
            intent.putExtra(SlitteActivity.INTENT_EXTRA_SPLASH_NOTIFICATION, notification);
            // The type is passed as an ordinal, so the reader maps it back through
            // eDataTypes.values(). It marks the notice as concerning all data.
            intent.putExtra(SlitteActivity.INTENT_EXTRA_SPLASH_NOTIFICATION_TYPE, Globals.eDataTypes.All.ordinal());
        }
        startActivity(intent);
        // Finishing keeps the splash screen off the back stack.
        finish();
    }
}
