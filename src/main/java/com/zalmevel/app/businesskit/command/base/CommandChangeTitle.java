/*
 * Sets the top bar title for "changeTitle", placing it by an optional position of "left", "center"
 * or "right". It acts on the current activity from AppActivityManager; the passed FragmentActivity
 * and view are not used. In a WebViewActivity, left puts the text in the back area and clears the
 * title, right clears the title and sets the second right text, and center or an empty position
 * sets the title; any other non-empty position changes nothing. In MainActivity, the position and
 * title are also written to the current menu item, and the title is saved through saveTitle.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandChangeTitle implements WebProCommand {

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction function) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandChangeTitle:param--" + jsonObject.toString());
            String titleName = jsonObject.optString("title");
            //如果有传位置参数，则按指定的位置设置标题文字，如果没传位置信息，则按原先的逻辑获取
            String position=jsonObject.optString("position","");
            Activity currentPage= AppActivityManager.getInstance().getCurrentActivity();
            TextView textView=null;
            if(null!=currentPage){
                TopBar topBar=null;
                if (currentPage instanceof WebViewActivity){
                    WebViewActivity webViewActivity = (WebViewActivity) currentPage;
                    if(null != webViewActivity && null != webViewActivity.getFragment() && null != webViewActivity.getFragment().getTopBar())
                        topBar=webViewActivity.getFragment().getTopBar();
                    if(null!=topBar) {
                        if (!TextUtils.isEmpty(position)) {
                            if ("left".equals(position)) {
                                if (null != topBar.getTopBarHelper() && null != topBar.getTopBarHelper().getLeftBackLayout()) {
                                    View leftBackLayout = topBar.getTopBarHelper().getLeftBackLayout();
                                    //获取左边按钮
                                    if (leftBackLayout!=null && leftBackLayout.getVisibility()==View.GONE){
                                        leftBackLayout.setVisibility(View.VISIBLE);
                                        topBar.setBackImageVisibility(View.GONE);
                                    }
                                }
                                topBar.setBackText(titleName);
                                topBar.setTitle("");
                            } else if ("center".equals(position)) {
                                topBar.setTitle(titleName);
                            }else if ("right".equals(position)){
                                topBar.setTitle("");
                                topBar.setRightText2(titleName);
                            }
                        }else{
                            topBar.setTitle(titleName);
                        }
                    }

                }else if(currentPage instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) currentPage;
                    if(null!=mainActivity&&null!=mainActivity.getTopBar()){
                        topBar = mainActivity.getTopBar();
                        //设置menuItem的值
                        HomePageMenuItem homePageMenuItem = mainActivity.getCurrentMenuItem();
                        if (null!=homePageMenuItem && !TextUtils.isEmpty(position)){
                            homePageMenuItem.titlePosition=position;
                        }
                        // The title is recorded only when topBarInfo already exists, unlike
                        // changeNavColor, which creates one.
                        if(null!=homePageMenuItem&&null!=homePageMenuItem.topBarInfo&&!TextUtils.isEmpty(titleName)){
                            homePageMenuItem.topBarInfo.text=titleName;
                        }
                        if (!TextUtils.isEmpty(position)) {
                            if (null != topBar.getTopBarHelper() && null != topBar.getTopBarHelper().getTitleView()) {
                                // For example, position "left" or "right" hides the centre title
                                // view, while "center" or any other value shows it.
                                topBar.getTopBarHelper().getTitleView().setVisibility(("left".equals(position) || "right".equals(position)) ? View.GONE : View.VISIBLE);
                            }

                            if (position.equals("left")){
                                textView = topBar.findViewById(R.id.left_text_temp);
                            }else if (position.equals("right")){
                                textView = topBar.findViewById(R.id.right_text_temp);
                            }else{
                                topBar.setTitle(titleName);
                            }

                            if (null != textView) {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(titleName);
                            }
                        }
                    }
                }
                // saveTitle runs for any non-empty title, whether or not a position was given and
                // whether or not the top bar was found.
                if(currentPage instanceof MainActivity ){
                    if (!TextUtils.isEmpty(titleName)){
                        ((MainActivity) currentPage).saveTitle(titleName);
                    }
                }
            }
            // Success is returned unless an exception occurred, even when no title view was
            // changed.
            org.json.JSONObject obj = AppJsonUtils.getSuccessObject();
            function.onCallBack(obj.toString());
        } catch (Exception e) {
            // Failures are only logged, and no callback is sent on this path.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "changeTitle";
    }

}
