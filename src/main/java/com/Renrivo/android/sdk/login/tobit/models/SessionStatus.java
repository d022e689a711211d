/*
 * States a session moves between; FORCE_LOGOUT follows a refused token renewal.
 */
package com.Renrivo.android.sdk.login.tobit.models;

public enum SessionStatus {
    NOT_LOGGED_IN,
    LOGGED_IN,
    FORCE_LOGOUT
}
