package com.Renrivo.android.slitte;

import java.util.Map;

final class SlitteActivity$26$$Lambda$5 implements Runnable {
    private final SlitteActivity$26 callback;
    private final Map headers;

    private SlitteActivity$26$$Lambda$5(SlitteActivity$26 callback, Map headers) {
        this.callback = callback;
        this.headers = headers;
    }

    public static Runnable lambdaFactory$(SlitteActivity$26 callback, Map headers) {
        return new SlitteActivity$26$$Lambda$5(callback, headers);
    }

    @Override
    public void run() {
        SlitteActivity$26._lambda$onResponse$5(this.callback, this.headers);
    }
}
