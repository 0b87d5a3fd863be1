/*
 * Shows an AlertDialog whose message starts as an uploading text and is replaced by the result
 * once a multipart POST of the file to NewAPIConst.reportAppLog finishes. The file path lives in
 * the fragment arguments, so setFilePath needs the Bundle that newInstance creates. The upload
 * starts on the first onStart only. Both callbacks report through showResult, and a success
 * response also deletes the local file.
 */
package com.zalmevel.app.businesskit.module.me.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a packed log file to the server (reportAppLog) and shows the progress and the result.
 * The file is deleted once the server took it.
 */
public class UploadLogDialogFragment extends DialogFragment {

    private static final String KEY_FILE_PATH = "filePath";

    private AlertDialog dialog;
    /**
     * Set on the first onStart, so a later onStart, for example after the app returns to the
     * front, does not upload again.
     */
    private boolean started;

    public static UploadLogDialogFragment newInstance() {
        UploadLogDialogFragment fragment = new UploadLogDialogFragment();
        // setFilePath writes into this Bundle; without newInstance getArguments is null and
        // setFilePath throws a NullPointerException.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public UploadLogDialogFragment setFilePath(String filePath) {
        getArguments().putString(KEY_FILE_PATH, filePath);
        return this;
    }

    public String getFilePath() {
        return getArguments() == null ? null : getArguments().getString(KEY_FILE_PATH);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so it only dismisses the dialog, whatever the upload
        // state.
        dialog = new AlertDialog.Builder(getActivity())
                .setMessage(LanguageUtil.getTextFromId("96241", "日志上传中..."))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            upload();
        }
    }

    private void upload() {
        final String path = getFilePath();
        final File file = path == null ? null : new File(path);
        // A null path, a missing file or a directory all end here with the failure text and no
        // request.
        if (file == null || !file.isFile()) {
            showResult(false, "no log file");
            return;
        }
        EmOkHttp.post().url(NewAPIConst.reportAppLog)
                .addFile("file", file.getName(), file)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // A null response, or one without code, counts as -1, a failure.
                        int code = response == null ? -1 : response.optInt("code", -1);
                        // Both 200 and 0 count as success; only then is the local file deleted, so
                        // after a failure it stays in place.
                        if (code == 200 || code == 0) {
                            file.delete();
                            showResult(true, null);
                        } else {
                            showResult(false, response == null ? null : response.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        showResult(false, e == null ? null : e.getMessage());
                    }
                });
    }

    private void showResult(boolean success, String reason) {
        // Before onCreateDialog has run there is no dialog to update, so the result is dropped.
        if (dialog == null) {
            return;
        }
        String text = success ? LanguageUtil.getTextFromId("96242", "日志上传成功")
                : LanguageUtil.getTextFromId("96243", "日志上传失败") + (reason == null ? "" : ": " + reason);
        dialog.setMessage(text);
    }
}
