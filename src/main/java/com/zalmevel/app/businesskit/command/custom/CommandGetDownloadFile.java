/*
 * Lists files saved two levels below the topic root. Each subfolder of the root is scanned, and
 * each file inside it becomes an entry with its name and absolute path. When available, the entry
 * also gets the fileId cached under "KEY_CG_DOWNLOAD_FILE_DATA_ID" plus the file's path. The reply
 * is a success object, and its "data" array is added only when the root has at least one child.
 * Any exception replaces the reply with the error object.
 */
package com.zalmevel.app.businesskit.command.custom;

import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetDownloadFile implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            JSONObject returnObj = AppJsonUtils.getSuccessObject();
            String dataFilePath = AppFileUtils.getTopicFilePath("");
            if (!TextUtils.isEmpty(dataFilePath)) {
                JSONArray mJsonArray = new JSONArray();
                File file = new File(dataFilePath);
                // listFiles returns null for a missing path or for one that is not a folder. A
                // missing root therefore still yields success, just without "data".
                File[] filesArray = file.listFiles();
                if (filesArray != null && filesArray.length > 0) {
                    for (int i = 0; i < filesArray.length; i++) {
                        // Plain files in the root also return null here and are skipped, so only
                        // files inside subfolders are listed.
                        File dataFilesArray[] = filesArray[i].listFiles();
                        if (dataFilesArray == null) {
                            continue;
                        }
                        for (int j = 0; j < dataFilesArray.length; j++) {
                            File mFile = dataFilesArray[j];
                            if (mFile != null) {
                                JSONObject object = new JSONObject();
                                object.put("fileName", mFile.getName());
                                object.put("filePath", mFile.getAbsolutePath());
                                // The key uses getPath, not the absolute path put into "filePath".
                                String fileId = AppCacheUtils.get("KEY_CG_DOWNLOAD_FILE_DATA_ID" + mFile.getPath(), "");
                                if (!TextUtils.isEmpty(fileId)) {
                                    object.put("fileId", fileId);
                                }
                                mJsonArray.put(object);
                            }
                        }
                    }
                    returnObj.put("data", mJsonArray);
                }
            }
            dataCallBack.onCallBack(returnObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        return "getDownloadFileData";
    }
}
