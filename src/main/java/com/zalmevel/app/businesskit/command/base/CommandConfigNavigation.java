/*
 * Applies a JS-supplied navigation config to the native top bar of the page that hosts a web view.
 * execute takes the bar from the WebViewActivity's fragment, or from MainActivity when that is the
 * current activity. In the MainActivity case it also records the config, the web view and the menu
 * item id in static fields of two Constants classes. It then sets the title, left back text and
 * right text, and installs a click listener that calls JS handlers on the web view, either
 * directly or through the drop-down from showPopWindow. Parsed values, the web view and the
 * callback are kept in fields for the listener and popup to read later.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.PopNoRecordProxy;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.callback.OnPopWindowItemClick;
import com.zalmevel.app.web.model.ItemVo;
import com.zalmevel.app.web.utils.CustomPopWindow;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于配置H5界面的顶部导航
 */
public class CommandConfigNavigation implements WebProCommand {
    private CustomPopWindow mPopWindow;
    private CallBackFunction mCallBackFunction;
    private CustomWebView mWebView;
    /**
     * Sub-items built from right.subItems; showPopWindow displays these and does nothing while the
     * list is empty.
     */
    private ArrayList<ItemVo> mList;
    /**
     * The left button's handler name and params are overwritten only when the config has a left
     * object, so a call without one keeps the earlier values; mSubItemsArray is likewise replaced
     * only when a right object exists.
     */
    private String mLeftName, mLeftParams;

    private JSONArray mSubItemsArray;

