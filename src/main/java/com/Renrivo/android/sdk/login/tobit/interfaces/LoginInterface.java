/*
 * Callbacks a session reports to: a status change together with the previous status and a token,
 * and each newly received id token.
 */
package com.Renrivo.android.sdk.login.tobit.interfaces;

import com.Renrivo.android.sdk.login.tobit.models.SessionStatus;

public interface LoginInterface {

    void onLogin(SessionStatus currentStatus, SessionStatus previousStatus, String token);

    void onDeviceTokenLogin(SessionStatus currentStatus, SessionStatus previousStatus, String token);

    void onIdToken(String idToken);
}
