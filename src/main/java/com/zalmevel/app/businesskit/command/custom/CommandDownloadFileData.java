/*
 * Downloads the topic files listed by the web page into per-file folders under the topic
 * directory. Each entry is stamped with its index and cached twice for the preview page: once
 * under its fileId and once under its meetingId plus index. Each new, non-empty fileId also
 * records a display name. Every unique id is checked to resolve inside the topic folder and then
 * enqueued as a GET to the download API. Rejected, finished and failed downloads all add to one
 * list, and whichever addition brings the list to the id count hides the dialog and reports
 * success.
 */
package com.zalmevel.app.businesskit.command.custom;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandDownloadFileData implements MainProCommand {

    private EMobileDialog mProgressDialog;
    /**
     * Maps fileId to the name the page gave it. Ids with an empty name have no entry and fall back
     * to "<fileId>.pdf". The map is cleared before each batch.
     */
    private Map<String, String> mFileNameMap = new HashMap<>();
    /**
     * Turns off both showing and hiding of the dialog for a call whose loadType is "0".
     */
    private boolean isShowProgress = true;

    private void showProgressDialog() {
        if (!isShowProgress) return;
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            mProgressDialog = new EMobileDialog(activity, EMobileDialog.PROGRESS_TYPE)
                    .showConfirmButton(false)
                    .setEMCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

    }

    private void hideProgressDialog() {
        if (!isShowProgress) return;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links. The folder must then
     * lie strictly below the topic root, and the file strictly below its folder. For example, with
     * root /t, folder /t/42 and name "../x", the target resolves to /t/x, which does not start
     * with "/t/42/", so the result is false. Appending the separator stops /t/42 from matching a
     * sibling such as /t/420. Any IOException counts as outside.
     */
    private static boolean isInsideTopicFolder(String dirPath, String fileName) {
        try {
            String basePath = new File(AppFileUtils.getTopicFilePath("")).getCanonicalPath();
            String dirCanonical = new File(dirPath).getCanonicalPath();
            String targetPath = new File(dirPath, fileName).getCanonicalPath();
            return dirCanonical.startsWith(basePath + File.separator)
                    && targetPath.startsWith(dirCanonical + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void execute(JSONObject jsonObject, final CallBackFunction dataCallBack) throws Exception {
        if (jsonObject != null) {
            try {

                // The flag is an instance field, so it must be reset here or a previous call's "0"
                // would carry over.
                isShowProgress = true;
                if (jsonObject.has("loadType")) {
                    String loadType = jsonObject.optString("loadType");
                    if (!TextUtils.isEmpty(loadType) && loadType.equals("0")) {// loadType "0" downloads without a progress dialog
                        isShowProgress = false;
                    }
                }
                Utils.writeDownloadTopicDataError("CommandDownloadTopicData", jsonObject.toString());
                JSONArray mJsonArray = jsonObject.optJSONArray("data");
                if (mJsonArray != null && mJsonArray.length() > 0) {
                    final ArrayList<String> fileIdList = new ArrayList<>();
                    mFileNameMap.clear();
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject object = mJsonArray.optJSONObject(i);
                        // optJSONObject gives null for an entry that is not an object. put then
                        // throws, and the outer catch answers with the error reply. The index is
                        // added before caching, so both cached copies carry the entry's position.
                        object.put("index", i);
                        String fileId = object.optString("fileId");
                        // the topic goes to the preview page: by fileId (previewFileData) and by meeting and index (pre/next)
                        AppCacheUtils.put("KEY_DOWNLOAD_TOPIC_DATA" + fileId, object.toString());
                        // For example, meetingId "m1" at index 2 is stored under
                        // "KEY_DOWNLOAD_TOPIC_DATA_INDEXm12". Both cache writes happen for every
                        // entry, including empty or repeated fileIds; a repeated id overwrites the
                        // earlier record under its fileId key.
                        AppCacheUtils.put("KEY_DOWNLOAD_TOPIC_DATA_INDEX" + object.optString("meetingId") + i, object.toString());
                        // Only the first occurrence of each non-empty id is downloaded. Its name
                        // is cached even when empty, but the map only receives non-empty names.
                        if (!TextUtils.isEmpty(fileId) && !fileIdList.contains(fileId)) {
                            fileIdList.add(fileId);
                            String name = object.optString("name");
                            AppCacheUtils.put("KEY_CG_DOWNLOAD_FILE_DATA_NAME" + fileId, name);
                            if (!TextUtils.isEmpty(name)) {
                                mFileNameMap.put(fileId, name);
                            }
                        }
                    }
                    showProgressDialog();
                    Utils.writeDownloadTopicDataError("CommandDownloadTopicData", "开始下载，文件总数：" + fileIdList.size());
                    // Counts finished attempts, not successes. An entry is a rejected id, a saved
                    // file path or an error message.
                    final ArrayList<String> hasDownloadList = new ArrayList<>();
                    // A single builder is reused; each pass sets a new URL before build.
                    GetBuilder builder = EmOkHttp.get();
                    for (int i = 0; i < fileIdList.size(); i++) {
                        final String fileId = fileIdList.get(i);
                        String fileName = mFileNameMap.get(fileId);
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = fileId + ".pdf";
                        }
                        String topicPath = AppFileUtils.getTopicFilePath(fileId);
                        // A rejected id still counts toward the total. If it happens to be the
                        // last attempt to finish, this branch sends the success reply.
                        if (!isInsideTopicFolder(topicPath, fileName)) {
                            hasDownloadList.add(fileId);
                            Utils.writeDownloadTopicDataError("CommandDownloadTopicData", "invalid file path: " + fileId);
                            if (hasDownloadList.size() == fileIdList.size()) {
                                hideProgressDialog();
                                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                            }
                            continue;
                        }
                        // The URL is the formatted download API with the fileId appended.
                        // FileCallBack receives the target folder, the file name and the id.
                        builder.url(Utils.formatUrl(NewAPIConst.downloadAPI) + fileId).build().enqueue(new FileCallBack(topicPath, fileName, fileId) {
                            @Override
                            public void inProgress(long bytesRead, long total, int progress) {
                                super.inProgress(bytesRead, total, progress);
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                hasDownloadList.add(response.getPath());
                                Utils.writeDownloadTopicDataError("CommandDownloadTopicData", response.getPath());
                                // Success is reported even if some downloads failed; per-file
                                // outcomes only reach the log.
                                if (hasDownloadList.size() == fileIdList.size()) {
                                    hideProgressDialog();
                                    dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                }
                            }

                            @Override
                            public void onError(NetException e) {
                                hasDownloadList.add(e.getMessage());
                                Utils.writeDownloadTopicDataError("CommandDownloadTopicData", e.getMessage());
                                if (hasDownloadList.size() == fileIdList.size()) {
                                    hideProgressDialog();
                                    dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                }
                            }
                        });
                    }

                } else {
                    // A missing or empty "data" array gets the error reply and starts no download.
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            } catch (Exception e) {
                // Hides any dialog already shown, because an exception can occur after
                // showProgressDialog.
                hideProgressDialog();
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.getMessage()).toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        return "downloadFileData";
    }

}
