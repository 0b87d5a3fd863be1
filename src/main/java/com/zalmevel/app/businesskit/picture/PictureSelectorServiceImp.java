/*
 * Adapts PictureSelector to IPictureSelectorService. cretae makes a new instance bound to an
 * activity; openGallery or openCamera then builds the PictureSelectionModel that the option
 * setters write into. forResult starts that model and turns the LocalMedia it returns into file
 * paths. The preview methods work apart from the model, showing previewImages in
 * ImagePreviewActivity. Options the system picker and viewers lack are accepted and do nothing.
 */
package com.zalmevel.app.businesskit.picture;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.file.activity.ImagePreviewActivity;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * IPictureSelectorService (found through EmobileServiceLoader) over PictureSelector: the chosen or
 * captured files come back as local paths, without those over the single or total size limit (MB).
 */
public class PictureSelectorServiceImp implements IPictureSelectorService {
    /**
     * A double, so a file of 1572864 bytes counts as 1.5 MB instead of being cut down to 1.
     */
    private static final double MB = 1024 * 1024;

    private Activity activity;
    private PictureSelectionModel model;
    private double singleSizeM;
    private double totalSizeM;
    private ArrayList<String> previewImages = new ArrayList<>();

    @Override
    public IPictureSelectorService cretae(Activity activity) {
        // The receiver itself is left unset, so every later call has to go to the returned
        // instance.
        PictureSelectorServiceImp service = new PictureSelectorServiceImp();
        service.activity = activity;
        return service;
    }

    @Override
    public IPictureSelectorService openGallery(int type) {
        model = PictureSelector.create(activity).openGallery(type);
        return this;
    }

    @Override
    public IPictureSelectorService openCamera(int type) {
        model = PictureSelector.create(activity).openCamera(type);
        return this;
    }

    @Override
    public IPictureSelectorService forResult(CommonCallback callback) {
        // Without an earlier openGallery or openCamera, forResult opens the gallery for the
        // interface's TYPE_ALL; the option setters call model directly and so need one of those
        // first.
        if (model == null) {
            openGallery(TYPE_ALL);
        }
        model.forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List<LocalMedia> result) {
                List<String> paths = new ArrayList<>();
                double total = 0;
                for (LocalMedia media : result) {
                    // A compressed copy wins, then the resolved file path, then the stored path;
                    // for a gallery item that last one is content-address text, which is not a
                    // file and is therefore dropped.
                    String path = media.isCompressed() ? media.getCompressPath()
                            : !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() : media.getPath();
                    File file = new File(path);
                    double sizeM = file.length() / MB;
                    // A limit of 0 or less means no limit. Skipped files do not stop the loop:
                    // with a 2 MB single and 5 MB total limit, files of 3, 1.5, 2 and 1.5 MB give
                    // 1.5, 2 and 1.5, for exactly 5.
                    if (!file.isFile() || (singleSizeM > 0 && sizeM > singleSizeM) || (totalSizeM > 0 && total + sizeM > totalSizeM)) {
                        continue;
                    }
                    total += sizeM;
                    paths.add(path);
                }
                if (callback != null) {
                    // When every item is filtered out, onSuccess still gets an empty list.
                    callback.onSuccess(paths);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onFail(Throwable failure) {
                if (callback != null) {
                    callback.onFail(failure);
                }
            }
        });
        return this;
    }

    @Override
    public IPictureSelectorService selectionMode(int mode) {
        model.selectionMode(mode);
        return this;
    }

    @Override
    public IPictureSelectorService isCamera(boolean enable) {
        model.isCamera(enable);
        return this;
    }

    @Override
    public IPictureSelectorService isGif(boolean enable) {
        model.isGif(enable);
        return this;
    }

    @Override
    public IPictureSelectorService maxSelectNum(int max) {
        model.maxSelectNum(max);
        return this;
    }

    @Override
    public IPictureSelectorService previewImage(boolean enable) {
        // the system picker and viewers used here have no such option
        return this;
    }

    @Override
    public IPictureSelectorService openPicturePreview() {
        // A request code of -1 shows the preview without waiting for a result.
        return forPreviewResult(-1);
    }

    @Override
    public IPictureSelectorService unableEdit(boolean enable) {
        // the system picker and viewers used here have no such option
        return this;
    }

    @Override
    public IPictureSelectorService setVideoRecodeMaxTimes(int maxSeconds) {
        model.recordVideoSecond(maxSeconds);
        return this;
    }

    @Override
    public IPictureSelectorService previewVideo(boolean enable) {
        // the system picker and viewers used here have no such option
        return this;
    }

    @Override
    public IPictureSelectorService setSingleSize(double sizeM) {
        singleSizeM = sizeM;
        return this;
    }

    @Override
    public IPictureSelectorService setTotalSize(double sizeM) {
        totalSizeM = sizeM;
        return this;
    }

    @Override
    public IPictureSelectorService isSingleVideoSelect(boolean isSingleVideoSelect) {
        // the system picker and viewers used here have no such option
        return this;
    }

    /** Any type above 0 compresses pictures before they are returned. */
    @Override
    public IPictureSelectorService setImageCompressType(int type) {
        model.compress(type > 0);
        return this;
    }

    /** 1: the camera's picture carries a watermark; its stamped copy is returned. */
    @Override
    public IPictureSelectorService setPhotoImageWater(int type) {
        model.enableImageWater(type == 1);
        return this;
    }

    @Override
    public IPictureSelectorService setPreviewImages(List<String> images) {
        // The list is copied, so later changes to the caller's list do not reach the preview; null
        // gives an empty list.
        previewImages = images == null ? new ArrayList<>() : new ArrayList<>(images);
        return this;
    }

    /** Shows the preview images; a requestCode of 0 or more starts the preview for result. */
    @Override
    public IPictureSelectorService forPreviewResult(int requestCode) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_PATHS, previewImages);
        // 0 is a valid request code, so only negative codes start the preview without a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        return this;
    }

    @Override
    public IPictureSelectorService setTitleBarBackgroundColor(int color) {
        // the system picker and viewers used here have no such option
        return this;
    }

    @Override
    public IPictureSelectorService isCameraFront(boolean value) {
        model.isCameraFront(value);
        return this;
    }
}
