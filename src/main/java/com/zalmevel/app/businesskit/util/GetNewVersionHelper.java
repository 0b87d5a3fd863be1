package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONObject;

/**
 * The dialog offering a new version found by UpdateHelper: "update" opens the download address,
 * "ignore" keeps the version and time the user ignored it (read back by UpdateHelper.hasNewVersion).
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

    public Dialog buildNewVersionDialogForWebLog(final JSONObject obj, final VersionDialogListener listener) {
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
                        openDownload(url);
                    }
                })
                .setNegativeButton(LanguageUtil.getTextFromId("31129", "取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE" + LoginClient.getLoginCid(), obj.toString());
                        AppCacheUtils.putLong(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE_TIME" + LoginClient.getLoginCid(),
                                System.currentTimeMillis());
                    }
                })
                .create();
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

    private void openDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AppLog.e("GetNewVersionHelper", "open " + url + ": " + e.getMessage());
        }
    }
}
