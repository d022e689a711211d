/*
 * Decodes the middle part of a dot-separated token as UTF-8 JSON and keeps the user's names, ids
 * and an optional linked account id.
 */
package com.Renrivo.android.sdk.login.tobit.models;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The user's data carried in the payload (second, base64url part) of the JWT-like short token.
 */
public class ShortTokenData {

    private final String firstName;
    private final String lastName;
    private final String personID;
    private final int tobitUserID;
    private final String facebookUserID;

    ShortTokenData(String shortToken) throws JSONException {
        // Index 1 is the payload of a header.payload.signature token; the flags expect unpadded
        // URL-safe base64.
        byte[] payload = Base64.decode(shortToken.split("\\.")[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        JSONObject data = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        // optString gives an empty string for a missing key and optInt gives 0.
        firstName = data.optString("firstName");
        lastName = data.optString("lastName");
        personID = data.optString("personId");
        tobitUserID = data.optInt("userId");
        // Unlike the other fields, null when the key is absent.
        facebookUserID = data.optString("facebookUserId", null);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        // trim drops the joining space when one part is empty: first "Ann" and last "" give "Ann".
        return (firstName + " " + lastName).trim();
    }

    public String getPersonID() {
        return personID;
    }

    public int getTobitUserID() {
        return tobitUserID;
    }

    public String getFacebookUserID() {
        return facebookUserID;
    }
}
