/*
 * Started service that downloads an upgrade APK, named by the UPDATE_URL and UPDATE_MD5 extras,
 * into the silent-download folder, then raises the upgrade prompt. An existing file whose MD5
 * matches is reused at once. Otherwise the download runs through DownloadHelper, whose progress
 * returns as FIRST_BC_ACTION_SILENT broadcasts. URLs marked downloadForCommon=1, or a failed
 * DownloadHelper task, use a plain EmOkHttp download instead. Both paths end in onCallBack, which
 * checks the MD5, hands the file to UpdateHelper and stops the service. Whoever starts the service
 * must set the static fields first.
 */
package com.zalmevel.app.businesskit.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.UpdateDialog;
import com.zalmevel.app.util.downloadmanager.DownloadHelper;
import com.zalmevel.app.util.downloadmanager.FileInfo;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

// 静默下载，区别于文件下载，这个不需要其他流程控制，专门用于apk升级下载
public class SilentDownloadService extends Service {

    /**
     * Holds a directory; the APK itself is mFilePath joined with mFileName.
     */
    private String mFilePath;//保存远端下载的apk文件的路径
    private String mFileName;
    /**
     * Expected MD5 from the start intent; when it is empty, matchesExpectedMd5 accepts any
     * finished file.
     */
    private String mApkMd5;
    private String mUpdateUrl;
    public static final String UPDATE_URL = "UPDATE_URL";
    public static final String UPDATE_MD5 = "UPDATE_MD5";
    private RequestCall requestCall;

    private DownloadHelper mDownloadHelper;
    /**
     * These four static fields are passed unchanged to UpdateHelper.dealWithData. If jsonObject is
     * null, a finished download shows no prompt.
     */
    public static JSONObject jsonObject;
    public static boolean shouldToastNoVersion;

    public static boolean isAbout;

    public static boolean isMainAutoCheckUpdate;
    /**
     * A single action string that tags the DownloadHelper task and filters mReceiver. Because it
     * is a final String with a constant initializer, it can be used as a switch case label.
     */
    public final String FIRST_BC_ACTION_SILENT = "FIRST_BC_ACTION_SILENT";

    /**
     * Set when a download begins and cleared on completion, error or fallback; onStartCommand
     * ignores new intents while it is set.
     */
    private boolean isStarted = false;

    /**
     * Total length from the most recent HTTP progress callback. It stays 0 when an existing file
     * is reused, so that finish is reported as 0 of 0.
     */
    private long mByteCount = 0;

