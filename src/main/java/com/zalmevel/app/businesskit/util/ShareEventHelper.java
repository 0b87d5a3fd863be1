/*
 * Holds an incoming external share until the login status allows it to be forwarded, then opens
 * conversation selection for it. handleShare either acts at once or stores the parameter,
 * depending on the last status given to setLoginStatus. setLoginStatus replays any stored share
 * against the new status.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.activitymanager.AppActivityManager;

/**
 * 分享操作handler
 */
public class ShareEventHelper {

    /**
     * Holds the last value passed to setLoginStatus and stays null until the first call.
     */
    private String status;

    /**
     * True while mForwardMsgParam holds a share waiting for a status change.
     */
    private boolean needHandleShare;

    /**
     * Only one pending share is kept, so a second share stored before replay replaces the first.
     */
    private ForwardMsgParam mForwardMsgParam;

    private static class SingletonHolder {
        static ShareEventHelper sInstance = new ShareEventHelper();
    }
    public static ShareEventHelper getInstance(){
        return ShareEventHelper.SingletonHolder.sInstance;
    }

    public void handleShare(ForwardMsgParam forwardMsgParam) {
        // A null status or "0" stores the share. For "1" or "3", it is forwarded only when logged
        // in and a current activity exists, and otherwise it is dropped, not stored. Example: the
        // share arrives with a null status and is stored, then setLoginStatus("1") while logged in
        // forwards it.
        if (status != null){
            if (TextUtils.equals(status,"0")){
                needHandleShare = true;
                mForwardMsgParam = forwardMsgParam;
            }else if (TextUtils.equals(status,"1")
                    || TextUtils.equals(status,"3")){
                if (LoginClient.hasLogin()) {
                    //已经登录
                    Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    if (activity != null) {
                        AppLandModeManager.getInstance().startSelectConversation(activity, forwardMsgParam, "OPERATE_TYPE_EXTERNAL_SHARE");
                    }
                }

            }else if (TextUtils.equals(status,"2")){
            }
        }else{
            needHandleShare = true;
            mForwardMsgParam = forwardMsgParam;
        }

    }

    public void setLoginStatus(String status) {
        this.status = status;
        // Clears the stored share, then replays it against the new status, which may store it again.
        if (needHandleShare) {
            ForwardMsgParam param = mForwardMsgParam;
            needHandleShare = false;
            mForwardMsgParam = null;
            handleShare(param);
        }
    }
}
