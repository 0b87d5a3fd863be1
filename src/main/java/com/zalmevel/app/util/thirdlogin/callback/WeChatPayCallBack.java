package com.zalmevel.app.util.thirdlogin.callback;

/** Result of a WeChat payment: errCode 0 paid, -2 cancelled, other failed. */
public interface WeChatPayCallBack {

    void onPaySuccess(int errCode, String msg);
}
