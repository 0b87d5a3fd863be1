/*
 * Fluent builder contract for picking or previewing images and video. cretae is the only member
 * that takes the Activity, and every option setter returns the service, so calls chain from it.
 * Source and kind come from openGallery or openCamera with an int type, limits from the count and
 * size setters, and results go to a CommonCallback via forResult or to a request code via
 * forPreviewResult.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.CommonCallback;

import java.util.List;

/**
 * description:相册选择器service
 *
 */
public interface IPictureSelectorService {

    int TYPE_ALL  = 0;// 全部
    int TYPE_IMAGE = 1;// 图片
    int TYPE_VIDEO = 2;// 视频
    /**
     * SINGLE and MULTIPLE share the values 1 and 2 with TYPE_IMAGE and TYPE_VIDEO, so the compiler
     * cannot catch a constant from one group passed where the other is meant.
     */
    int SINGLE = 1;
    int MULTIPLE = 2;

    IPictureSelectorService cretae(Activity activity);

    IPictureSelectorService openGallery(int type);

    IPictureSelectorService openCamera(int type);

    IPictureSelectorService forResult(CommonCallback callback);

    IPictureSelectorService selectionMode(int mode);

    IPictureSelectorService isCamera(boolean enable);

    IPictureSelectorService isGif(boolean enable);

    IPictureSelectorService maxSelectNum(int max);

    IPictureSelectorService previewImage(boolean enable);

    IPictureSelectorService openPicturePreview();

    IPictureSelectorService unableEdit(boolean enable);

    /**
     * 录像最长时间，单位秒
     */
    IPictureSelectorService setVideoRecodeMaxTimes(int maxSeconds);

    IPictureSelectorService previewVideo(boolean enable);

    /**
     * 单个文件大小上限
     */
    IPictureSelectorService setSingleSize(double sizeM);

    /**
     * 总大小上限
     */
    IPictureSelectorService setTotalSize(double sizeM);


    IPictureSelectorService isSingleVideoSelect(boolean isSingleVideoSelect);

    IPictureSelectorService setImageCompressType(int type);

    IPictureSelectorService setPhotoImageWater(int type);

    IPictureSelectorService setPreviewImages(List<String> images);

    /**
     * Takes an int request code, unlike forResult, which takes a callback, so preview results take
     * a different return route.
     */
    IPictureSelectorService forPreviewResult(int requestCode);
    IPictureSelectorService setTitleBarBackgroundColor(int color);

    IPictureSelectorService isCameraFront(boolean value);

}
