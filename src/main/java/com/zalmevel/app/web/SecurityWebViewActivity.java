package com.zalmevel.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Web page shown before login (privacy policy, user agreement): the web container with screenshots
 * and screen recording blocked.
 */
public class SecurityWebViewActivity extends WebViewActivity {

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, SecurityWebViewActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
    }
}
