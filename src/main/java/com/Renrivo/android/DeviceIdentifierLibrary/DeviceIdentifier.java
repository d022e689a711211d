/*
 * Reads the device's ANDROID_ID setting through the context's content resolver and returns it
 * unchanged.
 */
package com.Renrivo.android.DeviceIdentifierLibrary;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifier {

    public static String getDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
