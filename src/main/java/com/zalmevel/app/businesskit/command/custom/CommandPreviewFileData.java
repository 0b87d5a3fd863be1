/*
 * Opens one downloaded topic file in the preview screen. The fileId in "data" looks up the cached
 * file path and display name. When present, the topic record that CommandDownloadFileData cached
 * under "KEY_DOWNLOAD_TOPIC_DATA" plus the id is attached as a TopicDataVo. The preview is started
 * for a result from the current activity, and success is sent immediately after
 * startActivityForResult, without waiting for the preview's result.
 */
package com.zalmevel.app.businesskit.command.custom;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.filepreview.CommonFilePreviewActivity;
import com.zalmevel.app.businesskit.filepreview.TopicDataVo;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandPreviewFileData implements MainProCommand {
    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        try {
            // A null jsonObject throws here on toString, and the catch turns that into the error
            // reply.
            Utils.writeDownloadTopicDataError("CommandDownloadTopicData", "CommandPreviewFileData js api:params" + jsonObject.toString());
            // Here "data" is a single fileId string, not the array that the download and clear
            // commands take.
            String fileId = jsonObject.optString("data");
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (!TextUtils.isEmpty(fileId) && activity != null) {
                String filePath = AppCacheUtils.get("KEY_CG_DOWNLOAD_FILE_DATA_PATH" + fileId, "");
                Utils.writeDownloadTopicDataError("CommandDownloadTopicData", "CommandPreviewFileData js api:filePath" + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    String fileName = AppCacheUtils.get("KEY_CG_DOWNLOAD_FILE_DATA_NAME" + fileId, "");
                    Utils.writeDownloadTopicDataError("CommandDownloadTopicData", "CommandPreviewFileData js api:name" + fileName);
                    Intent intent = new Intent(activity, CommonFilePreviewActivity.class);
                    // The value comes from the preview package's Utils, not from the Utils
                    // imported here.
                    intent.putExtra("sn", com.zalmevel.app.businesskit.filepreview.Utils.sn);
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("title", fileName);
                    intent.putExtra("id", "张三id");
                    String topic = AppCacheUtils.get("KEY_DOWNLOAD_TOPIC_DATA" + fileId, "");
                    if (!TextUtils.isEmpty(topic)) {
                        // That cached record includes the "index" field added during download,
                        // which the preview receives through the parsed TopicDataVo.
                        intent.putExtra(CommonFilePreviewActivity.DOWNLOAD_TOPIC_DATA, GsonUtils.fromJson(topic, TopicDataVo.class));
                    }
                    activity.startActivityForResult(intent, 123);

                    dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                }
            }
        } catch (Exception e) {
            // Also catches failures in parsing the cached topic JSON and in starting the activity.
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.getMessage()).toString());
        }
    }

    @Override
    public String name() {
        return "previewFileData";
    }
}
