/*
 * Derives the colors of the app's parts from one main color and a MODE. getINSTANCE builds a
 * shared instance from the location's scheme color and saved theme mode on first use and keeps it
 * until clearInstance, so a changed setting shows only after clearing.
 */
package com.Renrivo.android.colors;

import android.graphics.Color;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SettingsManager;

/**
 * The colors of the app's parts, worked out from one main color and a color mode.
 */
public class ColorManager {

    public enum MODE {
        LIGHT,
        DARK,
        PURE
    }

    private static ColorManager INSTANCE;

    private final int color;
    private final MODE mode;

    public ColorManager(int color, MODE mode) {
        this.color = color;
        this.mode = mode;
    }

    /** the colors of the location's own scheme */
    public static ColorManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ColorManager(SlitteApp.getDefaultColorSchemeColor(), SettingsManager.getINSTANCE().getThemeMode());
        }
        return INSTANCE;
    }

    public static void clearInstance() {
        INSTANCE = null;
    }

    public int getToolbar() {
        // Example: in DARK, a red channel of 200 moves 0.3 toward black: 200 + (0 - 200) * 0.3 =
        // 140.
        return mode == MODE.DARK ? mix(color, Color.BLACK, 0.3f) : color;
    }

    public int getTappBackground() {
        switch (mode) {
            case DARK:
                return Color.rgb(0x1E, 0x1E, 0x1E);
            case PURE:
                return Color.WHITE;
            default:
                // LIGHT moves nine tenths of the way toward white, leaving a pale tint of the main
                // color.
                return mix(color, Color.WHITE, 0.9f);
        }
    }

    public int getWaitcursor() {
        return color;
    }

    /** the color moved the share toward the other color */
    private static int mix(int color, int other, float share) {
        // Each channel moves share of the way to other and is truncated to int; the result is
        // always opaque.
        return Color.rgb((int) (Color.red(color) + (Color.red(other) - Color.red(color)) * share),
                (int) (Color.green(color) + (Color.green(other) - Color.green(color)) * share),
                (int) (Color.blue(color) + (Color.blue(other) - Color.blue(color)) * share));
    }
}
