/*
 * Contract for image viewing helpers: a watermark over a view, for one image or with a callback
 * for several, QR detection in an image path, a grid image click, a WebView built for watermarks,
 * and an upload that answers through a CommonCallback.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.callback.ExistWatermarkCallback;

/**
 * description:图片查看二维码识别以及发送时水印的处理
 *
 */
public interface IImagePreviewService {

    /**
     * 单个图片启动水印
     */
    void showWatermark(Activity activity, View view);

    /**
     * 多个图片启动水印
     */
    void showWatermark(Activity activity, View view, ExistWatermarkCallback existWatermarkCallback);

    /**
     * 识别图片二维码
     */
    void onIdentifyImageQrCode(String imagePath);

    void onClickGirdImage(Activity activity);

    WebView obtainWatermarkWebView(Context context);

    /**
     * Returns nothing itself, so the outcome reaches the caller only through the CommonCallback
     * typed with String and Throwable.
     */
    void uploadImage(String filePath, CommonCallback<String, Throwable> callback);
}