    /**
     * @param activity        :    FragmentActivity
     * @param webView         :　　　WebView
     * @param paramJSONObject :     数据内容
     * @param callBackFunction:     java通知js的接口
     */
    public void execute(FragmentActivity activity, View webView, JSONObject paramJSONObject, final CallBackFunction callBackFunction) {
        // Any exception is caught and printed, and in that case the success reply below is never
        // sent to JS.
        try {
            AppLog.i("JS_LOG_TAG", "CommandConfigNavigation:param--" + paramJSONObject.toString());
            String title = paramJSONObject.optString("title");
            mWebView = webView.findViewById(R.id.webview);
            mCallBackFunction = callBackFunction;
            TopBar mTopBar = null;
            Activity topActivity = AppActivityManager.getInstance().getCurrentActivity();
            // The WebViewActivity check uses the passed activity, while the MainActivity branch
            // uses the current top activity; if neither matches, mTopBar stays null and only the
            // success reply is sent.
            if (activity != null && activity instanceof WebViewActivity) {
                WebViewFragment fragment = ((WebViewActivity) activity).getFragment();
                if (fragment != null && fragment.getTopBar() != null) {
                    mTopBar = fragment.getTopBar();
                }
            } else if (topActivity != null && topActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) topActivity;
                mTopBar = mainActivity.getTopBar();
                // The config is recorded only when the current menu item has a non-empty id;
                // mConfigMap then maps that id to true, and the map is created on first use.
                if (mainActivity != null && mainActivity.getCurrentMenuItem() != null && !TextUtils.isEmpty(mainActivity.getCurrentMenuItem().id)) {
                    //是否需要配置顶部导航分类(TAG) id对应的CustomWebView的标计
                    Constants.mConfigJSONObject = paramJSONObject;//暂定为TAG标记
                    //主页面TAG标计(页面tag ---- id), 配置mTempCustomWebView(页面tag ---- CustomWebView)
                    com.zalmevel.app.businesskit.common.Constants.mTempCustomWebView = mWebView;
                    if (Constants.mConfigMap == null) {
                        Constants.mConfigMap = new HashMap<>();
                    }
                    Constants.mConfigMap.put(mainActivity.getCurrentMenuItem().id, true);
                }
            }
            if (mTopBar != null) {
                if (!TextUtils.isEmpty(title))
                    mTopBar.setTitle(title);
                // has() is checked rather than the object, so a left key whose value is not a JSON
                // object neither sets the back text nor hides the left views.
                if (paramJSONObject.has("left")) {
                    JSONObject leftJsonObject = paramJSONObject.optJSONObject("left");
                    if (leftJsonObject != null) {
                        mLeftName = leftJsonObject.optString("name");
                        if (!TextUtils.isEmpty(mLeftName)) mTopBar.setBackText(mLeftName);
                        mLeftParams = leftJsonObject.optString("params");
                    }
                } else {
                    // Without a left key, all three left-side views are hidden, so the page shows
                    // no back control.
                    mTopBar.setLeftBackViewVisible(View.GONE);
                    mTopBar.setLeftViewVisible(View.GONE);
                    mTopBar.setBackImageVisibility(View.GONE);
                }
                String rightName = "";
                if (paramJSONObject.optJSONObject("right") != null) {
                    JSONObject rightJsonObject = paramJSONObject.optJSONObject("right");
                    rightName = rightJsonObject.optString("name");
                    mSubItemsArray = rightJsonObject.optJSONArray("subItems");
                    // An empty right name leaves the right view untouched, but sub-items are still
                    // collected.
                    if (!TextUtils.isEmpty(rightName)) {
                        //这里需要注意原有的RightView 统一性 处理方法 避免 左侧显示 右侧不显示
                        if (activity != null && activity instanceof WebViewActivity) {
                            // The existing right view is removed before the config text is shown
                            // only inside WebViewActivity.
                            mTopBar.getTopBarHelper().removeRightView();
                        }
                        mTopBar.setRightViewVisibleForConfig(View.VISIBLE);
                        mTopBar.setRightText1(rightName);
                    }
                    mList = new ArrayList<>();
                    if (mSubItemsArray != null && mSubItemsArray.length() > 0) {
                        // Entries that are not JSON objects are skipped; a missing name or params
                        // becomes an empty string via optString.
                        for (int i = 0; i < mSubItemsArray.length(); i++) {
                            JSONObject jsonObject = mSubItemsArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ItemVo mItemVo = new ItemVo();
                                mItemVo.setName(jsonObject.optString("name"));
                                mItemVo.setParams(jsonObject.optString("params"));
                                mList.add(mItemVo);
                            }
                        }
                    }
                }
                // With left params or at least one sub-item, this listener routes left clicks to
                // the left handler and right-text clicks to the drop-down. A right name alone gets
                // the simpler listener below. With none of these, no listener is set.
                if (!TextUtils.isEmpty(mLeftParams) || (mSubItemsArray != null && mSubItemsArray.length() > 0)) {
                    mTopBar.setToolBarClickListener(new TopBar.ToolBarClickListener() {
                        @Override
                        public void onClick(View v, TopBar.Type type) {
                            if (type == TopBar.Type.LEFT_TYPE) {
                                // Calls the JS handler named by left.name with left.params and
                                // answers through this call's callback.
                                if (mWebView != null && !TextUtils.isEmpty(mLeftParams))
                                    mWebView.callHandler(mLeftName, mLeftParams, callBackFunction);
                            } else if (type == TopBar.Type.RIGHT_TEXT_1) {
                                showPopWindow(v, activity);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(rightName)) {
                    //如果只有右侧的tip,不需要弹窗,确定发送消息内容
                    String finalRightName = rightName;
                    // finalRightName exists because rightName is reassigned above and so cannot be
                    // captured directly; a click sets the shared isClickConfigRightMenu flag, then
                    // calls the handler named by the right text with empty params.
                    mTopBar.setToolBarClickListener(new TopBar.ToolBarClickListener() {
                        @Override
                        public void onClick(View v, TopBar.Type type) {
                            if (type == TopBar.Type.RIGHT_TEXT_1) {
                                Constants.isClickConfigRightMenu = true;
                                mWebView.callHandler(finalRightName, "", callBackFunction);
                            }
                        }
                    });
                }
            }
            // Replies success to JS whether or not a top bar was found.
            if (callBackFunction != null)
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Item点击,回调JS方法
     */
    private void showPopWindow(View v, Activity activity) {
        if (mList == null || mList.size() == 0 || activity == null) return;
        mPopWindow = new CustomPopWindow(activity, mList);
        mPopWindow.setOnItemClick(new OnPopWindowItemClick() {
            @Override
            public void onClickItem(ItemVo item) {
                // Items missing a name or params are ignored, so only complete sub-items reach JS;
                // replies go to mCallBackFunction, the callback from the latest execute call.
                if (item == null ||
                        TextUtils.isEmpty(item.getName())
                        || TextUtils.isEmpty(item.getParams()))
                    return;
                mWebView.callHandler(item.getName(), item.getParams(), mCallBackFunction);
            }
        });

        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 在dismiss中恢复透明度
            public void onDismiss() {
                // Sets the host window's alpha back to 1, fully opaque, when the popup closes.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        // The popup is passed to PopNoRecordProxy.noScreenRecord only when Config.and_screenshot
        // is the string "1".
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(mPopWindow);
        }
        // Drops below the clicked view, shifted left by dp2px(activity, 115) and down by 15
        // pixels.
        mPopWindow.showAsDropDown(v, -Utils.dp2px(activity, 115), 15);
    }

    /**
     * 命令名字唯一标色
     *
     * @return :String
     */
    public String name() {
        return "configNavigation";
    }
}
