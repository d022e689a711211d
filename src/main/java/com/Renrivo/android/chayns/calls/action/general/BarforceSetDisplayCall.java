/*
 * Shows content on a display or stores it in a numbered slot, then reports the result to a
 * JavaScript callback. call picks setDisplayStorage, applyDisplay or an immediate error, depending
 * on whether content and a storage index were supplied.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.All;
import com.Renrivo.android.chayns.calls.data.Callback;

public class BarforceSetDisplayCall extends BaseChaynsCall {
    public Boolean applyToDisplay;
    public String base64Image;

    @JSONRequired
    public String callback = null;
    public String html;
    public String identifier;
    public Integer storageIndex;
    public Boolean useJsCall;

    @Override
    public void call(final BaseCallsInterface requestHandler) {
        All callInterface = requestHandler.getCallInterface();
        Callback<Result> callback = new Callback<Result>() {
            @Override
            public void callback(Result result) {
                String callbackName = BarforceSetDisplayCall.this.callback;
                // Names of three characters or fewer are ignored, so "cb" is dropped while "done"
                // is injected. This also silences the error result built below.
                if (callbackName == null || callbackName.length() <= 3) {
                    return;
                }
                injectJavascript(requestHandler, BarforceSetDisplayCall.this.callback, result);
            }
        };
        boolean hasIndex = true;
        boolean hasContent = (this.html != null && this.html.length() > 0) || (this.base64Image != null && this.base64Image.length() > 0);
        if (this.storageIndex == null) {
            hasIndex = false;
        }
        // Defaulting writes false back into the fields, so the interface never receives null flags
        // and a later call sees false as well.
        if (this.useJsCall == null) {
            this.useJsCall = false;
        }
        if (this.applyToDisplay == null) {
            this.applyToDisplay = false;
        }
        // Content and an index together store the content in that slot, with identifier and
        // applyToDisplay passed along. If only one of them is given, the call goes to
        // applyDisplay. For example, storageIndex 2 with no html or image gives applyDisplay(2,
        // null, false, null, callback), and html alone passes a null index.
        if (hasContent && hasIndex) {
            callInterface.setDisplayStorage(this.storageIndex, this.identifier, this.html, this.useJsCall, this.base64Image, this.applyToDisplay, callback);
        } else if (hasContent || hasIndex) {
            callInterface.applyDisplay(this.storageIndex, this.html, this.useJsCall, this.base64Image, callback);
        } else {
            // With neither content nor an index, the callback gets status -1 and an error message,
            // and the interface is never called.
            callback.callback(new Result(-1, null, new Result.SetDisplayError("Content or index is required")));
        }
    }

    public static class Result {
        public SetDisplayError error;
        public String message;
        public Integer status;

        public static class SetDisplayError {
            public String message;

            public SetDisplayError(String message) {
                this.message = message;
            }
        }

        public Result(Integer status, String message, SetDisplayError error) {
            this.status = status;
            this.message = message;
            this.error = error;
        }
    }
}
