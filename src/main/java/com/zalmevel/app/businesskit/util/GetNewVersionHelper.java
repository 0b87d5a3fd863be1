/*
 * Builds the dialog that offers a new version, from the update JSON with its version, url, desc
 * and md5 fields. Confirming either starts SilentDownloadService for the url and md5 or installs a
 * package that was already downloaded. Cancelling stores the ignored version JSON and the current
 * time under keys that end with the login cid. Every dismissal reports onEnd to the listener, and
 * the caller must show the returned dialog itself.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.zalmevel.app.businesskit.service.SilentDownloadService;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

import java.io.File;

/**
 * The dialog offering a new version found by UpdateHelper: "update" downloads the package with
 * SilentDownloadService (checked against the version's "md5"), or installs the package already
 * downloaded; "ignore" keeps the version and time the user ignored it (read back by
 * UpdateHelper.hasNewVersion).
 */
public class GetNewVersionHelper {

    /** Told when the update offer is over (dialog closed, or nothing offered). */
    public interface VersionDialogListener {
        void onEnd();
    }

    private final Activity activity;

    public GetNewVersionHelper(Activity activity) {
        this.activity = activity;
    }

    /** downloadedApk: the package SilentDownloadService fetched for this version, or null. */
    public Dialog buildNewVersionDialogForWebLog(final JSONObject obj, final VersionDialogListener listener,
                                                 final String downloadedApk) {
        // optString returns an empty string for a missing key. The message therefore shows the
        // version alone and adds desc on a second line only when desc is non-empty.
        final String version = obj.optString("version");
        final String url = obj.optString("url");
        String desc = obj.optString("desc");
        String message = "发现新版本" + " " + version
                + (TextUtils.isEmpty(desc) ? "" : "\n" + desc);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(LanguageUtil.getTextFromId("40291", "提示"))
                .setMessage(message)
                .setPositiveButton(LanguageUtil.getTextFromId("33703", "确定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A null or empty downloadedApk means nothing has been fetched yet, so the
                        // url and md5 go to the download service. Otherwise the existing file is
                        // installed.
                        if (TextUtils.isEmpty(downloadedApk)) {
                            startDownload(url, obj.optString("md5"));
                        } else {
                            install(new File(downloadedApk));
                        }
                    }
                })
                .setNegativeButton(LanguageUtil.getTextFromId("31129", "取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The whole JSON object is stored, not just the version. Keying by login
                        // cid keeps a separate ignore record for each team.
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE" + LoginClient.getLoginCid(), obj.toString());
                        AppCacheUtils.putLong(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE_TIME" + LoginClient.getLoginCid(),
                                System.currentTimeMillis());
                    }
                })
                .create();
        // AlertDialog dismisses itself after either button and also on a back-press cancel, so
        // onEnd runs once for each close, whatever the choice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        return dialog;
    }

    private void startDownload(String url, String md5) {
        // With an empty url no download starts, but the dialog still closes and onEnd still fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        activity.startService(new Intent(activity, SilentDownloadService.class)
                .putExtra(SilentDownloadService.UPDATE_URL, url)
                .putExtra(SilentDownloadService.UPDATE_MD5, md5));
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The FileProvider content uri, together with the read-grant flag, lets the package
        // installer read the file from the app's storage.
        intent.setDataAndType(FileProviderUtils.getUriForFile(activity, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws when no app handles the intent, and that failure is only logged.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.e("GetNewVersionHelper", "install " + apk + ": " + e.getMessage());
        }
    }
}
