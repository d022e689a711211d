package com.Renrivo.android.slitte.web.call;

import android.text.TextUtils;

import com.Renrivo.android.chayns.calls.action.general.BarforcePrintCall;
import com.Renrivo.android.chayns.calls.action.general.BarforcePrintStatusCall;
import com.Renrivo.android.chayns.calls.action.general.BarforceSetDisplayCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.factories.BarforceFactory;
import com.Renrivo.android.slitte.web.IChaynsWebView;
import com.barforce.BarforceTerminal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The page's calls on the Barforce terminal: printing on it, and its display with the storage
 * slots. Results have status (or state) 0 when done, -1 with an error otherwise.
 */
public class ChaynsBarforceFactory implements BarforceFactory {
    private final IChaynsWebView chaynsWebView;

    public ChaynsBarforceFactory(IChaynsWebView chaynsWebView) {
        this.chaynsWebView = chaynsWebView;
    }

    /** prints the job's HTML text, or else its image */
    @Override
    public void addPrintJob(BarforcePrintCall.BarforcePrintJob printJob, Callback<BarforcePrintCall.PrintJobResult> callback) {
        // HTML wins when a job has both HTML and image.
        if (printJob.getHtml() != null) {
            BarforceTerminal.getInstance().print(printJob.getHtml().getText());
        } else if (printJob.getImage() != null) {
            BarforceTerminal.getInstance().print(printJob.getImage().getBase64());
        } else {
            // The page gets exactly one result: this error with status -1, and the return keeps
            // the success from following it.
            callback.callback(new BarforcePrintCall.PrintJobResult(-1, null, new BarforcePrintCall.PrintJobResult.PrintJobError(null, null, "Nothing to print")));
            return;
        }
        // Status 0 is answered once print has returned.
        callback.callback(new BarforcePrintCall.PrintJobResult(0, 0, null));
    }

    /** the number of slots, and index and identifier of each slot in use */
    @Override
    public void getDisplayStorageInfo(Callback<Map<String, Object>> callback) {
        BarforceTerminal terminal = BarforceTerminal.getInstance();
        ArrayList<Map<String, Object>> storage = new ArrayList<>();
        // Slots run from 0 to STORAGE_SLOTS - 1 and empty ones are left out; e.g. with 4 slots and
        // 1 and 3 filled, storage holds two entries, index 1 and 3, and slots stays 4.
        for (int i = 0; i < BarforceTerminal.STORAGE_SLOTS; i++) {
            if (terminal.getStored(i) != null) {
                Map<String, Object> slot = new HashMap<>();
                slot.put("index", i);
                slot.put("identifier", terminal.getIdentifier(i));
                storage.add(slot);
            }
        }
        Map<String, Object> info = new HashMap<>();
        info.put("slots", BarforceTerminal.STORAGE_SLOTS);
        info.put("storage", storage);
        callback.callback(info);
    }

    @Override
    public void getPrintStatus(Callback<BarforcePrintStatusCall.PrintStatusResult> callback) {
    }

    /**
     * Shows the HTML or image given, or else the content stored in slot storageIndex (the call
     * hands over one of them).
     */
    @Override
    public void applyDisplay(Integer storageIndex, String html, boolean useJsCall, String base64Image, Callback<BarforceSetDisplayCall.Result> callback) {
        // Content passed in wins over the stored slot; storageIndex is read only when neither HTML
        // nor image is given.
        String content = content(html, base64Image);
        if (content == null) {
            content = BarforceTerminal.getInstance().getStored(storageIndex);
        }
        if (content == null) {
            callback.callback(new BarforceSetDisplayCall.Result(-1, null, new BarforceSetDisplayCall.Result.SetDisplayError("Storage slot is empty")));
            return;
        }
        BarforceTerminal.getInstance().show(content);
        callback.callback(new BarforceSetDisplayCall.Result(0, null, null));
    }

    /** stores the HTML or image in slot storageIndex under identifier, and shows it when asked */
    @Override
    public void setDisplayStorage(int storageIndex, String identifier, String html, boolean useJsCall, String base64Image, boolean applyToDisplay, Callback<BarforceSetDisplayCall.Result> callback) {
        String content = content(html, base64Image);
        // A false from store is answered as a missing slot, and nothing is shown.
        if (!BarforceTerminal.getInstance().store(storageIndex, identifier, content)) {
            callback.callback(new BarforceSetDisplayCall.Result(-1, null, new BarforceSetDisplayCall.Result.SetDisplayError("No storage slot " + storageIndex)));
            return;
        }
        // Shown only after the store has succeeded.
        if (applyToDisplay) {
            BarforceTerminal.getInstance().show(content);
        }
        callback.callback(new BarforceSetDisplayCall.Result(0, null, null));
    }

    private static String content(String html, String base64Image) {
        // Empty strings count as absent and HTML is preferred; e.g. html "" with an image gives
        // the image, both empty give null.
        return !TextUtils.isEmpty(html) ? html : TextUtils.isEmpty(base64Image) ? null : base64Image;
    }
}
