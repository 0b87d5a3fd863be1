package com.zalmevel.app.businesskit.picture.config;

import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.util.callback.CommonCallback;

import java.util.List;

/**
 * The options a PictureSelector request was built with; the selector screens read the request in
 * progress from getInstance().
 */
public class PictureSelectionConfig {
    private static PictureSelectionConfig current = new PictureSelectionConfig();

    public int chooseMode;
    public boolean camera;
    /** 1 single, 2 multiple. */
    public int selectionMode = 2;
    public int maxSelectNum = 9;
    public boolean enableCrop;
    public boolean circleDimmedLayer;
    public boolean scaleEnabled;
    public boolean isDragFrame;
    public boolean showCropFrame;
    public boolean showCropGrid;
    public boolean isCompress;
    public String compressSavePath;
    public String outputCameraPath;
    public int overrideWidth;
    public int overrideHeight;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean isGif;
    public boolean openClickSound;
    /** Set when the camera app stamps a watermark and returns the stamped file's address. */
    public boolean enableImageWater;
    public boolean cameraFront;
    /** Longest video recording in seconds, 0 for no limit. */
    public int recordVideoSecond;
    public CommonCallback<List<LocalMedia>, Throwable> callback;

    public static PictureSelectionConfig getInstance() {
        return current;
    }

    /** Starts a new request: the options of the previous one are dropped. */
    public static PictureSelectionConfig newInstance() {
        current = new PictureSelectionConfig();
        return current;
    }
}
