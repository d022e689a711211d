/*
 * A callback with no value, such as the one MyChaynsPushManager calls after an addition.
 */
package com.Renrivo.android.slitte.utils.callbacks;

public interface ICallback {

    void callback();
}
