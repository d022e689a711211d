package com.Renrivo.android.slitte;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities that host fragments and web views.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * What a web view hands its activity to receive the results of the activities it starts.
     */
    public interface IActivityResult {
    }
}
