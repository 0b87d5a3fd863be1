/*
 * Runs a screen with no visible content that gets storage access, then camera permission, then
 * opens the system capture screen chosen by config.chooseMode, and turns the captured file into a
 * LocalMedia passed back through compression or onResult. onCreate starts the permission chain,
 * and onTakePhoto leads to startCamera. The capture returns to onActivityResult, which calls
 * requestCamera and then cameraHandleResult. The steps share the inherited config and cameraPath,
 * and any denial or cancel ends in a toast plus closeActivity.
 */
package com.zalmevel.app.businesskit.picture;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.picture.config.PictureMimeType;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.rxbus2.RxBus;
import com.zalmevel.app.businesskit.picture.tools.MediaUtils;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.businesskit.picture.tools.SdkVersionUtils;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorCameraEmptyActivity extends PictureBaseActivity {
    /**
     * Created in onCreate before any request is made, then reused by onTakePhoto for the camera
     * permission.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is guarded so a second onCreate does not register twice, and onDestroy
        // undoes it with the same guard.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
        rxPermissions = new RxPermissions(this);

        // From Android 11 (R) on, broad storage access is the all-files-access setting rather than
        // a runtime permission, so the code checks isExternalStorageManager and goes straight to
        // the camera step when it is already on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                onTakePhoto();
            } else {
                // The dialog can be neither cancelled nor dismissed by an outside touch, so the
                // user must press confirm or cancel, and each button either continues or closes
                // the screen.
                EMobileDialog dialog = new EMobileDialog(this);
                dialog.setContentText(LanguageUtil.getTextFromId("205695", "需要您授权手机存储权限"))
                        .setConfirmText(LanguageUtil.getTextFromId("40291", "提示"))
                        .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                        .setEMCanceledOnTouchOutside(false).setEMCancelable(false)
                        .setConfirmClickListener(sDialog -> {
                            try {
                                sDialog.dismissWithAnimation();
                                // Opens the system all-files-access page for this package.
                                // AvoidOnResult returns through a callback, and only the storage
                                // check decides what happens next, since the returned result code
                                // is not read.
                                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                new AvoidOnResult(PictureSelectorCameraEmptyActivity.this).startForResult(intent, new AvoidOnResult.Callback() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        // Checks storage access again after the user comes back
                                        // from settings, because the user may have left the switch
                                        // off.
                                        if (KeyUtils.hasPermissionOfStorage()) {
                                            onTakePhoto();
                                        } else {
                                            AppToast.toastShort(mContext, getString(R.string.picture_camera));
                                            closeActivity();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // If the settings page cannot be started, the screen closes
                                // instead of staying empty.
                                e.printStackTrace();
                                closeActivity();
                            }

                        })
                        .setCancelClickListener((sDialog, isCancelText) -> {
                            sDialog.dismissWithAnimation();
                            AppToast.toastShort(mContext, getString(R.string.picture_camera));
                            closeActivity();
                        }).show();
            }
        } else {
            // Below Android 11, read and write external storage are requested in one call, and the
            // single granted flag decides whether the camera step runs.
            rxPermissions.request(
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .as(RxLifecycleUtils.untilBindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(new BaseObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean granted) {
                            if (granted) {
                                onTakePhoto();
                            } else {
                                AppToast.toastShort(mContext, getString(R.string.picture_camera));
                                closeActivity();
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            AppToast.toastShort(mContext, getString(R.string.picture_camera));
                        }
                    });
        }

        // The translucent theme and empty layout are set after the permission requests are
        // started; the grant results come back later through the observers.
        setTheme(R.style.MyTheme_Translucent);
        setContentView(R.layout.picture_empty);
    }

    /**
     * 拍照
     */
    private void onTakePhoto() {
        // Runs only after storage access is settled. A grant starts the capture, and a denial
        // toasts and closes.
        rxPermissions.request(Manifest.permission.CAMERA).as(RxLifecycleUtils.untilBindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean granted) {
                        if (granted) {
                            startCamera();
                        } else {
                            AppToast.toastShort(mContext, getString(R.string.picture_camera));
                            closeActivity();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppToast.toastShort(mContext, getString(R.string.picture_camera));
                    }
                });

    }

    private void startCamera() {
        // 0: 全部, 1: 图片, 2: 视频, 3: 音频
        switch (config.chooseMode) {
            case 0:
            case 1:
                startOpenCamera();
                break;
            case 2:
                startOpenCameraVideo();
                break;
            case 3:
                startOpenCameraAudio();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED closes the screen here. Result codes other than RESULT_OK and
        // RESULT_CANCELED reach neither branch.
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CAMERA (909) is handled on RESULT_OK. Other successful codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    requestCamera(data);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            closeActivity();
        }
    }

    /**
     * 相机返回结果处理
     */
    private void requestCamera(Intent data) {
        // Holds the single captured item and is handed on by cameraHandleResult.
        List<LocalMedia> result = new ArrayList<>();
        String mimeType;
        int lastImageId = -1;
        // For audio the path comes from the returned intent. The watermark check runs after it, so
        // a returned data Uri replaces cameraPath whenever enableImageWater is on.
        if (config.chooseMode == PictureMimeType.ofAudio()) {
            cameraPath = getAudioPath(data);
        }
        if (config.enableImageWater && data != null && data.getData() != null) {
            cameraPath = data.getData().getPath();
        }
        if (!TextUtils.isEmpty(cameraPath)) {
            // A non-empty path is kept in AppCacheUtils under a fixed key.
            AppCacheUtils.putString("KEY_CAMERA_IMAGE_TEMP_PATH", cameraPath);
        }
        // cameraPath must be non-null here, since new File(null) throws NullPointerException.
        File fileImage = new File(cameraPath);
        // 相机图片进Media DB
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileImage)));
        long size;
        String pictureType;
        // On Android Q and later, cameraPath is parsed as a Uri and resolved to a file path before
        // size and type are read. Below Q it is used as a file path directly.
        if (SdkVersionUtils.checkedAndroid_Q()) {
            String path = PictureFileUtils.getPath(getApplicationContext(), Uri.parse(cameraPath));
            File file = new File(path);
            size = file.length();
            pictureType = PictureMimeType.fileToType(file);
        } else {
            pictureType = PictureMimeType.fileToType(fileImage);
            size = new File(cameraPath).length();
        }

        // 旋转图片角度
        if (config.chooseMode != PictureMimeType.ofAudio()) {
            int degree = PictureFileUtils.readPictureDegree(fileImage.getAbsolutePath());
            rotateImage(degree, fileImage);
        }

        LocalMedia media = new LocalMedia();
        media.setPath(cameraPath);
        // The type prefix picks the MIME branch. On Q and later both branches call getMimeType
        // with the Uri, so the video and image split only changes the result below Q.
        boolean mediaIsVideo = pictureType.startsWith("video");
        if (config.chooseMode == PictureMimeType.ofAudio()) {
            // Every audio capture is labelled audio/mpeg, whatever the file holds.
            mimeType = "audio/mpeg";
        } else {
            if (mediaIsVideo) {
                // 如果是Android Q
                if (SdkVersionUtils.checkedAndroid_Q()) {
                    mimeType = PictureMimeType.getMimeType(mContext, Uri.parse(cameraPath));
                } else {
                    mimeType = PictureMimeType.getVideoMimeType(cameraPath);
                }
            } else {
                // 如果是Android Q
                if (SdkVersionUtils.checkedAndroid_Q()) {
                    mimeType = PictureMimeType.getMimeType(mContext, Uri.parse(cameraPath));
                } else {
                    mimeType = PictureMimeType.getImageMimeType(cameraPath);
                }
            }
        }

        // Duration is extracted for every mode, images included, using the same Q check as the
        // path handling.
        long duration = MediaUtils.extractDuration(mContext, SdkVersionUtils.checkedAndroid_Q(), cameraPath);

        media.setMimeType(mimeType);
        media.setDuration(duration);
        media.setSize(size);
        media.setChooseModel(config.chooseMode);
        cameraHandleResult(result, media, pictureType);

        // 如果不是音频默认都走代码自动删除
        if (config.chooseMode != PictureMimeType.ofAudio()) {
            // For photos and videos, getLastImageId looks up an entry by the video flag, and -1
            // means nothing to remove. Audio files are never removed here.
            lastImageId = getLastImageId(mediaIsVideo);
            if (lastImageId != -1) {
                removeImage(lastImageId, mediaIsVideo);
            }
        }
    }

    /**
     * 处理相机回调结果
     */
    private void cameraHandleResult(List<LocalMedia> result, LocalMedia media, String pictureType) {
        // Example: type image/jpeg with isCompress true goes to compressImage, while video/mp4, or
        // any image with compression off, goes straight to onResult.
        boolean eqImg = pictureType.startsWith("image");
        // 图片且开启压缩时先压缩再返回
        if (config.isCompress && eqImg) {
            // The media is added before either call, so both paths receive the same one-item list.
            result.add(media);
            compressImage(result);
        } else {
            result.add(media);
            onResult(result);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in onCreate.
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then closeActivity.
        super.onBackPressed();
        closeActivity();
    }
}
