package com.Renrivo.android.slitte.manager.Instagram;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Instagram's sign-in page (INSTA_URL_EXTERN) in a web view; the code its redirect carries goes
 * back to LoginManager.
 */
public class InstaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("INSTA_URL_EXTERN"));
    }
}
