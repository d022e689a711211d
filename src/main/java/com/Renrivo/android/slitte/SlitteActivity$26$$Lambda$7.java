package com.Renrivo.android.slitte;

final class SlitteActivity$26$$Lambda$7 implements Runnable {
    private final SlitteActivity$26 callback;

    private SlitteActivity$26$$Lambda$7(SlitteActivity$26 callback) {
        this.callback = callback;
    }

    public static Runnable lambdaFactory$(SlitteActivity$26 callback) {
        return new SlitteActivity$26$$Lambda$7(callback);
    }

    @Override
    public void run() {
        SlitteActivity$26._lambda$onResponse$7(this.callback);
    }
}
