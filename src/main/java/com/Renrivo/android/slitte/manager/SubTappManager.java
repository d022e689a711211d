package com.Renrivo.android.slitte.manager;

/**
 * The sub tapps of the location's tapps.
 */
public class SubTappManager {
    /** the preference the sub tapps are kept in */
    public static final String PREF_SUB_TAPPS = "PREF_SUB_TAPPS";
}
