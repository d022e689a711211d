/*
 * One-method callback that receives a single result, such as whether a login worked.
 */
package com.Renrivo.android.sdk.login.tobit.models;

public interface LoginCallback<T> {

    void callback(T value);
}
