package com.zalmevel.app.web.webviewprocess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.jsbridge.BridgeWebView;

/**
 * The web view of the web screens (layout web_view_fragment). Commands look it up in the page's
 * view both as R.id.webview and as R.id_2.webview, so it answers to both ids.
 */
public class CustomWebView extends BridgeWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewTraversal(int id) {
        if (id == R.id.webview || id == R.id_2.webview) {
            return (T) this;
        }
        return super.findViewTraversal(id);
    }
}
