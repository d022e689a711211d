package com.Renrivo.android.sdk.login;

/**
 * How a session logged in. The name goes out as the X-Authorization-Provider header, and the
 * ordinal is kept as the int preference "LOGIN_TYPE", whose default 0 is the own (Tobit) login.
 */
public enum LoginTypes {
    /**
     * Where ordinals are stored, add values at the end only, or stored numbers change meaning.
     */
    Tobit,
    Facebook,
    Google,
    Azure,
    None
}
