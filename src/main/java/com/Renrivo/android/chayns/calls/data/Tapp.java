package com.Renrivo.android.chayns.calls.data;

/**
 * Named by the factory interfaces only; no call that exists reads or fills it.
 */
public class Tapp {
}
