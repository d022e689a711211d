/*
 * Fetches the display storage info map from the call interface and passes it to the JavaScript
 * callback, but only when a callback name was given.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.Map;

public class BarforceGetDisplayStorageInfo extends BaseChaynsCall {
    public String callback;

    @Override
    public void call(final BaseCallsInterface requestHandler) {
        requestHandler.getCallInterface().getDisplayStorageInfo(new Callback<Map<String, Object>>() {
            @Override
            public void callback(Map<String, Object> storageInfo) {
                String callbackName = BarforceGetDisplayStorageInfo.this.callback;
                // A null or empty name drops the result silently, while a name made only of spaces
                // still passes this check.
                if (callbackName != null && callbackName.length() != 0) {
                    injectJavascript(requestHandler, BarforceGetDisplayStorageInfo.this.callback, storageInfo);
                }
            }
        });
    }
}
