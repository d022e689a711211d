package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.BarforcePrintCall;
import com.Renrivo.android.chayns.calls.action.general.BarforcePrintStatusCall;
import com.Renrivo.android.chayns.calls.action.general.BarforceSetDisplayCall;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.Map;

/**
 * Barforce operations. Each one reports its result through the supplied callback rather than a
 * return value.
 */
public interface BarforceFactory {
    void addPrintJob(BarforcePrintCall.BarforcePrintJob barforcePrintJob, Callback<BarforcePrintCall.PrintJobResult> callback);

    void getDisplayStorageInfo(Callback<Map<String, Object>> callback);

    void getPrintStatus(Callback<BarforcePrintStatusCall.PrintStatusResult> callback);

    /**
     * The index is a boxed Integer, so callers may pass null. Whether null is accepted is up to
     * the implementation.
     */
    void applyDisplay(Integer index, String storage, boolean append, String displayAnimation, Callback<BarforceSetDisplayCall.Result> callback);

    /**
     * Unlike applyDisplay, this takes a primitive int index, so a display index is always
     * required. It also takes the value to write and a flag for the optional displays.
     */
    void setDisplayStorage(int displayIndex, String storage, String value, boolean updateOptionalDisplays, String displayAnimation, boolean append, Callback<BarforceSetDisplayCall.Result> callback);
}
