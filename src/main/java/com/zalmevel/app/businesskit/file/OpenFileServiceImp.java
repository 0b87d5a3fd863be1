/*
 * Implements IOpenFileService by turning each request into an activity start. Images go to
 * ImagePreviewActivity as a path list with a start position. Other files go out as an ACTION_VIEW
 * intent on a FileProvider content uri with read access granted. openFile, openFileWithOut and
 * startMessageImagePreview return without effect on a null context or an empty path or list.
 */
package com.zalmevel.app.businesskit.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.file.activity.FileDownLoadActivity;
import com.zalmevel.app.businesskit.file.activity.ImagePreviewActivity;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens local files for the download and preview pages (found through EmobileServiceLoader):
 * pictures in ImagePreviewActivity, everything else with an app that shows its type.
 */
public class OpenFileServiceImp implements IOpenFileService {
    private static final String TAG = "OpenFileService";

    @Override
    public void openFile(Context context, String path, FileType fileType) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (fileType == FileType.IMAGE) {
            // A single image opens as a one-item list at position 0.
            showImages(context, new ArrayList<>(Collections.singletonList(path)), 0);
            return;
        }
        // The MIME type is derived from the file itself, unlike openFileWithOut, which uses the
        // caller's type as given.
        view(context, path, AppFileUtils.getMimeType(new File(path)));
    }

    @Override
    public void openFileWithOut(Activity activity, String path, String type) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        view(activity, path, type);
    }

    @Override
    public void openFileDownLoad(Activity activity) {
        activity.startActivity(new Intent(activity, FileDownLoadActivity.class));
    }

    @Override
    public void startMessageImagePreview(FragmentActivity activity, List<String> urls, int index,
                                         ArrayList<String> menuList, ArrayList<String> menuLinkList) {
        if (activity == null || urls == null || urls.isEmpty()) {
            return;
        }
        showImages(activity, new ArrayList<>(urls), index);
    }

    private static void showImages(Context context, ArrayList<String> paths, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_PATHS, paths);
        intent.putExtra(ImagePreviewActivity.EXTRA_POSITION, position);
        // Starting an activity from a non-activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void view(Context context, String path, String type) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content uri from FileProvider is used, and the read grant lets the receiving app open
        // it.
        intent.setDataAndType(FileProviderUtils.getUriForFile(context, file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failed start is only logged; the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no app shows this type
            AppLog.w(TAG, "no viewer for " + type);
        }
    }
}
