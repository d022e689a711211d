package com.Renrivo.android.slitte.fragments.preference;

import android.content.Context;
import android.preference.Preference;

/**
 * A plain settings entry that does what its click listener says.
 */
public class CustomPreference extends Preference {

    /**
     * Adds nothing to Preference; a click does only what the listener its user sets does.
     */
    public CustomPreference(Context context) {
        super(context);
    }
}
