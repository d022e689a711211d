package com.Renrivo.android.slitte;

import android.os.Bundle;

import com.Renrivo.android.slitte.utils.callbacks.ICallback;

final class SlitteActivity$26$$Lambda$8 implements ICallback {
    private final SlitteActivity$26 callback;
    private final Bundle bundle;

    private SlitteActivity$26$$Lambda$8(SlitteActivity$26 callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }

    public static ICallback lambdaFactory$(SlitteActivity$26 callback, Bundle bundle) {
        return new SlitteActivity$26$$Lambda$8(callback, bundle);
    }

    @Override
    public void callback() {
        SlitteActivity$26._lambda$null$0(this.callback, this.bundle);
    }
}
