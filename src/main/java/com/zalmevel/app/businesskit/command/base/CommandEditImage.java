/*
 * Lets a web page annotate the current screen and get the edited image back as Base64. It sets a
 * static file path on AnnotationWithZoneActivity, asks ScreenShot to save the current web view
 * content, then opens AnnotationWithZoneActivity through AvoidOnResult. The result callback reads
 * the file at that same static PATH. The page's callback is invoked only from that result handler,
 * so nothing is returned until the annotation screen closes.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity;
import com.zalmevel.app.businesskit.handwrite.util.ScreenShot;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 图片编辑
 */
public class CommandEditImage implements MainProCommand {

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            // PATH is static and shared with the result handler, which reads it after the
            // annotation screen closes. A second call that reassigns it before then changes which
            // file the first caller receives.
            AnnotationWithZoneActivity.PATH = ScreenShot.getDeviceRootPath() + "/image" + AnnotationWithZoneActivity.getFileName();
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            ScreenShot.saveWebviewContent(activity, null);
            final Intent intent = new Intent(activity, AnnotationWithZoneActivity.class);
            // AvoidOnResult needs a FragmentActivity. If the current activity is any other type,
            // the cast throws, the outer catch prints it, and the page gets no reply.
            AvoidOnResult avoidOnResult = new AvoidOnResult((FragmentActivity) activity);
            avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only a RESULT_OK resultCode returns the edited image. Any other
                    // value reports a cancellation with code -10.
                    if (resultCode == Activity.RESULT_OK) {
                        JSONObject resultObj = null;
                        try {
                            resultObj = AppJsonUtils.getSuccessObject();
                            String imageData = AppFileUtils.fileToBase64(AnnotationWithZoneActivity.PATH);
                            // Blank characters are stripped only from a non-empty Base64 string. A
                            // null or empty result is stored unchanged under "localData".
                            resultObj.put("localData", !TextUtils.isEmpty(imageData) ? Utils.replaceAllBlank(imageData) : imageData);
                            AppLog.i("editImage", resultObj.toString());
                            dataCallBack.onCallBack(resultObj.toString());
                        } catch (Exception e) {
                            // If reading or encoding the file fails, the exception is only printed
                            // and the callback is never invoked.
                            e.printStackTrace();
                        }
                    } else {
                        // The cancel message is looked up by text id "208412", with the Chinese
                        // string as its fallback.
                        String resultStr = AppJsonUtils.getErrorObject(-10, LanguageUtil.getTextFromId("208412", "取消批注")).toString();
                        AppLog.i("editImage", resultStr);
                        dataCallBack.onCallBack(resultStr);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        // The bridge dispatches this command under this name.
        return "editImage";
    }
}
