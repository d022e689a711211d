package com.Renrivo.android.slitte;

import android.os.Bundle;

import java.util.Map;

final class SlitteActivity$26$$Lambda$1 implements Runnable {
    private final SlitteActivity$26 callback;
    private final Bundle bundle;
    private final Map headers;

    private SlitteActivity$26$$Lambda$1(SlitteActivity$26 callback, Bundle bundle, Map headers) {
        this.callback = callback;
        this.bundle = bundle;
        this.headers = headers;
    }

    public static Runnable lambdaFactory$(SlitteActivity$26 callback, Bundle bundle, Map headers) {
        return new SlitteActivity$26$$Lambda$1(callback, bundle, headers);
    }

    @Override
    public void run() {
        SlitteActivity$26._lambda$onFailure$1(this.callback, this.bundle, this.headers);
    }
}
