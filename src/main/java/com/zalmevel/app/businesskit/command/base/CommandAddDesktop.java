/*
 * Adds a home-screen shortcut for the "addDesktop" command. The title and url come from params.
 * When the host is a WebViewActivity, an empty title falls back to the top bar's title text and an
 * empty url falls back to the fragment's current URL. The fragment's received bitmap becomes the
 * icon when present; otherwise the launcher mipmap is used. The shortcut opens EmptyActivity,
 * carrying EMPTY_TYPE 1 and the chosen URL as extras.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandAddDesktop implements WebProCommand {
    @Override
    public void execute(final FragmentActivity activity, View webContainer, JSONObject params, final CallBackFunction function) throws Exception {
        try {
            // When params is null nothing is done and no callback is sent.
            if(params != null) {
                String title = params.optString("title");
                String iconUrl = params.optString("url");
                Bitmap iconRec = null;
                if(activity instanceof WebViewActivity) {
                    WebViewActivity containerActivity = (WebViewActivity) activity;
                    WebViewFragment containerFragment = containerActivity.getFragment();
                    if(containerFragment != null) {
                        if(TextUtils.isEmpty(title)) {
                            // This getter chain throws if any link is null. The catch below then
                            // turns that into an error callback, and no shortcut is created.
                            title = containerFragment.getTopBar().getTopBarHelper().getTitleView().getText().toString();
                        }
                        if(TextUtils.isEmpty(iconUrl)) {
                            iconUrl = containerFragment.getUrl();
                        }
                        iconRec = containerFragment.getReceiveBitmap();
                    }
                }
                Intent intent = new Intent(activity, EmptyActivity.class);
                intent.putExtra("EMPTY_TYPE", 1);
                intent.putExtra("EMPTY_URL", iconUrl);
                if(iconRec != null) {
                    Utils.addShortCut(activity, title, iconUrl, intent, iconRec);
                } else {
                    // For activities other than WebViewActivity, or when the fragment is null,
                    // iconRec stays null, so this fallback icon is used.
                    Utils.addShortCut(activity, title, iconUrl, intent, R.mipmap.weapp_ic_launcher);
                }
                function.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        return "addDesktop";
    }
}
