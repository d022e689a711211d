/*
 * Shows three app-mode flags from the app's settings as checkboxes the user cannot change. The
 * activity adds its fragment only on first creation, and the fragment builds its screen in code
 * from the current settings each time it is created.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;

import com.Renrivo.android.slitte.data.model.AppModeSettings;

/**
 * The app mode: what the location's settings switch off in this mode, shown and not changeable.
 */
public class AppModePreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new AppModePreferenceFragment()).commit();
        }
    }

    public static class AppModePreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AppModeSettings settings = SlitteApp.getAppModeSettings();
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
            addSetting(root, R.string.STR_APPMODE_DEACTIVATE_LOGIN, settings.isDeactivateLogin());
            addSetting(root, R.string.STR_APPMODE_DEACTIVATE_LOGOUT, settings.isDeactivateLogout());
            addSetting(root, R.string.STR_APPMODE_AUTOMATIC_CLOSE, settings.getAutomaticClose());
            setPreferenceScreen(root);
        }

        private void addSetting(PreferenceScreen root, int titleResId, boolean value) {
            CheckBoxPreference setting = new CheckBoxPreference(getActivity());
            setting.setTitle(titleResId);
            // Not persistent: the checkbox only shows the value passed in and writes nothing to
            // the preferences.
            setting.setPersistent(false);
            setting.setChecked(value);
            // Disabled so a tap cannot toggle it away from the setting it shows.
            setting.setEnabled(false);
            root.addPreference(setting);
        }
    }
}
