/*
 * Uploads one file to the server in parts. The constructor splits the file into temporary part
 * files and caches their paths, then one of four public entry points sends those parts as
 * multipart POSTs to the upload endpoint. The general paths first ask a check endpoint which part
 * to send (nowChunk), upload that part, and after a 200 reply without data ask again, until a
 * reply carries data. The IM paths skip the check and advance the part index themselves until
 * data.fileObj.fileid comes back. The asynchronous variants use EmOkHttp enqueue callbacks, honour
 * a per-message pause flag in AppCacheUtils, register requests in UploadConstant.mCancelRequestMap
 * and report progress that never decreases, while the synchronous variants block on execute and
 * recurse on the calling thread; all of them rely on mFileList and mTotalChunk, which only the
 * constructor sets.
 */
package com.zalmevel.app.businesslib.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.network.utils.UploadConstant;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.FileCutUtils;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Each instance holds the state of one file's upload: part list, part count, timestamp, progress
 * and a single callback, so a new instance is needed per file.
 */
public class UploadChunkUtils {
    public static long mChunkBufferSize = 8 * 1024 * 1024;
    /**
     * Part size handed to the splitter in the constructor, and also the assumed length of every
     * earlier part when per-request bytes are turned into whole-file progress; being static,
     * changing it affects every instance.
     */
    public static long mBufferSize = 5 * 1024 * 1024;//每块切割后的大小
    /**
     * Number of part files the constructor got back, or 0 when the split returned none; it is sent
     * as chunks, and index mTotalChunk - 1 marks the last request.
     */
    public long mTotalChunk;//总共分成多少块
    /**
     * Highest raw whole-file fraction computed so far; inProgress skips any update that does not
     * exceed it, so work and callbacks happen only on growth.
     */
    public double mTempResult = 0;
    /**
     * Highest value already handed to onProgress; a lower computed value re-sends this one, so the
     * caller never sees progress move backwards.
     */
    public double mCurrentProgress = 0;
    /**
     * Sent as both lastModified and lastModifiedDate; it starts as the construction time rather
     * than the file's own timestamp, and getFileChunk may replace it with the value cached under
     * cliMsgId so a resumed upload repeats the earlier value.
     */
    public long mCurrentTime;//上传时间
    private OnUploadCallBack mCallBack;
    private List<File> mFileList = null;
    /**
     * True until freshly computed progress reaches the value cached by an earlier attempt; while
     * true, reports are lifted to that cached value.
     */
    private boolean isGetLocalProgress = true;
    /**
     * Lets the asynchronous paths fire onFinish at most once per instance, even if a later success
     * reply arrives.
     */
    private boolean hasFinish = false;

    /**
     * Splitting happens here on the constructing thread, so large files make construction slow,
     * and the part list stays fixed for the life of the instance.
     */
    public UploadChunkUtils(File file) {
        hasFinish = false;
        mCurrentTime = System.currentTimeMillis();
        // The shared cancel map is created on first use so the upload methods can register their
        // requests under cliMsgId-based keys.
        if (UploadConstant.mCancelRequestMap == null) {
            UploadConstant.mCancelRequestMap = new HashMap<>();
        }

        AppLog.i("UploadChunkUtils", "Start to cut File");
        //分割文件
        FileCutUtils.getInstance().getSplitFile(file, mBufferSize);
        //获取分割后的临时文件
        mFileList = FileCutUtils.getInstance().getLittlefilelist(file.getAbsolutePath());
        AppLog.i("UploadChunkUtils", "cut File finished");
        // Part paths are cached ';'-joined under the file's absolute path plus KEY_CUT_FILE_KEY,
        // e.g. three parts give "p0;p1;p2"; when the split yields nothing, nothing is cached and
        // mTotalChunk stays 0.
        if (mFileList != null && mFileList.size() > 0) {
            ArrayList<String> filePathList = new ArrayList<>();
            for (int i = 0; i < mFileList.size(); i++) {
                filePathList.add(mFileList.get(i).getAbsolutePath());
            }
            if (filePathList.size() > 0) {
                AppCacheUtils.putString(CacheType.DEFAULT, file.getAbsolutePath() + "KEY_CUT_FILE_KEY", TextUtils.join(";", filePathList));
            }
            mTotalChunk = mFileList.size();
            AppLog.i("UploadChunkUtils", "totalChunk:" + mTotalChunk);
        }
        mTempResult = 0;
    }

