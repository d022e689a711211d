package com.Renrivo.android.slitte.data.model;

/**
 * How the app mode is reached and what it switches off; part of the location's settings.
 */
public class AppModeSettings {
    /**
     * Five taps unless the settings give another count; the other fields default to null and
     * false.
     */
    private int tapCount = 5;
    private String password;
    private boolean automaticClose;
    private boolean deactivateLogin;
    private boolean deactivateLogout;

    public int getTapCount() {
        return tapCount;
    }

    public String getPassword() {
        return password;
    }

    public boolean getAutomaticClose() {
        return automaticClose;
    }

    public boolean isDeactivateLogin() {
        return deactivateLogin;
    }

    public boolean isDeactivateLogout() {
        return deactivateLogout;
    }
}
