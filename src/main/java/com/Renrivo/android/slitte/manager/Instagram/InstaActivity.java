/*
 * Runs a redirect-based sign-in inside one web view and turns its outcome into a LoginManager
 * call. onCreate reads the sign-in URL from the intent, takes the redirect target from that URL's
 * own query, and loads the page. The web view client then checks each navigation against that
 * target. Reaching the target either starts the login or hides the wait cursor, and then closes
 * the activity.
 */
package com.Renrivo.android.slitte.manager.Instagram;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Renrivo.android.chayns.calls.action.general.AuthProvidersLoginCall;
import com.Renrivo.android.chayns.calls.data.AuthLoginResponse;
import com.Renrivo.android.slitte.manager.LoginManager;

/**
 * Instagram's sign-in page (INSTA_URL_EXTERN) in a web view. When the page redirects to the
 * redirect_uri the URL names, the code it carries goes back to LoginManager; without a code the
 * login was refused.
 */
public class InstaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("INSTA_URL_EXTERN");
        // The redirect target comes from the sign-in URL itself, so the page and the check below
        // use the same value. A URL without redirect_uri leaves it null, and then no navigation is
        // intercepted.
        final String redirectUri = Uri.parse(url).getQueryParameter("redirect_uri");

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every other URL itself, such as the
                // sign-in form and its own steps.
                if (redirectUri == null || !url.startsWith(redirectUri)) {
                    return false;
                }
                String code = Uri.parse(url).getQueryParameter("code");
                // For example, a redirect to redirect_uri?code=abc starts the login with "abc". A
                // redirect that carries only an error parameter has no code, so only the wait
                // cursor is hidden.
                if (code != null) {
                    AuthLoginResponse response = new AuthLoginResponse(AuthProvidersLoginCall.AUTH_PROVIDER.Instagram.getValue(), null);
                    response.setAuthorizationCode(code);
                    response.setRedirectURI(redirectUri);
                    LoginManager.getInstance().login(response);
                } else {
                    LoginManager.getInstance().hideWaitCursor();
                }
                // Returning true keeps the web view from loading the redirect target, which is
                // read only for its code.
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Leaving before the redirect is reached would otherwise leave LoginManager's wait cursor
        // showing.
        LoginManager.getInstance().hideWaitCursor();
        super.onBackPressed();
    }
}
