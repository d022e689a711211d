package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Renrivo.android.slitte.utils.events.EventBus;

/**
 * Base of the app's screens: each gets the app's events (its @Subscribe methods) while it exists,
 * and the app knows whether one of its screens is in front.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy, so paused and stopped screens still get events.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SlitteApp.setIsActivityInForground(true);
    }

    @Override
    protected void onPause() {
        // Android pauses the old screen before it resumes the new one, so the flag ends up true
        // when moving between screens.
        SlitteApp.setIsActivityInForground(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
