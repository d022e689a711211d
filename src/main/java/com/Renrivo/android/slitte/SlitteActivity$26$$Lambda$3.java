package com.Renrivo.android.slitte;

import java.util.Map;

final class SlitteActivity$26$$Lambda$3 implements Runnable {
    private final SlitteActivity$26 callback;
    private final Map headers;

    private SlitteActivity$26$$Lambda$3(SlitteActivity$26 callback, Map headers) {
        this.callback = callback;
        this.headers = headers;
    }

    public static Runnable lambdaFactory$(SlitteActivity$26 callback, Map headers) {
        return new SlitteActivity$26$$Lambda$3(callback, headers);
    }

    @Override
    public void run() {
        SlitteActivity$26._lambda$onResponse$3(this.callback, this.headers);
    }
}
