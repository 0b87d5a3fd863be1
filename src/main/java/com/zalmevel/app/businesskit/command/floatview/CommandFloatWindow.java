/*
 * Adds a page as a floating entry with PageFloatManage, with the hosting activity and view
 * available to the command. Title and url come from the request. Whichever of the two is empty is
 * filled from the WebViewFragment of a WebViewActivity: the title from the top bar's title view
 * and the url from the fragment. No reply is sent through dataCallBack, and a null request does
 * nothing.
 */
package com.zalmevel.app.businesskit.command.floatview;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 添加悬浮窗
 */
public class CommandFloatWindow implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        if (jsonObject != null) {
            try {
                String msgTitle = jsonObject.optString("title");
                String msgUrl = jsonObject.optString("url");

                // The fallback runs only when the host is a WebViewActivity, so in any other
                // activity empty values are stored as they are.
                if ((TextUtils.isEmpty(msgTitle) || TextUtils.isEmpty(msgUrl)) && activity instanceof WebViewActivity) {
                    WebViewFragment fragment = ((WebViewActivity) activity).getFragment();
                    if (fragment != null) {
                        if (TextUtils.isEmpty(msgTitle)) {
                            // 获取title
                            msgTitle = fragment.getTopBar().getTopBarHelper().getTitleView().getText().toString();
                        }
                        if (TextUtils.isEmpty(msgUrl)) {
                            // 获取url
                            msgUrl = fragment.getUrl();
                        }
                    }
                }

                // If neither source supplied a value, the entry is added with an empty title or
                // url.
                FloatData floatData = new FloatData();
                floatData.setUrl(msgUrl);
                floatData.setContent(msgTitle);

                PageFloatManage.getInstance().addFloatDataList(floatData);
            } catch (Exception e) {
                // Any failure, such as a missing top bar, is only printed, and no entry is added.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        // The exact string the JS side uses to reach this command.
        return "floatWindow";
    }
}
