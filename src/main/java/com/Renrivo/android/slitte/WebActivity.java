package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.text.TextUtils;

import com.Renrivo.android.slitte.web.ChaynsWebView;

import java.util.ArrayList;

/**
 * Shows one page (the extra "INTENT_EXTRA_URL_EXTERN") in the app's web view, titled with the
 * extra "INTENT_EXTRA_TITLE" when it has one.
 */
public class WebActivity extends BaseActivity {
    private ChaynsWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view is the whole content. setFBPermissions needs it, so it may only be called
        // after onCreate.
        webView = new ChaynsWebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        // An empty or missing title keeps the activity's default title.
        if (!TextUtils.isEmpty(title)) setTitle(title);
        webView.loadUrl(getIntent().getStringExtra("INTENT_EXTRA_URL_EXTERN"));
    }

    /** permissions a login asked for go to the page's calls */
    public void setFBPermissions(ArrayList<String> fbPermissions) {
        webView.getChaynsCalls().setFBPermissions(fbPermissions);
    }
}