    /**
     * Asynchronous general upload: stores the callback and starts with the check request, so the
     * server decides the first part index.
     */
    public void uploadFileNew(FileDownLoadConfig.DownLoadPermissionType permissionType,
                              String module, File file, List<String> shareUsers, List<Long> shareGroups,
                              List<String> shareExternals, OnUploadCallBack onUploadCallBack, String cliMsgId) {
        this.mCallBack = onUploadCallBack;
        getFileChunk(permissionType, module, file, shareUsers, shareGroups, shareExternals, cliMsgId);
    }

    /**
     * Asynchronous IM upload: skips the check request and starts at the caller's currentChunk,
     * e.g. 0 for a new upload or a later index to resume; preUploadId and uploadType go with every
     * part.
     */
    public void uploadFileNewForIM(FileDownLoadConfig.DownLoadPermissionType permissionType,
                                   String module, File file, List<String> shareUsers, List<Long> shareGroups,
                                   List<String> shareExternals, OnUploadCallBack onUploadCallBack, String cliMsgId,
                                   String preUploadId, String uploadType, int currentChunk) {
        this.mCallBack = onUploadCallBack;
        uploadChunkForIM(permissionType, module, file, shareUsers, shareGroups,
                shareExternals, mTotalChunk, currentChunk, cliMsgId, preUploadId, uploadType);
    }

    /**
     * Blocking general upload: returns only after the whole check-and-upload chain has finished or
     * reported an error.
     */
    public void uploadFileNewSync(FileDownLoadConfig.DownLoadPermissionType permissionType,
                                  String module, File file, List<String> shareUsers, List<Long> shareGroups,
                                  List<String> shareExternals, OnUploadCallBack onUploadCallBack) {
        this.mCallBack = onUploadCallBack;
        getFileChunkSync(permissionType, module, file, shareUsers, shareGroups, shareExternals);
    }

    /**
     * Blocking IM upload starting at currentChunk; unlike the asynchronous paths it has no pause
     * check, no cancel registration and no progress reports.
     */
    public void uploadFileNewSyncForIM(FileDownLoadConfig.DownLoadPermissionType permissionType,
                                       String module, File file, List<String> shareUsers, List<Long> shareGroups,
                                       List<String> shareExternals, OnUploadCallBack onUploadCallBack, int currentChunk,
                                       String preUploadId, String uploadType) {
        this.mCallBack = onUploadCallBack;
        uploadChunkSyncModify(permissionType, module, file, shareUsers, shareGroups,
                shareExternals, mTotalChunk, currentChunk, preUploadId, uploadType);
    }


