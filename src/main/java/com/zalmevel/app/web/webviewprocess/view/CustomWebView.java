package com.zalmevel.app.web.webviewprocess.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;

/**
 * The web view of the web screens (layout web_view_fragment), which commands look up in the page's
 * view as R.id.webview.
 */
public class CustomWebView extends BridgeWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
