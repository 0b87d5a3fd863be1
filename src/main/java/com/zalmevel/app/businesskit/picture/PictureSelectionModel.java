/*
 * Collects the options of one picture selector request in a fresh PictureSelectionConfig through
 * chainable setters, then starts it in forResult. A camera request opens
 * PictureSelectorCameraEmptyActivity. A gallery request opens the system content picker for the
 * chosen media kind, turns each returned address into a LocalMedia, optionally writes a JPEG copy
 * of each picture, and passes the list to the callback. The requestCode variant starts the same
 * screens but leaves the result to the caller's onActivityResult.
 */
package com.zalmevel.app.businesskit.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.picture.config.PictureMimeType;
import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.tools.PictureFileUtils;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Options of one picture selector request. forResult starts it: the camera through
 * PictureSelectorCameraEmptyActivity, the gallery through the system's content picker.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private final PictureSelectionConfig config;
    /**
     * Set by openCamera; it picks the camera screen instead of the content picker in both
     * forResult variants.
     */
    private final boolean cameraOnly;

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean cameraOnly) {
        this.selector = selector;
        this.cameraOnly = cameraOnly;
        this.config = PictureSelectionConfig.newInstance();
        config.chooseMode = chooseMode;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        config.camera = enable;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        config.maxSelectNum = max;
        return this;
    }

    /** 1 single, 2 multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        // Any value other than 1 lets the system picker return several items.
        config.selectionMode = mode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        config.enableCrop = enable;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        config.circleDimmedLayer = enable;
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        config.scaleEnabled = enable;
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean enable) {
        config.isDragFrame = enable;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        config.showCropFrame = show;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        config.showCropGrid = show;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        config.isCompress = compress;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        // Null or empty makes compressed copies go to the activity's cache directory.
        config.compressSavePath = path;
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String path) {
        config.outputCameraPath = path;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        config.overrideWidth = width;
        config.overrideHeight = height;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        config.aspectRatioX = x;
        config.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        config.isGif = enable;
        return this;
    }

    public PictureSelectionModel isCameraFront(boolean front) {
        // PictureBaseActivity turns this into a front-camera extra on the capture intent.
        config.cameraFront = front;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        // PictureBaseActivity passes a value above 0 to the recorder as its duration limit.
        config.recordVideoSecond = seconds;
        return this;
    }

    public PictureSelectionModel enableImageWater(boolean enable) {
        config.enableImageWater = enable;
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        config.openClickSound = enable;
        return this;
    }

    /** Starts the request; the picked or captured items arrive in callback.onSuccess. */
    public void forResult(CommonCallback<List<LocalMedia>, Throwable> callback) {
        // The callback is stored before the activity check, so when the activity is gone nothing
        // starts and the callback is never called.
        config.callback = callback;
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        if (cameraOnly) {
            // The intent carries no options; the camera screen has to find them, and the callback,
            // through PictureSelectionConfig.
            activity.startActivity(new Intent(activity, PictureSelectorCameraEmptyActivity.class));
            activity.overridePendingTransition(0, 0);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to items whose content can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeOf(config.chooseMode));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.selectionMode != 1);
        // AvoidOnResult delivers the picker's answer to this lambda, so the calling activity needs
        // no onActivityResult code.
        new AvoidOnResult(activity).startForResult(intent, (requestCode, resultCode, data) -> {
            // Backing out of the picker, or a result without data, reaches the callback as a
            // failure.
            if (resultCode != Activity.RESULT_OK || data == null) {
                if (callback != null) {
                    callback.onFail(new Exception("canceled"));
                }
                return;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // Several picked items arrive in ClipData, which wins over getData. Picking 5 with
            // maxSelectNum 3 keeps the first 3, and a maxSelectNum of 0 keeps none.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < config.maxSelectNum; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            List<LocalMedia> result = new ArrayList<>();
            for (Uri uri : uris) {
                LocalMedia media = new LocalMedia();
                // The path keeps the content address as text, while androidQToPath holds the
                // resolved file path, which can be null.
                media.setPath(uri.toString());
                String path = PictureFileUtils.getPath(activity, uri);
                media.setAndroidQToPath(path);
                media.setMimeType(PictureMimeType.getMimeType(activity, uri));
                // With no file path the size is given as 0.
                media.setSize(path == null ? 0 : new File(path).length());
                media.setChooseModel(config.chooseMode);
                // Only pictures are decoded, and only when compression is on and a file path
                // exists; all other items pass through unchanged.
                Bitmap bitmap = config.isCompress && path != null && media.getMimeType().startsWith("image")
                        ? BitmapFactory.decodeFile(path) : null;
                if (bitmap != null) {
                    File dir = TextUtils.isEmpty(config.compressSavePath) ? activity.getCacheDir() : new File(config.compressSavePath);
                    dir.mkdirs();
                    // Indexing by result.size() keeps names apart within one millisecond, for
                    // example compress_<ms>_0.jpg and compress_<ms>_1.jpg.
                    File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + result.size() + ".jpg");
                    try (OutputStream stream = new FileOutputStream(out)) {
                        // Quality 80; when writing fails the item keeps only its original path and
                        // stays marked uncompressed.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        media.setCompressPath(out.getAbsolutePath());
                        media.setCompressed(true);
                    } catch (Exception e) {
                        // sent uncompressed
                    }
                }
                result.add(media);
            }
            // Items whose file path could not be resolved are still in the list.
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    /** Starts the request; the caller's onActivityResult gets the items under requestCode. */
    public void forResult(int requestCode) {
        // No callback is stored here. For the gallery, onActivityResult receives the system
        // picker's own Intent (getData or getClipData), not LocalMedia items.
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorCameraEmptyActivity.class);
        if (!cameraOnly) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(mimeOf(config.chooseMode)).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.selectionMode != 1);
        }
        // A fragment, when given, starts the request, so the result reaches the fragment's
        // onActivityResult instead of the activity's.
        if (selector.getFragment() != null) {
            selector.getFragment().startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 1 gives pictures, 2 videos and 3 sound; any other value, such as 0, lets the picker offer
     * every type.
     */
    private static String mimeOf(int chooseMode) {
        switch (chooseMode) {
            case 1:
                return "image/*";
            case 2:
                return "video/*";
            case 3:
                return "audio/*";
            default:
                return "*/*";
        }
    }
}
