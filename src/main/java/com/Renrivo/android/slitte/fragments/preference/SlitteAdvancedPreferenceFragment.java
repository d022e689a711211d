package com.Renrivo.android.slitte.fragments.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.Renrivo.android.slitte.R;

/**
 * The advanced settings: the switches that change which options the settings screen offers.
 * Back returns to the settings screen, which builds its entries anew.
 */
public class SlitteAdvancedPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
        // One-argument constructor: check box shown, line below, single-line title.
        CustomCheckBoxPreference tickerOption = new CustomCheckBoxPreference(getActivity());
        tickerOption.setTitle(R.string.ticker_image_animation);
        tickerOption.setSummary(R.string.ticker_image_animation_option_summary);
        // The key ties the box to the shared preference of that name, so readers elsewhere must
        // use the same string.
        tickerOption.setKey("PREF_TICKER_IMAGE_ANIMATION_ENABLED");
        // Shows unchecked until the user changes it.
        tickerOption.setDefaultValue(false);
        root.addPreference(tickerOption);
        setPreferenceScreen(root);
    }
}
