package com.Renrivo.android.slitte;

import android.os.Bundle;

import com.Renrivo.android.slitte.utils.callbacks.ICallback;

final class SlitteActivity$26$$Lambda$6 implements ICallback {
    private final SlitteActivity$26 callback;
    private final Bundle bundle;

    private SlitteActivity$26$$Lambda$6(SlitteActivity$26 callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }

    public static ICallback lambdaFactory$(SlitteActivity$26 callback, Bundle bundle) {
        return new SlitteActivity$26$$Lambda$6(callback, bundle);
    }

    @Override
    public void callback() {
        SlitteActivity$26._lambda$onResponse$6(this.callback, this.bundle);
    }
}