    /**
     * Sends one part asynchronously. It is reached only from getFileChunk's reply, with
     * currentChunk taken from the server's nowChunk, and after a 200 reply without data it goes
     * back to getFileChunk instead of advancing the index itself.
     */
    private void uploadChunk(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                             File file, List<String> shareUsers, List<Long> shareGroups,
                             List<String> shareExternals, long totalChunk, int currentChunk,
                             String cliMsgId) {
        PostFormBuilder postFormBuilder = EmOkHttp.post();
        // Every part repeats the whole-file size, the part count and the same timestamp, so all
        // requests describe one upload; module falls back to "im" when empty.
        postFormBuilder.addParams("chunks", String.valueOf(totalChunk))
                .addParams("chunk", String.valueOf(currentChunk))
                .addParams("size", String.valueOf(file.length()))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                .addParams("name", file.getName())
                .addParams("filename", file.getName());
        // Permission and share lists are only attached to the last chunk, index totalChunk - 1.
        if (currentChunk == totalChunk - 1) {
            postFormBuilder.addParams("permission", permissionType.getPersmissionType());
            if (shareUsers != null && !shareUsers.isEmpty()) {
                postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
            }
            if (shareGroups != null && !shareGroups.isEmpty()) {
                postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
            }
            if (shareExternals != null && !shareExternals.isEmpty()) {
                postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
            }
        }
        // Guards against a nowChunk beyond the local part list, e.g. index 3 when only parts 0 to
        // 2 exist; with a callback set it reports onError and stops.
        if (currentChunk >= mFileList.size()) {
            if (mCallBack != null) {
                mCallBack.onError();
                return;
            }
        }
        // The part file is sent under the original file's name, so every part arrives as data
        // named like the whole file.
        postFormBuilder.addFile("data", file.getName(), mFileList.get(currentChunk));
        AppLog.i("getFileChunk", "uploadChunk-file:" + mFileList.get(currentChunk).getAbsolutePath());
        postFormBuilder.addHeader("Connection", "close");
        RequestCall requestCall = postFormBuilder
                .url(Utils.formatUrl(NewAPIConst.getValidUploadAPI))
                .build();
        // The key cliMsgId plus getValidUploadAPI is overwritten by each new part, so the map
        // holds only the part request most recently sent for this message.
        if (UploadConstant.mCancelRequestMap != null) {
            UploadConstant.mCancelRequestMap.put(cliMsgId + "getValidUploadAPI", requestCall);
        }
        // The callbacks below capture this call's currentChunk and arguments, so the progress math
        // and any follow-up request use this part's index.
        requestCall
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        try {
                            // The timestamp is saved before the pause check, so even a paused
                            // upload keeps the value getFileChunk restores on resume.
                            saveCurrentChunkTime(cliMsgId, mCurrentTime);
                            AppLog.i("TTTTTTT", "uploadChunk--realUpload:" + jsonObject.toString());
                            // With the cached pause flag set for this message, the reply is
                            // dropped and no further request is made; the chain stops here.
                            boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                            if (isPause) {
                                return;
                            }
                            if (jsonObject != null) {
                                int code = jsonObject.optInt("code");
                                String message = jsonObject.optString("message");
                                if (code == 200) {
                                    // A 200 reply carrying data ends the upload: the saved
                                    // timestamp is set to 0, which getFileChunk treats as absent,
                                    // and hasFinish blocks a second onFinish.
                                    if (jsonObject.has("data") && mCallBack != null && !hasFinish) {
                                        saveCurrentChunkTime(cliMsgId, 0);
                                        mCallBack.onFinish(jsonObject);
                                        hasFinish = true;
                                    } else {
                                        // Reached when data is missing, but also when the callback
                                        // is null or finish already fired; the check request then
                                        // supplies the next index.
                                        getFileChunk(permissionType, module, file, shareUsers, shareGroups, shareExternals, cliMsgId);
                                    }
                                } else {
                                    // Non-200 replies show the server's message, or a localized
                                    // fallback, and end the chain with onError.
                                    if (!TextUtils.isEmpty(message)) {
                                        AppToast.toastShort(message);
                                    } else {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                                    }
                                    if (mCallBack != null) {
                                        mCallBack.onError();
                                        AppLog.i("FileError", "01:" + jsonObject.toString());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Transport errors are ignored while paused; otherwise they show a toast
                        // and end the chain with onError.
                        if (e != null) {
                            boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                            if (isPause) {
                                return;
                            }
                            AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            if (mCallBack != null) {
                                AppLog.i("FileError", "02:" + e.getMessage());
                                mCallBack.onError();
                            }
                        }
                    }

                    // Progress for the current part request: progress is treated as bytes of this
                    // part, and the assumed size of all earlier parts is added.
                    @Override
                    public void inProgress(long progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        //利用okhttp的监听接口
                        if (progress <= total) {
                            //每个分包的进度
                            double tempResult = progress * 1.0;
                            //得到总的进度百分比
                            try {
                                // Worked example: part index 1, 2 MiB sent, a 12 MiB file and 5
                                // MiB parts give (2 + 5) / 12 ≈ 0.5833, a fraction of the whole
                                // file rather than a percentage.
                                double divideRes = (tempResult + currentChunk * mBufferSize) / file.length() * 1.0;
                                if (divideRes > mTempResult) {
                                    mTempResult = divideRes;
                                    // Formatting with the default NumberFormat (at most three
                                    // fraction digits, no grouping) and parsing back rounds the
                                    // value, so 0.58333 becomes 0.583; Locale.US keeps a dot that
                                    // Double.parseDouble accepts.
                                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                                    numberFormat.setGroupingUsed(false);
                                    String result = numberFormat.format(mTempResult);
                                    double progressRes = Double.parseDouble(result);
                                    // The cached progress is read and rewritten before the pause
                                    // check, so a paused upload still records how far it got;
                                    // while isGetLocalProgress is set the cache keeps the larger
                                    // of the old and new values.
                                    double localProgress = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, 0.0d);
                                    AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, isGetLocalProgress ? Math.max(progressRes, localProgress) : progressRes);
                                    boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                                    if (isPause) {
                                        return;
                                    }
                                    // Resume handling: with 0.6 cached and 0.4 fresh, 0.6 is
                                    // reported; once fresh progress reaches the cached value the
                                    // flag is cleared and the entry zeroed, and later updates
                                    // store the fresh value directly.
                                    if (isGetLocalProgress) {
                                        if (progressRes < localProgress) {
                                            progressRes = localProgress;
                                        } else {
                                            isGetLocalProgress = false;
                                            AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, 0);
                                        }
                                    }

                                    // A value below the highest one already sent re-sends that
                                    // highest value, keeping reports non-decreasing.
                                    if (progressRes >= mCurrentProgress) {
                                        mCurrentProgress = progressRes;
                                        if (mCallBack != null) {
                                            mCallBack.onProgress(progressRes);
                                        }
                                    } else {
                                        if (mCallBack != null) {
                                            mCallBack.onProgress(mCurrentProgress);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * IM variant of uploadChunk: it also sends the whole file's MD5, recomputed from the file for
     * every part, plus preUploadId and uploadType, and advances the part index itself instead of
     * asking the check endpoint.
     */
    private void uploadChunkForIM(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                                  File file, List<String> shareUsers, List<Long> shareGroups,
                                  List<String> shareExternals, long totalChunk, int currentChunk,
                                  String cliMsgId, String preUploadId, String uploadType) {
        PostFormBuilder postFormBuilder = EmOkHttp.post();
        postFormBuilder.addParams("chunks", String.valueOf(totalChunk))
                .addParams("chunk", String.valueOf(currentChunk))
                .addParams("size", String.valueOf(file.length()))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                .addParams("name", file.getName())
                .addParams("MD5", FileUtils.getFileMD5ToString(file))
                .addParams("filename", file.getName());
        postFormBuilder.addParams("preUploadId", preUploadId);
        postFormBuilder.addParams("uploadType", uploadType);
        // As in uploadChunk, permission and share lists go only with the last part.
        if (currentChunk == totalChunk - 1) {
            postFormBuilder.addParams("permission", permissionType.getPersmissionType());
            if (shareUsers != null && !shareUsers.isEmpty()) {
                postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
            }
            if (shareGroups != null && !shareGroups.isEmpty()) {
                postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
            }
            if (shareExternals != null && !shareExternals.isEmpty()) {
                postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
            }
        }
        // Also ends the chain once the index runs past the last part, which happens when no reply
        // ever carried a fileid.
        if (currentChunk >= mFileList.size()) {
            if (mCallBack != null) {
                mCallBack.onError();
                return;
            }
        }
        postFormBuilder.addFile("data", file.getName(), mFileList.get(currentChunk));
        RequestCall requestCall = postFormBuilder
                .url(Utils.formatUrl(NewAPIConst.getValidUploadAPI))
                .build();
        // Same cancel-map key as uploadChunk, so the part in flight is found the same way for
        // either path.
        if (UploadConstant.mCancelRequestMap != null) {
            UploadConstant.mCancelRequestMap.put(cliMsgId + "getValidUploadAPI", requestCall);
        }
        requestCall
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        try {
                            saveCurrentChunkTime(cliMsgId, mCurrentTime);
                            AppLog.i("TTTTTTT", "uploadChunk--realUpload:" + jsonObject.toString());
                            boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                            if (isPause) {
                                return;
                            }
                            if (jsonObject != null) {
                                int code = jsonObject.optInt("code");
                                String message = jsonObject.optString("message");
                                if (code == 200) {
                                    // Completion here needs a non-empty data.fileObj.fileid; a 200
                                    // reply without it means more parts are expected.
                                    boolean hasResult = false;
                                    if (jsonObject.has("data")) {
                                        JSONObject rspObject = jsonObject.optJSONObject("data");
                                        if (rspObject != null) {
                                            JSONObject fileObject = rspObject.optJSONObject("fileObj");
                                            if (fileObject != null) {
                                                if (fileObject.has("fileid") && !TextUtils.isEmpty(fileObject.optString("fileid"))) {
                                                    if (mCallBack != null && !hasFinish) {
                                                        hasResult = true;
                                                        saveCurrentChunkTime(cliMsgId, 0);
                                                        mCallBack.onFinish(jsonObject);
                                                        hasFinish = true;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Recurses with currentChunk + 1; after the last part the next
                                    // index equals totalChunk, and the bounds guard then reports
                                    // onError.
                                    if (!hasResult) {
                                        uploadChunkForIM(permissionType, module, file, shareUsers, shareGroups, shareExternals, totalChunk, currentChunk + 1, cliMsgId, preUploadId, uploadType);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(message)) {
                                        AppToast.toastShort(message);
                                    } else {
                                        AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                                    }
                                    if (mCallBack != null) {
                                        mCallBack.onError();
                                        AppLog.i("FileError", "01:" + jsonObject.toString());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        if (e != null) {
                            boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                            if (isPause) {
                                return;
                            }
                            AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            if (mCallBack != null) {
                                AppLog.i("FileError", "02:" + e.getMessage());
                                mCallBack.onError();
                            }
                        }
                    }

                    @Override
                    public void inProgress(long progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        //利用okhttp的监听接口
                        if (progress <= total) {
                            //每个分包的进度
                            double tempResult = progress * 1.0;
                            //得到总的进度百分比
                            try {
                                // Same whole-file fraction, rounding and resume handling as in
                                // uploadChunk.
                                double divideRes = (tempResult + currentChunk * mBufferSize) / file.length() * 1.0;
                                if (divideRes > mTempResult) {
                                    mTempResult = divideRes;
                                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                                    numberFormat.setGroupingUsed(false);
                                    String result = numberFormat.format(mTempResult);
                                    double progressRes = Double.parseDouble(result);
                                    double localProgress = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, 0.0d);
                                    AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, isGetLocalProgress ? Math.max(progressRes, localProgress) : progressRes);
                                    boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                                    if (isPause) {
                                        return;
                                    }
                                    if (isGetLocalProgress) {
                                        if (progressRes < localProgress) {
                                            progressRes = localProgress;
                                        } else {
                                            isGetLocalProgress = false;
                                            AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMsgId, 0.0d);
                                        }
                                    }

                                    if (progressRes >= mCurrentProgress) {
                                        mCurrentProgress = progressRes;
                                        if (mCallBack != null) {
                                            mCallBack.onProgress(progressRes);
                                        }
                                    } else {
                                        if (mCallBack != null) {
                                            mCallBack.onProgress(mCurrentProgress);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Blocking IM chain: one execute call per part, recursing with the next index on the calling
     * thread, so the stack grows by one frame per part; an exception, empty body or non-200 code
     * ends it with onError.
     */
    private void uploadChunkSyncModify(FileDownLoadConfig.DownLoadPermissionType permissionType,
                                       String module, File file, List<String> shareUsers,
                                       List<Long> shareGroups, List<String> shareExternals,
                                       long totalChunk, int currentChunk, String preUploadId,
                                       String uploadType) {
        try {
            PostFormBuilder postFormBuilder = EmOkHttp.post();
            postFormBuilder.addParams("chunks", String.valueOf(totalChunk))
                    .addParams("chunk", String.valueOf(currentChunk))
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .addParams("name", file.getName())
                    .addParams("MD5", FileUtils.getFileMD5ToString(file))
                    .addParams("filename", file.getName());
            postFormBuilder.addParams("preUploadId", preUploadId);
            postFormBuilder.addParams("uploadType", uploadType);
            if (currentChunk == totalChunk - 1) {
                postFormBuilder.addParams("permission", permissionType.getPersmissionType());
                if (shareUsers != null && !shareUsers.isEmpty()) {
                    postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
                }
                if (shareGroups != null && !shareGroups.isEmpty()) {
                    postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
                }
                if (shareExternals != null && !shareExternals.isEmpty()) {
                    postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
                }
            }
            if (currentChunk >= mFileList.size()) {
                if (mCallBack != null) {
                    mCallBack.onError();
                    return;
                }
            }
            postFormBuilder.addFile("data", file.getName(), mFileList.get(currentChunk));
            postFormBuilder.addHeader("Connection", "close");
            RequestCall postRequest = postFormBuilder
                    .url(Utils.formatUrl(NewAPIConst.getValidUploadAPI)).build();
            // execute blocks until the body arrives as a string; an empty body counts as failure.
            String rspString = postRequest.execute();
            AppLog.i("uploadShare", "upload：" + rspString);
            if (!TextUtils.isEmpty(rspString)) {
                // A body that is not valid JSON throws here and ends the chain with onError in the
                // catch below.
                JSONObject jsonObject = new JSONObject(rspString);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    boolean hasResult = false;
                    if (jsonObject.has("data")) {
                        JSONObject rspObject = jsonObject.optJSONObject("data");
                        if (rspObject != null) {
                            JSONObject fileObject = rspObject.optJSONObject("fileObj");
                            if (fileObject != null) {
                                // There is no hasFinish check here; the chain stops after the
                                // first reply carrying a fileid because no further part is sent.
                                if (fileObject.has("fileid") && !TextUtils.isEmpty(fileObject.optString("fileid"))) {
                                    if (mCallBack != null) {
                                        hasResult = true;
                                        mCallBack.onFinish(jsonObject);
                                    }
                                }
                            }
                        }
                    }
                    if (!hasResult) {
                        uploadChunkSyncModify(permissionType, module, file, shareUsers, shareGroups, shareExternals, totalChunk, currentChunk + 1, preUploadId, uploadType);
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "01:" + jsonObject.toString());
                    }
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
        }
    }

    /**
     * Blocking counterpart of uploadChunk: after a 200 reply without data it calls
     * getFileChunkSync again, so check and upload requests alternate on the calling thread with
     * the server's nowChunk driving the index.
     */
    private void uploadChunkSync(FileDownLoadConfig.DownLoadPermissionType permissionType,
                                 String module, File file, List<String> shareUsers,
                                 List<Long> shareGroups, List<String> shareExternals,
                                 long totalChunk, int currentChunk) {
        try {
            PostFormBuilder postFormBuilder = EmOkHttp.post();
            postFormBuilder.addParams("chunks", String.valueOf(totalChunk))
                    .addParams("chunk", String.valueOf(currentChunk))
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .addParams("name", file.getName())
                    .addParams("filename", file.getName());
            if (currentChunk == totalChunk - 1) {
                postFormBuilder.addParams("permission", permissionType.getPersmissionType());
                if (shareUsers != null && !shareUsers.isEmpty()) {
                    postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
                }
                if (shareGroups != null && !shareGroups.isEmpty()) {
                    postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
                }
                if (shareExternals != null && !shareExternals.isEmpty()) {
                    postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
                }
            }
            if (currentChunk >= mFileList.size()) {
                if (mCallBack != null) {
                    mCallBack.onError();
                    return;
                }
            }
            postFormBuilder.addFile("data", file.getName(), mFileList.get(currentChunk));
            postFormBuilder.addHeader("Connection", "close");
            RequestCall postRequest = postFormBuilder
                    .url(Utils.formatUrl(NewAPIConst.getValidUploadAPI)).build();
            String rspString = postRequest.execute();
            if (!TextUtils.isEmpty(rspString)) {
                JSONObject jsonObject = new JSONObject(rspString);
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    // Any data field ends the chain here, without the fileid check the IM paths
                    // apply.
                    if (jsonObject.has("data") && mCallBack != null) {
                        mCallBack.onFinish(jsonObject);
                    } else {
                        getFileChunkSync(permissionType, module, file, shareUsers, shareGroups, shareExternals);
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "01:" + jsonObject.toString());
                    }
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
        }
    }

    /**
     * Asks the check endpoint which part to send next and hands its nowChunk to uploadChunk; the
     * first call and every continuation of the general asynchronous path go through here.
     */
    private void getFileChunk(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                              File file, List<String> shareUsers, List<Long> shareGroups,
                              List<String> shareExternals, String cliMsgId) {
        // While Constants.isQuickConversation is set, the upload is refused with onError before
        // any request.
        if (Constants.isQuickConversation) {
            if (mCallBack != null) {
                mCallBack.onError();
            }
            return;
        }
        // Restores the timestamp saved under cliMsgId by an earlier reply, e.g. a stored 1000
        // replaces mCurrentTime so the check describes the same upload as before; a stored 0 keeps
        // the current value.
        if (!TextUtils.isEmpty(cliMsgId)) {
            long newCurrent = AppCacheUtils.get(CacheType.DEFAULT, cliMsgId, 0L);
            if (newCurrent != 0) {
                mCurrentTime = newCurrent;
            }
        }
        AppLog.i("getFileChunk", "getFileChunk-file:" + file.getAbsolutePath());
        PostFormBuilder checkRequest = EmOkHttp.post();
        checkRequest
                .addParams("size", String.valueOf(file.length()))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("chunks", String.valueOf(mTotalChunk))
                .addParams("fileName", file.getName())
                .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                .url(Utils.formatUrl(NewAPIConst.chunkUpCheck));
        RequestCall requestCall = checkRequest.build();
        // Registered under its own suffix, so the check request can be cancelled apart from a part
        // upload.
        if (UploadConstant.mCancelRequestMap != null) {
            UploadConstant.mCancelRequestMap.put(cliMsgId + "chunkUpCheck", requestCall);
        }
        requestCall
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        AppLog.i("CallBackObject", jsonObject.toString());
                        AppLog.i("TTTTTTT", "getFileChunk-CheckRequest:" + jsonObject.toString());
                        // A paused upload ignores the check reply, so no part is sent.
                        boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                        if (isPause) {
                            return;
                        }
                        int code;
                        String message = "";
                        boolean flag = false;
                        if (jsonObject != null) {
                            code = jsonObject.optInt("code");
                            message = jsonObject.optString("message");
                            if (code == 200) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (dataObject != null) {
                                    // optInt yields 0 when nowChunk is absent, so the upload then
                                    // starts at the first part.
                                    int currentChunk = dataObject.optInt("nowChunk");
                                    flag = true;
                                    uploadChunk(permissionType, module, file, shareUsers, shareGroups, shareExternals, mTotalChunk, currentChunk, cliMsgId);
                                }
                            }
                        }
                        // Any reply other than a 200 with a data object ends the chain with a
                        // toast and onError.
                        if (!flag) {
                            if (!TextUtils.isEmpty(message)) {
                                AppToast.toastShort(message);
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            }
                            if (mCallBack != null) {
                                mCallBack.onError();
                                AppLog.i("FileError", "03:" + jsonObject.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Check failures while not paused report onError; the toast and log run
                        // only when a callback is set.
                        boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMsgId, false);
                        if (isPause) {
                            return;
                        }
                        if (mCallBack != null) {
                            mCallBack.onError();
                            AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            AppLog.i("FileError", "04:" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Blocking version of getFileChunk; it neither restores a cached timestamp nor registers the
     * request for cancellation.
     */
    private void getFileChunkSync(FileDownLoadConfig.DownLoadPermissionType permissionType,
                                  String module, File file, List<String> shareUsers, List<Long> shareGroups,
                                  List<String> shareExternals) {
        try {
            if (Constants.isQuickConversation) {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
                return;
            }
            RequestCall postRequest = EmOkHttp.post()
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("chunks", String.valueOf(mTotalChunk))
                    .addParams("fileName", file.getName())
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .url(Utils.formatUrl(NewAPIConst.chunkUpCheck)).build();
            // execute blocks; an empty body or an exception ends the chain with onError and a
            // fresh timestamp.
            String rspString = postRequest.execute();
            if (!TextUtils.isEmpty(rspString)) {
                JSONObject jsonObject = new JSONObject(rspString);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                boolean flag = false;
                if (code == 200) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        int currentChunk = dataObject.optInt("nowChunk");
                        flag = true;
                        uploadChunkSync(permissionType, module, file, shareUsers, shareGroups, shareExternals, mTotalChunk, currentChunk);
                    }
                }
                if (!flag) {
                    if (!TextUtils.isEmpty(message)) {
                        AppToast.toastShort(message);
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                    }
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "03:" + jsonObject.toString());
                    }
                    // After a failed check the timestamp is reset to now, so a retry on this
                    // instance sends new lastModified values.
                    mCurrentTime = System.currentTimeMillis();
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                    AppLog.i("FileError", "03:" + rspString);
                }
                mCurrentTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
            mCurrentTime = System.currentTimeMillis();
        }

    }

    /**
     * Stores the timestamp under the bare cliMsgId key that getFileChunk reads, with 0 marking a
     * finished upload; for an empty id nothing is stored, and getFileChunk likewise reads nothing.
     */
    private void saveCurrentChunkTime(String cliMsgId, long currentTime) {
        if (!TextUtils.isEmpty(cliMsgId)) {
            AppCacheUtils.putLong(CacheType.DEFAULT, cliMsgId, currentTime);
        }
    }

    /**
     * Results for one instance: onProgress gets a whole-file fraction rounded to three decimals,
     * only from the asynchronous paths; onFinish gets the full server JSON; onError carries no
     * detail, any message having been shown as a toast or logged.
     */
    public interface OnUploadCallBack {

        void onError();

        void onFinish(JSONObject jsonObject);

        void onProgress(double progress);
    }
}
