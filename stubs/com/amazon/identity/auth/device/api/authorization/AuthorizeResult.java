/* Stand-in for the Login with Amazon SDK, which no registry serves: it asks nobody and signs nobody in. */
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String accessToken;
    private final String authorizationCode;
    private final String redirectURI;

    public AuthorizeResult(String accessToken, String authorizationCode, String redirectURI) {
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.redirectURI = redirectURI;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getRedirectURI() {
        return redirectURI;
    }
}