    private boolean isRegister = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system may deliver when it recreates a sticky service, is
        // ignored.
        if (intent != null && !isStarted) {
            String apkUrl = intent.getStringExtra(UPDATE_URL);
            mApkMd5 = intent.getStringExtra(UPDATE_MD5);
            if (!TextUtils.isEmpty(apkUrl)) {
                silentDownload(this, apkUrl);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    /**
     * For example, the path /dl/app%20v2.apk?t=1 keeps the text after the last slash, which
     * decodes to app v2.apk?t=1 and is cut at the first ? to give app v2.apk. Decoding runs before
     * the cut, so an encoded %3F is cut as well. If decoding throws, the undecoded tail stays. An
     * empty result, such as from a URL ending in a slash, becomes app.apk.
     */
    private void dealWithFileName(String apkUrl) {
        try {
            if (!TextUtils.isEmpty(apkUrl)) {
                mFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                mFileName = URLDecoder.decode(mFileName, "utf-8");
                //只取第一个?之前的文件名
                if (mFileName.contains("?")) {
                    String[] temp = mFileName.split("\\?");
                    mFileName = temp[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mFileName)) {
            mFileName = "app.apk";
        }
    }


    public void silentDownload(Context context, String apkUrl) {
        try {
            if (TextUtils.isEmpty(apkUrl)) return;
            isStarted = true;
            this.mUpdateUrl = apkUrl;
            mFilePath = AppFileUtils.getApkSilentDownloadPath();
            dealWithFileName(apkUrl);
            writeUpdateLog("mUpdateUrl", mUpdateUrl);
            AppLog.i("silentDownload", "url:" + apkUrl);
            //文件是否存在
            File file = new File(mFilePath, mFileName);
            // The file is reused only when both MD5 values are non-empty and equal ignoring case;
            // otherwise it is downloaded again to the same name.
            if (file.exists()) {
                String md5 = FileUtils.getFileMD5ToString(file);
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(mApkMd5)) {
                    if (md5.equalsIgnoreCase(mApkMd5)) {
                        //直接跳
                        AppLog.i("silentDownload", "fileExist");
                        writeUpdateLog("silentDownload", "fileExist");
                        onCallBack(mByteCount, mByteCount, true, file.getPath());
                        return;
                    }
                }
            }

            // Registered before either branch, so no DownloadHelper broadcast is missed and the
            // receiver is in place for a later fallback.
            registerReceiver();
            // Every URL without the downloadForCommon=1 marker takes the DownloadHelper path.
            if (isResumeDownloadUrl(apkUrl)) {
                writeUpdateLog("silentDownload", "onResumeDownload");
                AppLog.i("silentDownload", "onResumeDownload");
                mDownloadHelper = DownloadHelper.getInstance();
                File apkFile = new File(mFilePath, mFileName);
                mDownloadHelper.addTask(apkUrl, apkFile, FIRST_BC_ACTION_SILENT)
                        .submit(context);
            } else {
                writeUpdateLog("silentDownload", "onCommonDownload");
                AppLog.i("silentDownload", "onCommonDownload");
                onCommonDownload(apkUrl, mFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isResumeDownloadUrl(String apkUrl) {
        return !TextUtils.isEmpty(apkUrl) && !apkUrl.contains("downloadForCommon=1");
    }

    /**
     * The mFilePath parameter shadows the field. FileCallBack writes to that directory under the
     * current mFileName.
     */
    private void onCommonDownload(String apkUrl, String mFilePath) {
        try {
            if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(mFilePath))
                return;
            requestCall = EmOkHttp.get().url(apkUrl).build();

            requestCall.enqueue(new FileCallBack(mFilePath, mFileName) {

                @Override
                public void inProgress(long currentLength, long totalLength, int percent) {
                    super.inProgress(currentLength, totalLength, percent);
                    // The total is remembered so onResponse, which gets only the file, can report
                    // a full 100% as total of total.
                    mByteCount = totalLength;
                    onCallBack(currentLength, totalLength, false, null);
                }

                @Override
                public void onResponse(File file, int id) {
                    isStarted = false;
                    onCallBack(mByteCount, mByteCount, true, file.getPath());
                }

                @Override
                public void onError(NetException exception) {
                    // An error clears isStarted and logs in develop builds only. No callback or
                    // broadcast is sent, and the service keeps running.
                    isStarted = false;
                    if (Utils.isDevelop() && exception != null)
                        Utils.writeUpdateApkLog("onCommonDownload", exception.getMessage());
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first argument carries bytes done, not a percentage, as both callers show.
     * downloadFilePath is null for progress reports.
     */
    private void onCallBack(long downLoadPercent, long fileLength, boolean isFinish, String downloadFilePath) {
        try {
            if (isFinish) {
                // On a mismatch, the method returns before both the upgrade prompt and the
                // progress broadcast, so a registered UpdateDialog never receives the finish.
                if (!matchesExpectedMd5(downloadFilePath)) {
                    AppLog.i("silentDownload", "md5Mismatch");
                    writeUpdateLog("silentDownload", "md5Mismatch");
                    isStarted = false;
                    return;
                }
                AppLog.i("silentDownload", "downloadSuccess");
            }
            //✅文件下载完成后，拉起升级弹框
            if (isFinish && !Constants.checkUpdateHandler) {

                Constants.checkUpdateHandler = false;
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    if (jsonObject != null) {
                        // The path is cached under KEY_SILENT_DOWNLOAD_PATH before UpdateHelper
                        // runs, and the final true argument is passed on every such call. stopSelf
                        // runs even when no prompt was shown.
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_SILENT_DOWNLOAD_PATH", downloadFilePath);
                        UpdateHelper.getHelper()
                                .dealWithData(activity, jsonObject, shouldToastNoVersion, isAbout, isMainAutoCheckUpdate, true);
                    }
                }
                stopSelf();

            }

            //✅升级弹框已注册时，把下载进度广播给它
            if (UpdateDialog.isRegister) {
                Intent intent = new Intent();
                intent.setAction("UPDATE_DIALOG_ACTION");
                intent.putExtra("UPDATE_DIALOG_CURRENT", downLoadPercent);
                intent.putExtra("UPDATE_DIALOG_SIZE", fileLength);
                intent.putExtra("UPDATE_DIALOG_FINISH", isFinish);
                intent.putExtra("UPDATE_DIALOG_PATH", downloadFilePath);
                sendBroadcast(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isRegister is set before registering, and any exception thrown during registration is
     * swallowed.
     */
    private void registerReceiver() {
        try {
            isRegister = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FIRST_BC_ACTION_SILENT);
            registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only unregisters once registerReceiver has run; an exception from unregistering is
     * swallowed.
     */
    private void unRegisterReceiver() {
        try {
            if (isRegister) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(FIRST_BC_ACTION_SILENT);
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                switch (intent.getAction()) {
                    case FIRST_BC_ACTION_SILENT:
                        try {
                            // The payload is the download manager's FileInfo, read from the
                            // example_download_extra key.
                            FileInfo data = (FileInfo) intent.getSerializableExtra("example_download_extra");
                            if (data != null) {
                                writeUpdateLog("onResumeDownload", GsonUtils.toJson(data));
                                AppLog.i(FIRST_BC_ACTION_SILENT, GsonUtils.toJson(data));
                                // A failed resumable task falls back to a plain download of the
                                // same URL into the same folder.
                                if (data.getDownloadStatus() == FileInfo.STATUS_FAIL) {
                                    //改走常规下载
                                    isStarted = false;
                                    onCommonDownload(mUpdateUrl, mFilePath);
                                } else if (data.getSize() > 0) {
                                    //没有下载完成
                                    if (data.getDownloadLocation() < data.getSize()) {
                                        onCallBack(data.getDownloadLocation(), data.getSize(), false, null);
                                    } else {
                                        //下载完了
                                        onCallBack(data.getDownloadLocation(), data.getSize(), true, new File(mFilePath, mFileName).getPath());
                                        isStarted = false;
                                        unRegisterReceiver();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling the broadcast also falls back to a
                            // plain download.
                            e.printStackTrace();
                            //用常规下载
                            onCommonDownload(mUpdateUrl, mFilePath);
                        }
                        break;
                }

            }

        }
    };

    /**
     * An empty expected MD5 accepts the file. An empty path, or an MD5 that cannot be computed,
     * rejects it. Otherwise the two MD5 values are compared ignoring case.
     */
    private boolean matchesExpectedMd5(String path) {
        if (TextUtils.isEmpty(mApkMd5)) return true;
        if (TextUtils.isEmpty(path)) return false;
        String md5 = FileUtils.getFileMD5ToString(new File(path));
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(mApkMd5);
    }

    /**
     * Update logging runs only in develop builds.
     */
    private void writeUpdateLog(String key, String value) {
        if (Utils.isDevelop())
            Utils.writeUpdateApkLog(key, value);
    }

}
