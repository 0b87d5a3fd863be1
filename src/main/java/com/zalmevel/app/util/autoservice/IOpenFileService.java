package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.FileType;

import java.util.ArrayList;
import java.util.List;

/** Opens files in the app viewers. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface IOpenFileService {

    void openFile(Context context, String path, FileType fileType);

    /** Opens path with another app able to show type. */
    void openFileWithOut(Activity activity, String path, String type);

    /** Opens the download page for the file FileDownLoadConfig names: progress, then preview or open with. */
    void openFileDownLoad(Activity activity);

    void startMessageImagePreview(FragmentActivity activity, List<String> urls, int index, ArrayList<String> menuList, ArrayList<String> menuLinkList);
}
