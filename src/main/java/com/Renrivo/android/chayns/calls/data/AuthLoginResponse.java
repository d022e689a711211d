package com.Renrivo.android.chayns.calls.data;

/**
 * The outcome of a provider login: the provider's number and its token, plus the authorization
 * code and redirect URI where the provider gives them.
 */
public class AuthLoginResponse {
    private int provider;
    private String token;
    private String authorizationCode;
    private String redirectURI;

    /**
     * provider and token are fixed here; authorizationCode and redirectURI stay null until set, as
     * for providers that give none.
     */
    public AuthLoginResponse(int provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public int getProvider() {
        return this.provider;
    }

    public String getToken() {
        return this.token;
    }

    public String getAuthorizationCode() {
        return this.authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getRedirectURI() {
        return this.redirectURI;
    }

    public void setRedirectURI(String redirectURI) {
        this.redirectURI = redirectURI;
    }
}
