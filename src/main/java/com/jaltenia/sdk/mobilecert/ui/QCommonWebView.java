/*
 * Shows a single web page in a full-height WebView under an optional header bar, with both the URL
 * and the header choice read from the launching intent. The back key walks the page's own history
 * before it closes the activity.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Web page of the certificate SDK (the apply page of the certificate server): loads WEBVIEW_URL,
 * with the header bar unless WEBVIEW_HIDE_APP_HEADER is set.
 */
public class QCommonWebView extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = CertScreen.column(this);
        if (!getIntent().getBooleanExtra("WEBVIEW_HIDE_APP_HEADER", false)) {
            // The header gets an empty title, and its back button closes the activity outright,
            // unlike the back key below.
            root.addView(CertScreen.header(this, ""));
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = getIntent().getStringExtra("WEBVIEW_URL");
        // A missing or empty URL leaves the WebView blank.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
