/*
 * Small helpers that read the package's version, measure the display and strip characters from
 * file names.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class StaticMethods {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 here, and the empty string in getVersionName, stand for a package the manager
            // cannot find.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** the display's diagonal in inches */
    public static double getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        // Rounds to one decimal: 2.7 by 4.8 inches gives sqrt(30.33) = 5.507, times 10 is 55.07,
        // rounded 55, so 5.5.
        return Math.round(Math.sqrt(width * width + height * height) * 10) / 10.0;
    }

    /** drops the characters a file name cannot hold */
    public static String removeInvalidCharsForScreenshots(String name) {
        // Removes backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe
        // and all whitespace; "a b:c" becomes "abc".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "");
    }
}
