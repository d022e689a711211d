/*
 * Hosts a fragment that builds a one-item settings screen in code; the activity adds the fragment
 * only on first creation, since a recreated activity restores it.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;

import com.Renrivo.android.slitte.fragments.preference.CustomCheckBoxPreference;

/**
 * The push settings: whether the app gets notifications (kept in "PREF_SETTINGS_PUSH").
 */
public class NewPushPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new PushPreferenceFragment()).commit();
        }
    }

    public static class PushPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
            CustomCheckBoxPreference push = new CustomCheckBoxPreference(getActivity());
            push.setTitle(R.string.STR_SETTINGS_notification);
            push.setSummary(R.string.STR_SETTINGS_notification_summary);
            // SlitteActivity reads this key with a default of true, matching the default below.
            push.setKey("PREF_SETTINGS_PUSH");
            // The default applies only while nothing is stored, so the checkbox starts checked;
            // toggling stores the new value under the key.
            push.setDefaultValue(true);
            root.addPreference(push);
            setPreferenceScreen(root);
        }
    }
}
