/*
 * Handles the "previewFile" web command: it first makes sure the app may read storage, then opens
 * the file at the given path in WPS or in the app's generic file opener, and reports success or
 * error to the page through the callback. On API R and above it checks
 * PermissionUtils.hasAllFilePermission and KeyUtils.hasPermissionOfStorage. When the second check
 * fails, a dialog sends the user to the all-files-access settings screen, and the preview is
 * retried when they return. Below API R it requests read and write external storage at runtime
 * instead. The three fields are overwritten by every previewFile call, so they hold only the most
 * recent request's values.
 */
package com.zalmevel.app.businesskit.command.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.OpenWpsUtil;
import com.zalmevel.app.businesslib.api.EidtFileFactory;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.edit.EidtFileApi;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.FileUtils;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;

import org.json.JSONObject;

/**
 * 预览附件
 **/
public class CommandPreviewFile implements WebProCommand {

    /**
     * Filled from the request JSON on each previewFile call; the WPS key travels with the path in
     * the editor Bundle.
     */
    private String wpsKey;
    private String filePath;
    private String previewType;

    @Override
    public String name() {
        return "previewFile";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, CallBackFunction function) throws Exception {
        // On API R and above storage access goes through the all-files-access flow; below it the
        // classic runtime READ and WRITE permissions are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When PermissionUtils.hasAllFilePermission is false the request stops at a denial
            // toast, with no dialog shown.
            if (PermissionUtils.hasAllFilePermission()) {
                if (!KeyUtils.hasPermissionOfStorage()) {
                    // The dialog is built on whatever activity is on top, which need not be the
                    // activity passed to execute.
                    new EMobileDialog(ActivityUtils.getTopActivity())
                            .setContentText(LanguageUtil.getTextFromId("205695", "需要您授权手机存储权限"))
                            .setTitleText(LanguageUtil.getTextFromId("40291", "提示"))
                            .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                            .setConfirmText(LanguageUtil.getTextFromId("1771", ActivityUtils.getTopActivity().getString(R.string.title_setting)))
                            .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog dialog) {
                                    dialog.dismiss();
                                    try {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        intent.setData(Uri.parse("package:" + ActivityUtils.getTopActivity().getPackageName()));
                                        // AvoidOnResult launches the settings screen for a result
                                        // so the check can run again on return; the cast needs the
                                        // top activity to be a FragmentActivity.
                                        AvoidOnResult avoidOnResult = new AvoidOnResult((FragmentActivity) ActivityUtils.getTopActivity());
                                        avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                                            @Override
                                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                // The result code is not consulted; the storage
                                                // permission itself is re-read after the user comes
                                                // back, and only a grant leads on to the preview.
                                                if (KeyUtils.hasPermissionOfStorage()) {
                                                    previewFile(jsonObj, function, activity);
                                                } else {
                                                    AppToast.toastShort(LanguageUtil.getTextFromId("52273", "读取内存卡权限被拒绝"));
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show();
                } else {
                    previewFile(jsonObj, function, activity);
                }
            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("52273", "读取内存卡权限被拒绝"));
            }
        } else {
            // Below API R both read and write storage must be granted before onAllGrant starts the
            // preview.
            new EMobilePermission().setContext(activity)
                    .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            previewFile(jsonObj, function, activity);
                        }

                        @Override
                        public void onAtLeastOneDeny(String... permissionList) {

                        }
                    })
                    .request();
        }
    }

    /**
     * Reads filePath, wpsKey and previewType from the JSON and answers the callback once. It sends
     * success when an existing file was handed to WPS or the generic opener. It sends an error
     * when the path is empty, the file is missing, neither WPS package is installed, or an
     * exception is thrown.
     */
    private void previewFile(JSONObject jsonObj, CallBackFunction function, FragmentActivity activity) {
        boolean isSuccess = false;
        try {
            // optString gives an empty string for a missing key, so absent values arrive here as
            // "" rather than null.
            filePath = jsonObj.optString("filePath");
            wpsKey = jsonObj.optString("wpsKey");
            previewType = jsonObj.optString("previewType");
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    // 1.查看WPS不显示其他的应用 2.查看全部用其他的应用显示（替换为文本）
                    if ("wps".equalsIgnoreCase(previewType)) {
                        // The first package is preferred and opened through the editor from
                        // EidtFileFactory with path and key in a Bundle; the second package is
                        // tried only when the first is absent, and OpenWpsUtil receives the path
                        // but not the key.
                        if (FileUtils.checkPackage("com.kingsoft.moffice_pro", BaseApplication.getInstance())) {
                            EidtFileApi editFileApi = EidtFileFactory.getEditFileByWps();
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", filePath);
                            bundle.putString("wpsKey", wpsKey);
                            // The editor's result is ignored; success is reported as soon as the
                            // editor has been launched.
                            editFileApi.editFile(activity, bundle, new ActivityResultCallback<JSONObject>() {
                                @Override
                                public void onActivityResult(JSONObject result) {

                                }
                            });
                        } else {
                            if (FileUtils.checkPackage("cn.wps.moffice_eng", BaseApplication.getInstance())) {
                                OpenWpsUtil.openOfficeByWPS(activity, filePath);
                            } else {
                                // The string resource is the fallback text when the language table
                                // has no entry for this id.
                                AppToast.toastShort(LanguageUtil.getTextFromId("103287",
                                        BaseApplication.getInstance().getResources().getString(R.string.please_install_WPS)));
                                function.onCallBack(AppJsonUtils.getErrorObject().toString());
                                // Returning here skips the shared callback below, so the page
                                // receives the error only once.
                                return;
                            }
                        }
                    } else {
                        previewFileMethod(filePath);
                    }
                    // Reached only after a viewer was launched for an existing file.
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSuccess) {
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } else {
            function.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    /**
     * Maps the MIME type's prefix to a FileType, defaulting to TEXT. For example, "image/png"
     * gives IMAGE and "application/pdf" stays TEXT, while "ofd" must match the whole string, not a
     * prefix. The file is then opened through the IOpenFileService found by EmobileServiceLoader,
     * on the current activity from AppActivityManager.
     */
    private void previewFileMethod(String filePath) {
        String mimeType = getMimeType(filePath);
        FileType fileType = FileType.TEXT;
        if (mimeType.startsWith("video/")) {
            fileType = FileType.VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            fileType = FileType.AUDIO;
        } else if (mimeType.startsWith("image/")) {
            fileType = FileType.IMAGE;
        } else if (mimeType.equals("ofd")) {
            fileType = FileType.OFD;
        }
        EmobileServiceLoader.load(IOpenFileService.class).openFile(AppActivityManager.getInstance().getCurrentActivity(), filePath, fileType);
    }

    /**
     * Builds the File through AppFileUtils.createFileOrNoDir and asks AppFileUtils for its type;
     * previewFileMethod calls startsWith on the result, so it relies on a non-null return.
     */
    private String getMimeType(String filePath) {
        File file = AppFileUtils.createFileOrNoDir(filePath);
        return AppFileUtils.getMimeType(file);
    }
}
