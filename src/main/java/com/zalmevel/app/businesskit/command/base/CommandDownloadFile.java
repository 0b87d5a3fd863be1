/*
 * Downloads a file requested by a web page into an app folder keyed by the URL's hash and a
 * version, or into a folder the user picks when saveAs is set. execute reads the request into
 * instance fields and may open the file picker. downloadAction then checks that the target stays
 * inside its folder and either skips an existing file or starts FileDownLoadManager, replying with
 * the local path and optionally unzipping and opening the result. downloadUrl, fileName, fileVer
 * and mSelectPath are shared by the helpers, so they must be set before getFolderPath, isFileExist
 * or isTargetInFolder run.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.FileManageModel;
import com.zalmevel.app.businesskit.file.activity.FileManageSelect;
import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.module.scan.model.LongIdGenerator;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.Zip4jUtils;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载
 */
public class CommandDownloadFile implements WebProCommand {

    /**
     * These fields hold per-request state written by execute and read by the helpers. mSelectPath
     * is assigned only when the picker returns a non-empty path and is not cleared here, so a
     * picked folder stays in effect for later requests on the same instance.
     */
    private String downloadUrl;
    private String fileName;
    private String fileVer;
    private String mSelectPath;
    private boolean saveAs;


    @Override
    public void execute(FragmentActivity activity, View view, JSONObject obj, CallBackFunction dataCallBack)
            throws Exception {
        try {
            downloadUrl = obj.optString("downloadUrl");
            fileName = obj.optString("fileName");
            // A missing or empty fileName falls back to a generated id turned into a string.
            if(TextUtils.isEmpty(fileName)){
                fileName = String.valueOf(new LongIdGenerator().generate());
            }
            fileVer = obj.optString("fileVer");
            saveAs = obj.optBoolean("saveAs");
            // With saveAs the download waits for the picker. A successful pick sets the target
            // folder. An error shows a toast and still downloads into the default folder, or a
            // previously picked one. An empty path list behaves the same way.
            if(saveAs){
                FileManageModel mModel = FileManageSelect.create(activity).openFile();
                mModel.setSaveAs(true);
                mModel.setMutiMode(false);
                mModel.forIntentCallBack(new FileResultCallback() {
                    @Override
                    public void onFileResultSuccess(List<String> paths) {
                        if (paths!=null&&paths.size()>0){
                            String value = paths.get(0);
                            if(!TextUtils.isEmpty(value)){
                                mSelectPath=value;
                            }
                        }
                        downloadAction(activity, obj, dataCallBack);
                    }

                    @Override
                    public void onFileResultError() {
                        AppToast.error(activity.getResources().getString(R.string.get_fail));
                        downloadAction(activity, obj, dataCallBack);
                    }
                });
                return;
            }
            downloadAction(activity, obj, dataCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAction(FragmentActivity activity, JSONObject obj, CallBackFunction dataCallBack) {
        try {
            String method = obj.optString("method");
            JSONObject downloadParam = obj.optJSONObject("downloadParam");
            JSONObject downloadHeader = obj.optJSONObject("downloadHeader");
            int autoOpen = obj.optInt("autoOpen");
            int unzip = obj.optInt("unzip");
            // Rejects requests whose folder or file name would resolve outside its base, such as a
            // fileName of ../../a.txt, and shows a toast without calling dataCallBack.
            if (!isTargetInFolder()) {
                AppToast.toastShort(LanguageUtil.getTextFromId("68245",
                        "\u4e0b\u8f7d\u94fe\u63a5\u9519\u8bef"));
                return;
            }
            // An existing file is not downloaded again. The reply just carries its path, with no
            // unzip or auto-open, and is sent only when dataCallBack is set.
            boolean isFileExist = isFileExist();
            if (!isFileExist) {
                FileDownLoadManager.create(activity)
                        .openFileDownLoad()
                        .downLoadUrl(downloadUrl)
                        .setFileName(fileName)
                        .setFileVer(fileVer)
                        .setMethod(method)
                        .setDownloadParam(downloadParam)
                        .setDownloadHeader(downloadHeader)
                        .setAutoOpen(autoOpen)
                        .setUnzip(unzip)

                        .saveFileDirPath(getFolderPath())

                        .forResultWithCustom(new FileDownloadlistener() {
                            @Override
                            public void completed(String path) {
                                // The reply's localId is the path the download manager reports,
                                // not one rebuilt from fileName.
                                File file = new File(path);
                                JSONObject returnMsg = AppJsonUtils.getSuccessObject();
                                try {
                                    returnMsg.put("localId", path);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Unzipping happens only for archive files when unzip is 1, into
                                // the same folder. unzipFilePath uses the name before the first
                                // dot, so report.v2.zip gives <folder>/report. A failed unzip is
                                // printed, and the reply goes out without unzipFilePath.
                                if (Zip4jUtils.isArchiveFile(file) && unzip == 1) {
                                    try {
                                        Zip4jUtils.unzipAll(path,getFolderPath());
                                        String Filename = fileName.split("[.]")[0];
                                        returnMsg.put("unzipFilePath", getFolderPath() + "/" + Filename);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The preview is opened before the reply is sent.
                                if(autoOpen==1){
                                    previewFileMethod(activity,path);
                                }
                                if (dataCallBack != null) {
                                    dataCallBack.onCallBack(returnMsg.toString());
                                }
                            }

                            @Override
                            public void progress(long progress, long max) {

                            }

                            @Override
                            public void error(Throwable throwable) {
                                // A failure only shows a toast; dataCallBack is not called, so the
                                // web side gets no reply.
                                if(throwable!=null){
                                    AppToast.toastShort(LanguageUtil.getTextFromId("68245",
                                            "\u4e0b\u8f7d\u94fe\u63a5\u9519\u8bef"));
                                }
                            }
                        },true);
            } else if (dataCallBack != null) {
                JSONObject returnMsg = AppJsonUtils.getSuccessObject();
                returnMsg.put("localId", getFolderPath() + "/" + fileName);
                dataCallBack.onCallBack(returnMsg.toString());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean isFileExist(){
        File file = new File(getFolderPath() + "/" + fileName);
        return file.exists();
    }

    /**
     * There are two checks. In the default layout, the hash/version folder must lie under the web
     * download base, so a fileVer like ../.. is refused; with a picked folder this check is
     * skipped. In both cases the file must lie under its folder. Paths are compared canonically,
     * so no directory needs to exist yet.
     */
    private boolean isTargetInFolder() throws IOException {
        String basePath = AppFileUtils.getWebDownloadFilePath();
        File folder;
        if (TextUtils.isEmpty(mSelectPath)) {
            folder = new File(basePath + "/" + downloadUrl.hashCode() + "/" + fileVer);
            if (!isInside(new File(basePath), folder)) {
                return false;
            }
        } else {
            folder = new File(mSelectPath);
        }
        return isInside(folder, new File(folder.getPath() + "/" + fileName));
    }

    /**
     * The target must be strictly below base because a separator is appended. For base /a/b,
     * /a/b/c passes, while /a/bc and /a/b itself fail.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * The default folder is <web download path>/<downloadUrl.hashCode()>/<fileVer>, for example
     * .../-1234567/2 for a URL hashing to -1234567 with fileVer 2. A picked folder replaces it.
     * The folder is created when missing, so even a lookup has that side effect.
     */
    private String getFolderPath() {
        String path = AppFileUtils.getWebDownloadFilePath()
                + "/"
                + downloadUrl.hashCode()
                + "/"
                + fileVer;
        if (!TextUtils.isEmpty(mSelectPath)){
            path = mSelectPath;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 文件预览
     * @param activity
     * @param path
     */
    private void previewFileMethod(FragmentActivity activity,String path){
        // Maps the MIME type to a viewer kind. The prefixes video/, audio/ and image/ pick those
        // kinds, the exact string ofd picks OFD, and anything else opens as TEXT. Nothing opens if
        // no IOpenFileService is loaded.
        String  contentType=AppFileUtils.getMimeType(new File(path));
        FileType fileType= FileType.TEXT;
        if (contentType.startsWith("video/")) {
            fileType = FileType.VIDEO;
        } else if ((contentType.startsWith("audio/"))) {
            fileType = FileType.AUDIO;
        } else if (contentType.startsWith("image/")) {
            fileType = FileType.IMAGE;
        } else if(contentType.equals("ofd")){
            fileType = FileType.OFD;
        }
        IOpenFileService openFileService = EmobileServiceLoader.load(IOpenFileService.class);
        if(openFileService!=null){
            openFileService.openFile(activity,path,fileType);
        }
    }


    @Override
    public String name() {
        return "downloadFile";
    }
}
