package com.Renrivo.android.slitte;

public class Globals {

    /** the kinds of data the data service loads */
    public enum eDataTypes {
        PushRegistration,
        User,
        Suffixes,
        Settings,
        Tabs,
        ADS,
        All
    }
}
