/*
 * Outcome of a token request; the session treats only SUCCESS as success.
 */
package com.Renrivo.android.sdk.login.tobit.models.json.response;

public enum ResponseStatusCode {
    SUCCESS,
    ERROR_UNAUTHORIZED
}
