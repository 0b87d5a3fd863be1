/*
 * Deletes downloaded topic files for the web page. When "data" holds entries, each entry's fileId
 * removes the file whose path is cached under "KEY_CG_DOWNLOAD_FILE_DATA_PATH" plus that id. When
 * "data" is missing or empty, everything inside the topic folder is deleted instead. The work runs
 * through AppTask, tied to the current activity, behind a progress dialog. The success and failure
 * callbacks hide the dialog and answer the JS callback.
 */
package com.zalmevel.app.businesskit.command.custom;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandClearDownloadFile implements MainProCommand {

    /**
     * Holds the dialog shown most recently, so that the result callbacks can dismiss it. It stays
     * null until a dialog is shown on an existing activity.
     */
    private EMobileDialog mProgressDialog;

    /**
     * With no current activity, nothing is shown and the field keeps its previous value.
     */
    private void showProgressDialog() {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            mProgressDialog = new EMobileDialog(activity, EMobileDialog.PROGRESS_TYPE)
                    .showConfirmButton(false)
                    .setEMCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses whatever dialog the field holds; a null field is ignored.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void execute(final JSONObject param, final CallBackFunction dataCallBack) throws Exception {
        try {
            showProgressDialog();
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                AppTask.doTask(activity, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Runs inside the task, so the parameter is read there rather than on the
                        // calling thread.
                        JSONArray mJsonArray = param.optJSONArray("data");
                        if (mJsonArray != null && mJsonArray.length() > 0) {
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject object = mJsonArray.optJSONObject(i);
                                if (object != null) {
                                    String fileId = object.optString("fileId");
                                    if (!TextUtils.isEmpty(fileId)) {
                                        // The key is the prefix plus the id; for example, fileId
                                        // "42" reads "KEY_CG_DOWNLOAD_FILE_DATA_PATH42". An id
                                        // with no cached path, an empty id and a non-object entry
                                        // are all skipped without error.
                                        String filePath = AppCacheUtils.get("KEY_CG_DOWNLOAD_FILE_DATA_PATH" + fileId, "");
                                        if (!TextUtils.isEmpty(filePath)) {
                                            FileUtils.delete(filePath);
                                        }
                                    }
                                }
                            }
                        } else {
                            // An empty id asks for the topic root rather than one file's folder.
                            // deleteAllInDir empties the folder but keeps the folder itself.
                            String path = AppFileUtils.getTopicFilePath("");
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    FileUtils.deleteAllInDir(file);
                                }
                            }
                        }
                        // The results of the deletions are not checked. The page therefore gets
                        // success whether or not any file was removed, unless an exception escapes
                        // the task.
                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        hideProgressDialog();
                        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        // On failure the dialog is dismissed and an error is sent to the JS
                        // callback.
                        if (e != null) {
                            hideProgressDialog();
                            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.getMessage()).toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown before the task is handed to AppTask reach this catch.
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "clearDownloadFile";
    }
}
