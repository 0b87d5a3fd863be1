/*
 * Handles "payOrder": after a package-name gate, it sends Alipay requests with the "order" string
 * and WeChat requests with the separate signed fields. Each outcome is reported to the web
 * callback as a success object or an error object. An empty or unknown "platform" sends no reply
 * at all.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.util.AlipayUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.thirdlogin.callback.WeChatPayCallBack;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：对接支付命令，主要支持微信支付宝
 */

public class CommandPayOrder implements MainProCommand {


    @Override
    public String name() {
        return "payOrder";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            //部分版本不支持支付
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            // With no current activity the package check is skipped; an Alipay request then fails
            // in aliPayRequest with the "order info empty" error.
            if (activity != null) {
                if (!isSupport(activity)) {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("209631", "暂不支持")).toString());
                    return;
                }
            }
            //{"platform":"alipay","order":"alipay_sdk"}
            //{"platform":"wechat","appId":"xxx","partnerId":"xxx","prepayId":"xxx","packageValue":"xxx","nonceStr":"xxx","timeStamp":"xxx","sign":"xxx"}
            String platform = jsonObject.optString("platform");
            String order = jsonObject.optString("order");
            // Platforms other than "alipay" and "wechat" fall through without calling the
            // callback.
            if (!TextUtils.isEmpty(platform)) {
                if ("alipay".equals(platform)) {
                    aliPayRequest(order, activity, dataCallBack);
                } else if ("wechat".equals(platform)) {
                    weChatRequest(jsonObject, dataCallBack);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前应用包名是否支持支付功能
     */
    private boolean isSupport(Context context) {
        // Returns false for the five listed package names, so for example "com.zalmevel.teams"
        // gets the "暂不支持" error. A null context counts as supported.
        if (context != null) {
            String packageName = context.getPackageName();
            List<String> list = new ArrayList<>();
            list.add("com.zalmevel.teams");
            list.add("com.zalmevel.teems");
            list.add("com.zalmevel.emobile10");
            list.add("com.zalmevel.emb10");
            list.add("com.zalmevel.eoffice11");
            return !list.contains(packageName);
        }
        return true;
    }

    /**
     * 微信支付
     */
    private void weChatRequest(JSONObject jsonObject, CallBackFunction dataCallBack) {
        try {
            // optString turns each missing key into an empty string, so the WeChat service always
            // receives seven non-null strings.
            String appId = jsonObject.optString("appId");
            String partnerId = jsonObject.optString("partnerId");
            String prepayId = jsonObject.optString("prepayId");
            String packageValue = jsonObject.optString("packageValue");
            String nonceStr = jsonObject.optString("nonceStr");
            String timeStamp = jsonObject.optString("timeStamp");
            String sign = jsonObject.optString("sign");

            IThirdLoginWeChatService weChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
            // If the WeChat service cannot be loaded, no callback is sent.
            if (weChatService != null) {
                weChatService.weChatPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, new WeChatPayCallBack() {
                    @Override
                    public void onPaySuccess(int payResultCode, String paymentChannel) {
                        // A result code of 0 counts as success; any other code is returned in the
                        // error object along with the payment channel.
                        if (payResultCode == 0) {
                            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        } else {
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(payResultCode, paymentChannel).toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPayRequest(String orderInfo, Activity activity, CallBackFunction dataCallBack) {
        // An empty order string or a missing activity is reported right away as "订单信息为空".
        if (!TextUtils.isEmpty(orderInfo) && activity != null) {
            AlipayUtils alipayUtils = new AlipayUtils();
            alipayUtils.setAlipayCallBack(new AlipayUtils.AlipayCallBack() {
                @Override
                public void onCallBack(Map<String, String> map) {
                    try {
                        if (map != null) {
                            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            // Every entry of the SDK's result map is copied into the success
                            // object, replacing any key of the same name.
                            for (String key : map.keySet()) {
                                jsonObject.put(key, map.get(key));
                            }
                            dataCallBack.onCallBack(jsonObject.toString());
                        } else {
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208408", "支付信息为空")).toString());
                        }
                    } catch (Exception e) {
                        // If copying the map throws, the caller still receives a "支付异常" error.
                        dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208409", "支付异常")).toString());
                        e.printStackTrace();
                    }
                }
            });
            alipayUtils.requestAlipay(activity, orderInfo);
        } else {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208410", "订单信息为空")).toString());
        }
    }
}
