package com.Renrivo.android.chayns.calls.action.general;

/**
 * Holds only the nested types that the factory interfaces or the app's web view name; no page
 * call reaches this command yet.
 */
public class RefreshDataCall {
    /**
     * No constants, so null is the only value this type can hold.
     */
    public enum DATA_TYPE {
    }
}
