package com.Renrivo.android.chayns.calls;

import com.Renrivo.android.chayns.calls.data.ICallsWebview;

/**
 * The calls of a page's payment part, as window.paymentCalls.
 */
public class PaymentCallsInterface extends BaseCallsInterface {
    public PaymentCallsInterface(ChaynsCalls chaynsCalls, ICallsWebview webview) {
        // Pages call window.paymentCalls.jsonCall; renaming this breaks those calls.
        super(chaynsCalls, webview, "paymentCalls");
    }
}
