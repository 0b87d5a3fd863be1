/*
 * Recolors the top bar in response to "changeNavColor" using barColor, itemColor and titleColor.
 * It acts on the current activity from AppActivityManager, not on the page that sent the call. In
 * a WebViewActivity, the fragment's bar is repainted directly. In MainActivity, the colors are
 * also stored on the selected menu item's topBarInfo and cached per page URL, but the live bar is
 * repainted only when that item is the index item. Colors are parsed with Color.parseColor, so a
 * malformed value throws and stops the remaining steps.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarInfo;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * JS改变titlebar颜色
 * 传入参数：barColor，itemColor，titleColor
 */
public class CommandChangeNavColor implements MainProCommand {

    //改变titlebar的颜色
    @Override
    public void execute(final JSONObject jsonObject, CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandChangeNavColor:param--" + jsonObject.toString());
            String barColor = jsonObject.optString("barColor");
            String itemColor = jsonObject.optString("itemColor");
            String titleColor = jsonObject.optString("titleColor");
            TopBar bar = null;
            //当前页为首页时为1，否则为0
            int hashCode = 1;
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if(null != activity){
                if (activity instanceof WebViewActivity){
                    WebViewActivity webViewActivity = (WebViewActivity) activity;
                    if(null != webViewActivity && null != webViewActivity.getFragment())
                        bar = webViewActivity.getFragment().getTopBar();
                }else if(activity instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) activity;
                    if(null != mainActivity){
                        bar = mainActivity.getTopBar();
                        HomePageMenuItem selectMenuItem = mainActivity.getCurrentMenuItem();
                        // This is a reference comparison of menu items. A selected tab other than
                        // the index item leaves the live bar unchanged, and only its stored colors
                        // below are updated.
                        if(selectMenuItem != mainActivity.getCurrentIndexItem()){
                            hashCode = 0;
                        }
                        if(null != selectMenuItem){
                            //首页当前页面背景色持久化
                            if(null != selectMenuItem.offlineApp && !TextUtils.isEmpty(selectMenuItem.offlineApp.getLink_url())){
                                // The cache key is the fixed prefix plus the item's link URL after
                                // Utils.handleUrlPrefix. barColor is stored as received, so an
                                // empty value is also written.
                                AppCacheUtils.putString("KEY_MAIN_CURRENT_PAGE_BG_COLOR"
                                        + Utils.handleUrlPrefix(selectMenuItem.offlineApp.getLink_url()), barColor);
                            }
                            if(null != selectMenuItem.topBarInfo){
                                if(!TextUtils.isEmpty(barColor)){
                                    selectMenuItem.topBarInfo.backgroundColor = Color.parseColor(barColor);
                                }
                                if(!TextUtils.isEmpty(titleColor)){
                                    selectMenuItem.topBarInfo.textColor = Color.parseColor(titleColor);
                                }
                                // These left and right text views are the ones changeTitle fills
                                // when a position is given. They take titleColor here because the
                                // bar-level setTitleTextColor call below may not reach them.
                                TextView leftTxt = (TextView) bar.findViewById(R.id.left_text_temp);
                                TextView rightTxt = (TextView) bar.findViewById(R.id.right_text_temp);
                                if(null != leftTxt && !TextUtils.isEmpty(titleColor)){
                                    leftTxt.setTextColor(Color.parseColor(titleColor));
                                }
                                if(null != rightTxt && !TextUtils.isEmpty(titleColor)){
                                    rightTxt.setTextColor(Color.parseColor(titleColor));
                                }
                            }else{
                                // When the item has no topBarInfo yet, one is created so the
                                // colors are kept on the item. The side text views are not
                                // recolored on this path.
                                selectMenuItem.topBarInfo = new TopBarInfo();
                                if(!TextUtils.isEmpty(barColor)){
                                    selectMenuItem.topBarInfo.backgroundColor = Color.parseColor(barColor);
                                }
                                if(!TextUtils.isEmpty(titleColor)){
                                    selectMenuItem.topBarInfo.textColor = Color.parseColor(titleColor);
                                }
                            }
                        }
                    }
                }
                if(null != bar && hashCode!= 0){
                    if(!TextUtils.isEmpty(barColor)){
                        bar.setBackgroundColor(Color.parseColor(barColor));
                    }
                    if(!TextUtils.isEmpty(titleColor)){
                        // Unlike the other two colors, titleColor is passed to the bar as the raw
                        // string instead of being parsed first.
                        bar.setTitleTextColor(titleColor);
                    }
                    if(!TextUtils.isEmpty(itemColor)){
                        bar.setColorFilterInt(Color.parseColor(itemColor));
                    }

                }
            }
            // Success is reported even when no activity or bar was found and nothing changed.
            JSONObject obj = AppJsonUtils.getSuccessObject();
            function.onCallBack(obj.toString());
            AppLog.i("JS_LOG_TAG", "CommandChangeNavColor:callBack--" +obj.toString());
        } catch (Exception e) {
            // A parse or view failure is only logged, and on this path the caller gets no
            // callback.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "changeNavColor";
    }
}
