/*
 * Drives two user-triggered flows for diagnostic logs. uploadLog shows a one-item dialog whose tap
 * builds a zip through EmLogFileUtils and opens UploadLogDialogFragment with its path. shareLog
 * shows two items and, once the zip is ready, either opens a conversation picker through
 * sendToCurrentApp or hands the file to another app through shareToOtherApp. Both dialogs add
 * FLAG_SECURE when Config.and_screenshot is "1". On a zip failure the path given to the callback
 * is deleted.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesskit.module.me.view.UploadLogDialogFragment;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomLogUtils {

    public static void uploadLog(Activity mActivity) {

        EMobileDialog dialog = new EMobileDialog(mActivity, 8);
        // With FLAG_SECURE, the dialog's window content is kept out of screenshots and non-secure
        // displays.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText(LanguageUtil.getTextFromId("222583", "将app运行情况、请求异常、数据异常等信息压缩上传到客户后台服务"))
                .setListData(new ArrayList<>(Collections.singleton(LanguageUtil.getTextFromId("96240", "确认上报日志至服务器"))))
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String itemStr) {
                        // 获取并上传日志包
                        EmLogFileUtils.getZipFilePath(mActivity, true, new EmLogFileUtils.CommonRequestCallback<String, String>() {
                            @Override
                            public void onSuccess(String zipFilePath) {
                                if (!TextUtils.isEmpty(zipFilePath)) {
                                    UploadLogDialogFragment.newInstance()
                                            .setFilePath(zipFilePath)
                                            .show(mActivity.getFragmentManager(), "upload_log");
                                }
                            }

                            @Override
                            public void onFail(String zipFilePath) {
                                //删除错误的临时文件
                                FileUtils.delete(zipFilePath);
                            }
                        });
                    }
                })
                .show();
    }

    public static void shareLog(Activity mActivity) {
        List<String> list = new ArrayList<>();
        list.add(LanguageUtil.getTextFromId("85417", "分享日志至消息"));
        list.add(LanguageUtil.getTextFromId("85418", "分享日志至其他应用"));

        EMobileDialog dialog = new EMobileDialog(mActivity, 8);
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText(LanguageUtil.getTextFromId("222584", "将app运行情况、请求异常、数据异常等信息压缩分享"))
                .setListData(list)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String itemStr) {
                        // The tapped position is captured before zipping starts and read in the
                        // callback: 0 sends the file into a conversation and 1 shares it
                        // externally, matching the order the list was built in.
                        EmLogFileUtils.getZipFilePath(mActivity, true, new EmLogFileUtils.CommonRequestCallback<String, String>() {
                            @Override
                            public void onSuccess(String zipFilePath) {
                                if (!TextUtils.isEmpty(zipFilePath)) {
                                    if (position == 0) {
                                        // 发送到当前app消息
                                        sendToCurrentApp(zipFilePath);
                                    } else if (position == 1) {
                                        // 分享到其他app
                                        shareToOtherApp(zipFilePath);
                                    }
                                }
                            }

                            @Override
                            public void onFail(String zipFilePath) {
                                FileUtils.delete(zipFilePath);
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Uses whatever activity is current when the zip completes, not the one that showed the
     * dialog. The zip is wrapped as a single file message named after the file, and forwarding
     * starts from conversation selection.
     */
    public static void sendToCurrentApp(String logPackPath) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        MsgObject fileObject = MsgObject.getFileObject(new File(logPackPath), FileUtils.getFileName(logPackPath));
        ForwardMsgParam param = new ForwardMsgParam(new ArrayList<MsgObject>(Collections.singleton(fileObject)));
        AppLandModeManager.getInstance().startSelectConversation(activity, param);
    }

    /**
     * The file goes out as a content URI from FileProviderUtils, because newer Android versions
     * reject plain file URIs passed to other apps.
     */
    public static void shareToOtherApp(String logPackPath) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        ShareUtils.shareFile(activity, FileProviderUtils.getUriForFile(activity, new File(logPackPath)));
    }
}
