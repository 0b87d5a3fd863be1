/*
 * Handles "setMoreButton", which sets up the right side of a WebViewActivity's top bar with a
 * "more" icon, a text button carrying the given name, or neither. Tapping the icon or text sends
 * the request's params back to the page through the web view's "setMoreButton" handler. The web
 * view is looked up on the first call and kept in a field, so later calls on the same instance
 * reuse it. Other host activities are ignored.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.custom.WebViewTopBarRightMenu;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置右侧更多按钮的显示
 **/
public class CommandSetMoreButton implements WebProCommand {

    /**
     * Cached on the first execute; setCallbackParam needs it to reach the page.
     */
    private CustomWebView webView;

    @Override
    public String name() {
        return "setMoreButton";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject paramObj, CallBackFunction function) throws Exception {
        try {
            if (webView == null) {
                webView = view.findViewById(R.id.webview);
            }
            if (paramObj != null) {
                // optBoolean gives false when isShow is missing, which takes the hide branch.
                boolean isShow = paramObj.optBoolean("isShow");
                String name = paramObj.optString("name");
                JSONObject params = paramObj.optJSONObject("params");
                if (activity instanceof WebViewActivity) {
                    WebViewFragment webViewFragment = ((WebViewActivity) activity).getFragment();
                    if (webViewFragment != null && webViewFragment.getTopBar() != null) {
                        ImageView rightMoreImageView = webViewFragment.getTopBarMore();
                        WebViewTopBarRightMenu rightMenuView = webViewFragment.getRightMenuView();
                        TopBar topBar = webViewFragment.getTopBar();
                        // With isShow true, an empty name shows the icon and a non-empty name
                        // shows text instead; for example, isShow true with name "Save" puts
                        // "Save" in the first right text slot and hides the menu's more item.
                        if (isShow) {
                            if (TextUtils.isEmpty(name)) {
                                // 右边显示一个更多按钮
                                if (rightMoreImageView != null) {
                                    rightMoreImageView.setVisibility(View.VISIBLE);
                                    rightMoreImageView.setImageResource(R.drawable.ic_icon_more);
                                    // Each new listener replaces the old one, so a tap sends the
                                    // params of the latest call that set it up.
                                    rightMoreImageView.setOnClickListener((v) -> {
                                        setCallbackParam(params);
                                    });
                                }
                            } else {
                                // 右边显示自定义按钮文字
                                if (rightMenuView != null) {
                                    rightMenuView.setMoreVisible(View.GONE);
                                    rightMenuView.refreshBgAndMenuSize();
                                }
                                topBar.setRightText1(name);
                                topBar.getRightText1().setOnClickListener((v) -> {
                                    setCallbackParam(params);
                                });
                            }
                        } else {
                            // Hiding empties the right text and hides the menu's more item, then
                            // refreshes the menu view.
                            topBar.setRightText1("");
                            if (rightMenuView != null) {
                                rightMenuView.setMoreVisible(View.GONE);
                                rightMenuView.refreshBgAndMenuSize();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps params as {"action": params} and calls the page's "setMoreButton" handler with no
     * response callback; a null params yields an empty object, because org.json drops a null value
     * on put.
     */
    private void setCallbackParam(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            result.put("action", params);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        if (webView != null) {
            webView.callHandler("setMoreButton", result.toString(), null);
        }
    }
}
