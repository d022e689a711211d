package com.Renrivo.android.sdk.login.tobit.models.json.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A token reply of the auth server: {"token": "..."}, its status and the max-age (seconds) of
 * its Cache-Control header.
 */
public class TobitLoginResponseV2 {

    private String token;
    /**
     * The JSON constructor sets only the token, so status stays null and cacheControl 0 until
     * their setters run.
     */
    private ResponseStatusCode status;
    private int cacheControl;

    public TobitLoginResponseV2() {
    }

    public TobitLoginResponseV2(JSONObject json) throws JSONException {
        // Throws JSONException when there is no "token" key.
        token = json.getString("token");
    }

    public String getToken() {
        return token;
    }

    public ResponseStatusCode getStatus() {
        return status;
    }

    public void setStatus(ResponseStatusCode status) {
        this.status = status;
    }

    public int getCacheControl() {
        return cacheControl;
    }

    public void setCacheControl(int cacheControl) {
        this.cacheControl = cacheControl;
    }
}
