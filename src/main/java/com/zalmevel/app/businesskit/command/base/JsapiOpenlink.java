/*
 * Handles the "openLink" bridge command. It normalizes the requested URL and opens it as an FTP
 * link, as an in-app module link, in the current web view, in a new web view or in the system
 * browser. Relative URLs are resolved against the current page or a default host. After opening,
 * it registers a receiver for WEB_PAGE_ON_LOAD_FINISHED that answers the stored callback with
 * success or a configuration error, and it hooks activity destruction to unregister that receiver.
 * The empty-URL, FTP and app-link branches return early and register nothing.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.open.AppOpenUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.utils.AppLinkUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.io.File;

import org.json.JSONObject;

/**
 * 自定义页面打开
 */
public class JsapiOpenlink implements WebProCommand {
    /**
     * Callback from the latest execute call; the receiver replies through it, so a later call
     * changes where load results are sent.
     */
    CallBackFunction mFunction;

    @Override
    public String name() {
        return "openLink";
    }

    @Override
    public void execute(FragmentActivity mActivity, View viewParent, JSONObject jsonData, CallBackFunction callBackFunction) {
        this.mFunction = callBackFunction;
        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (null != businessKitService) {
            businessKitService.dealTask(5);
        }
        // The passed view must contain R.id.webview; it supplies the base URL for relative links
        // and is the target for openType 1.
        CustomWebView webview = viewParent.findViewById(R.id.webview);
        String urlOpen = jsonData.optString("url");     //打开url
        if (TextUtils.isEmpty(urlOpen)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("100530", "打开的url为空"));
            // An empty URL only shows a toast; the page gets no reply.
            return;
        }
        String title = jsonData.optString("title");     //标题

        // A missing openType becomes an empty string and falls into the default new-web-view
        // branch.
        String openType = jsonData.optString("openType");            //打开方式

        if(urlOpen.startsWith("ftp://")){
            Utils.openFtp(mActivity,urlOpen);
            return;
        }
        
        //如果不是以http打开，则以服务器作为根目录
        if(!urlOpen.startsWith("http")){
            String url = webview.getUrl();
            String host = TextUtils.isEmpty(url) ? NewAPIConst.HOST : url;
            host = Utils.getRealHost(host);
            urlOpen = host + urlOpen;
        }

        // Errors while checking for an app link are only printed, and the URL continues to the
        // open-type branches.
        try {
            if (AppLinkUtils.getDefault().isApplinkScheme(urlOpen)) {
                AppLinkUtils.getDefault().gotoModule(urlOpen, mActivity);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (openType.equals("1")) { // 在当前webView中打开
            webview.loadUrl(urlOpen);
        } else if (openType.equals("2")) {  // 在新的webview
            Bundle bundle = new Bundle();//传递url和标题
            bundle.putBoolean("isFromWebView", true);
            bundle.putString("url", urlOpen);
            bundle.putString("title", title);

            OfflineAppHelper.openWebView( mActivity, bundle);
        } else if (openType.equals("3")) {  // 在系统浏览器中打开
            AppOpenUtil.launchSystemBrowser(urlOpen);

        } else {// 在新的webview
            Bundle bundle = new Bundle();//传递url和标题
            bundle.putBoolean("isFromWebView", true);
            bundle.putString("url", urlOpen);
            bundle.putString("title", title);

            OfflineAppHelper.openWebView( mActivity, bundle);
        }

        // Either branch unregisters the receiver when the activity is destroyed, catching the
        // exception if it was never registered; the lifecycle observer also removes itself on
        // ON_DESTROY.
        if (mActivity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mActivity;
            if (webViewActivity != null) {
                webViewActivity.setonDestroyCallBack(new WebViewActivity.OnDestroyCallBack() {
                    @Override
                    public void onDestroy() {
                        try {
                            AppLog.i("JsapiListenVisible", "onDestroy");
                            mActivity.unregisterReceiver(broadcastReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            mActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        try {
                            mActivity.unregisterReceiver(broadcastReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // Registration comes after the URL is opened, on the same activity whose destruction
        // unregisters it.
        broadcastReceiver(mActivity);
    }

    /**
     * Handles only WEB_PAGE_ON_LOAD_FINISHED. A WEB_PAGE_ON_LOAD_STATE of 1 replies success; any
     * other value, including the default 0 when the extra is absent, replies with the
     * configuration error.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if ("WEB_PAGE_ON_LOAD_FINISHED".equals(intent.getAction())) {
                AppLog.i("JsapiListenVisible", "onFinished");
                int state = intent.getIntExtra("WEB_PAGE_ON_LOAD_STATE", 0);
                if (state == 1) {
                    mFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                } else {
                    mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("207560", "配置错误，请联系管理员")).toString());
                }
            }

        }
    };

    /**
     * Returns silently for a null activity; registration exceptions are only printed.
     */
    private void broadcastReceiver(Activity mActivity) {
        if (null == mActivity) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("WEB_PAGE_ON_LOAD_FINISHED");
            mActivity.registerReceiver(broadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean localHtmlExist(String url){
        try{
            url = new StringBuilder(url).toString();
            if(url.startsWith("file://")){
                url = url.replace("file://","");
            }
            int index = url.indexOf("html");
            if(index==-1){
                return false;
            }else{
                url = url.substring(0,index+"html".length());  //截取到html为止的部分


            }

            File file = new File(url);
            if( file.exists()){
                return true;
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
