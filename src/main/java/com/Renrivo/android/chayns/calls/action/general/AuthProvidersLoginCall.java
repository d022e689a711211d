/*
 * Starts a login through an external auth provider and hands the outcome to a JavaScript callback.
 * call forwards the provider number and the optional scope array to authProviderLogin on the call
 * interface. The interface's result is cast to AuthLoginResponse, copied into a small response
 * object and passed to injectJavascript under the callback name.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.AuthLoginResponse;
import com.Renrivo.android.chayns.calls.data.Callback;

public class AuthProvidersLoginCall extends BaseChaynsCall {
    private String[] scope;

    @JSONRequired
    private String callback;

    @JSONRequired
    private int provider;

    @Override
    public void call(final BaseCallsInterface requestHandler) {
        requestHandler.getCallInterface().authProviderLogin(this.provider, new Callback<Object>() {
            @Override
            public void callback(Object result) {
                // The cast assumes the interface delivers an AuthLoginResponse. Any other type
                // throws ClassCastException here, and a null result fails with a
                // NullPointerException inside the response constructor.
                injectJavascript(requestHandler, AuthProvidersLoginCall.this.callback, new AuthProvidersLoginCallResponse((AuthLoginResponse) result));
            }
        }, this.scope);
    }

    private class AuthProvidersLoginCallResponse {
        private String authorizationCode;
        private String redirectURI;
        private int provider;
        private String token;

        public AuthProvidersLoginCallResponse(AuthLoginResponse authLoginResponse) {
            this.token = authLoginResponse.getToken();
            this.provider = authLoginResponse.getProvider();
            this.authorizationCode = authLoginResponse.getAuthorizationCode();
            this.redirectURI = authLoginResponse.getRedirectURI();
        }
    }

    /**
     * Each constant carries a fixed number, from 0 for Facebook through 5 for Twitter, which
     * getValue returns.
     */
    public enum AUTH_PROVIDER {
        Facebook(0),
        Google(1),
        Azure(2),
        Amazon(3),
        Instagram(4),
        Twitter(5);
        
        private int value;

        AUTH_PROVIDER(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
