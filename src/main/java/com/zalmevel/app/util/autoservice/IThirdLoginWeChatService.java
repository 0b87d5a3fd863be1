package com.zalmevel.app.util.autoservice;

import android.content.Context;

import com.zalmevel.app.util.thirdlogin.callback.WeChatPayCallBack;

/** WeChat: share, invoice, payment. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IThirdLoginWeChatService {

    void ShareFileToWeiXin(String filePath, String fileName, Context context);

    void openWeChatInvoice();

    void weChatPay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, WeChatPayCallBack callBack);
}
