package com.zalmevel.app.businesskit.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.Utils;

/**
 * The watermark laid over sensitive content: the server's watermark page (WATERMARK_URL) for the
 * logged-in user, shown in a transparent web view that lets touches through.
 */
public class WatermarkUtil {

    public static WebView obtainWatermarkWebView(Context context) {
        WebView webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setClickable(false);
        webView.setFocusable(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener((View v, android.view.MotionEvent event) -> false);
        return webView;
    }

    /** Loads the watermark page of the current user into the view once the fragment has a screen. */
    public static void showWatermark(Fragment fragment, WebView watermarkView) {
        if (fragment == null || watermarkView == null || fragment.getActivity() == null) {
            return;
        }
        watermarkView.getSettings().setJavaScriptEnabled(true);
        String url = Uri.parse(Utils.handleUrlPrefix(NewAPIConst.WATERMARK_URL)).buildUpon()
                .appendQueryParameter("cid", LoginClient.getLoginCid())
                .appendQueryParameter("uid", LoginClient.getLoginUid())
                .build().toString();
        watermarkView.loadUrl(url);
    }
}
