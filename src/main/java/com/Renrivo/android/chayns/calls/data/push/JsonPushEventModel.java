package com.Renrivo.android.chayns.calls.data.push;

/**
 * Named by DataFactory only; no call that exists reads or fills it.
 */
public class JsonPushEventModel {
}
