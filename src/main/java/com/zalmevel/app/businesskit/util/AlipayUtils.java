/*
 * Starts an Alipay payment from an order string and passes Alipay's result map to a listener.
 * PayTask.payV2 blocks until the payment flow returns, so it runs inside the Callable handed to
 * AppTask.doTask, and the result reaches the success Callback. A listener registered with
 * setAlipayCallBack receives the map; with none set, the result is dropped.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 支付宝工具类
 */
public class AlipayUtils {
    private AlipayCallBack mCallBack;

    /**
     * 请求支付宝支付
     *
     * @param activity  上下文
     * @param orderInfo 订单信息
     */
    public void requestAlipay(Activity activity, String orderInfo) {
        AppTask.doTask(activity, new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                return result;
            }
        }, new Callback<Map<String, String>>() {
            @Override
            public void onCallback(Map<String, String> map) {
                // mCallBack is read when the result arrives, so a listener set after requestAlipay
                // but before completion still gets it.
                if (mCallBack != null) {
                    mCallBack.onCallBack(map);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
            }
        });
    }


    /**
     * 设置支付宝返回的回调数据
     *
     * @param callBack
     */
    public void setAlipayCallBack(AlipayCallBack callBack) {
        mCallBack = callBack;
    }


    public interface AlipayCallBack {
        void onCallBack(Map<String, String> result);
    }
}
