/*
 * Implements IWebViewService by forwarding each call to a WebViewActivity launcher: for a given
 * url, for the bundled first demo page, or for the second demo page at DEMO_SECOND_URL.
 */
package com.zalmevel.app.web;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.IWebViewService;

/** The web container as other modules open it (found through EmobileServiceLoader). */
public class WebViewServiceImp implements IWebViewService {

    public static final String DEMO_SECOND_URL = "file:///android_asset/web/bridge_demo2.html";

    @Override
    public void startWebViewActivity(FragmentActivity activity, String url) {
        WebViewActivity.launch(activity, url);
    }

    @Override
    public void startDemoHtml(Activity activity) {
        WebViewActivity.launchDemo(activity);
    }

    @Override
    public void startDemoSecondHtml(Activity activity) {
        WebViewActivity.launch(activity, DEMO_SECOND_URL);
    }
}
