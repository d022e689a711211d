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
     * Shows html or base64Image, or else the content stored in slot storageIndex. storageIndex is
     * a boxed Integer, so callers may pass null. Whether null is accepted is up to the
     * implementation.
     */
    void applyDisplay(Integer storageIndex, String html, boolean useJsCall, String base64Image, Callback<BarforceSetDisplayCall.Result> callback);

    /**
     * Unlike applyDisplay, this takes a primitive int storageIndex, so a storage index is always
     * required. It stores html or base64Image in that slot under identifier; applyToDisplay says
     * whether to show it on the display as well.
     */
    void setDisplayStorage(int storageIndex, String identifier, String html, boolean useJsCall, String base64Image, boolean applyToDisplay, Callback<BarforceSetDisplayCall.Result> callback);
}
