package com.Renrivo.android.sdk.login.tobit.models.json.request;

/**
 * Body of a token request; the field names are its JSON keys.
 */
public class TobitRenewFBRequestV2 {

    private final int locationId;
    private final int tokenType;
    /**
     * The only field that can change after construction; it stays false until setHash is called.
     */
    private boolean hash;

    public TobitRenewFBRequestV2(int locationId, int tokenType) {
        this.locationId = locationId;
        this.tokenType = tokenType;
    }

    public void setHash(boolean hash) {
        this.hash = hash;
    }
}
