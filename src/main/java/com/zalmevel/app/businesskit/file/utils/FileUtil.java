/*
 * Static helpers for file lists: readable size text, case-insensitive suffix matching, an icon
 * chosen by suffix, and opening a local file in another app through a content URI from
 * FileProviderUtils.
 */
package com.zalmevel.app.businesskit.file.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FileProviderUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件工具：大小格式化、后缀判断、类型图标、本地预览
 */
public class FileUtil {

    /**
     * 字节数格式化为 B / KB / MB / GB
     */
    public static String FormetFileSize(long fileSize) {
        // Zero and negative sizes both read 0B. Below 1024 bytes the count is shown without
        // decimals.
        if (fileSize <= 0) {
            return "0B";
        }
        // Each larger unit divides by a further 1024 and keeps two decimals, so 1536 gives 1.50KB
        // and 1048576 gives 1.00MB. GB is the top unit.
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024L * 1024) {
            return df.format(fileSize / 1024.0) + "KB";
        } else if (fileSize < 1024L * 1024 * 1024) {
            return df.format(fileSize / (1024.0 * 1024)) + "MB";
        }
        return df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 文件名后缀（不区分大小写）是否在给定列表中
     */
    public static boolean checkSuffix(String fileName, String[] suffixes) {
        if (TextUtils.isEmpty(fileName) || suffixes == null) {
            return false;
        }
        String suffix = getSuffix(fileName);
        for (String item : suffixes) {
            // Entries are trimmed and lose every dot before comparing, so ".PDF", "pdf" and " Pdf
            // " all match a.pdf. A name with no dot matches only an entry that ends up empty, such
            // as ".".
            if (item != null && item.trim().replace(".", "").equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文件类型图标
     */
    public static int getFileTypeImageId(Context context, String fileName) {
        // getSuffix lowercases, so A.PDF also gets the pdf icon. Every other suffix, or no suffix,
        // gets the default.
        if ("pdf".equals(getSuffix(fileName))) {
            return R.drawable.coop_ic_pdf;
        }
        return R.drawable.et_ic_file_default;
    }

    public static void showFileIcon(Context context, FileInfo fileInfo, ImageView imageView) {
        if (imageView == null || fileInfo == null) {
            return;
        }
        imageView.setImageResource(getFileTypeImageId(context, fileInfo.getFileName()));
    }

    /**
     * 用系统中能打开该类型的应用预览本地文件
     */
    public static void previewFileMethod(Activity activity, FileInfo fileInfo) {
        if (activity == null || fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())) {
            return;
        }
        File file = new File(fileInfo.getFilePath());
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file goes out as a content URI with read permission granted to the receiving app,
        // not as a file: URI.
        intent.setDataAndType(FileProviderUtils.getUriForFile(activity, file), AppFileUtils.getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app can open the type, the exception is only logged and nothing is shown.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getSuffix(String fileName) {
        // Returns the text after the last dot in lower case, so Report.Final.PDF gives pdf. No
        // dot, or a trailing dot, gives an empty string.
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
