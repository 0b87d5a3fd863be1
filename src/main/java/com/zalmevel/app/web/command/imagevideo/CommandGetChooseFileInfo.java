/*
 * Answers getChoosedFileInfo using one of three sources, in this order. First comes a path string
 * cached under KEY_SYSTEM_SHARE_FILE_KEY, reported as local files. Next comes an attachment given
 * by Constants.att_id and att_name, when both are non-empty. Otherwise it returns a bare success
 * object. An exception is only logged, and no reply is sent.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetChooseFileInfo  implements WebProCommand {
    private int mMd5;

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject parameters, CallBackFunction callBackFunction) {
        if (parameters != null) {
            try {
                mMd5 = parameters.optInt("md5");
                // A missing key reads as an empty string, which moves on to the attachment check.
                String fileUrls = AppCacheUtils.get("KEY_SYSTEM_SHARE_FILE_KEY","");
                if (!TextUtils.isEmpty(fileUrls)) {
                    ArrayList<String> filePath = new ArrayList<>();
                    // Paths are separated by semicolons: "a;b" gives two paths. String.split drops
                    // trailing empty parts, so "a;b;" also gives two. A string without a semicolon
                    // counts as one path.
                    if (fileUrls.contains(";")) {
                        String[] strings = fileUrls.split(";");
                        if (strings != null && strings.length > 0) {
                            for (int i = 0; i < strings.length; i++) {
                                filePath.add(strings[i]);
                            }
                        }
                    } else {
                        filePath.add(fileUrls);
                    }
                    JSONArray localIds = new JSONArray();
                    JSONArray array = new JSONArray();
                    for (String path : filePath) {
                        localIds.put(path);
                        JSONObject localFiles = new JSONObject();
                        localFiles.put("fileId",path);
                        localFiles.put("fileName", FileUtils.getFileName(path));
                        localFiles.put("fileSize", FileUtils.getLength(path));
                        // The MD5 is computed only when the request's md5 is 1.
                        if (mMd5 == 1) {
                            localFiles.put("fileMd5",FileUtils.getFileMD5ToString(path));
                        }
                        array.put(localFiles);
                    }
                    JSONObject object = AppJsonUtils.getSuccessObject();
                    object.put("localIds", localIds);
                    object.put("localFiles", array);
                    // type tells the page which shape it got: "file" with localIds and localFiles,
                    // or "attachment" with an attachment object.
                    object.put("type","file");
                    callBackFunction.onCallBack(object.toString());
                } else if (!TextUtils.isEmpty(Constants.att_id) && !TextUtils.isEmpty(Constants.att_name)) {
                    JSONObject object = AppJsonUtils.getSuccessObject();
                    JSONObject attachment = new JSONObject();
                    attachment.put("id", Constants.att_id);
                    attachment.put("name", Constants.att_name);
                    // extName is taken from att_name's extension, not from any file on disk.
                    attachment.put("extName", FileUtils.getFileExtension(Constants.att_name));
                    object.put("attachment", attachment);
                    object.put("type", "attachment");
                    callBackFunction.onCallBack(object.toString());
                } else {
                    callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Null parameters still get a plain success reply.
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        }
    }

    @Override
    public String name() {
        return "getChoosedFileInfo";
    }
}
