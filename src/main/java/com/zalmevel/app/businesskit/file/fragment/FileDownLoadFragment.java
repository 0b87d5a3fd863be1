/*
 * Runs a single file download screen. onViewCreated reads a FileDownLoadConfig, taking the
 * singleton or else a cached copy, builds the views and calls requestDownLoad. requestDownLoad
 * picks one of two paths: a resumable chunked download through DownloadHelper, whose updates come
 * back as FIRST_BC_ACTION broadcasts to mReceiver, or a one-shot EmOkHttp download with callbacks.
 * Both paths feed onProgressCallBack and onDownloadSuccessCallBack, which then reveal the preview,
 * open and share actions and open the file through IOpenFileService. The cached flag
 * KEY_DOWNLOAD_APK_IS_NEED_DELETE is cleared on progress and set on success, and it decides
 * whether an existing file is deleted before a resumable download starts.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.downloadmanager.DownloadHelper;
import com.zalmevel.app.util.downloadmanager.FileInfo;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.file.download.weight.DownloadRoundProgress;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileDownLoadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used both as the DownloadHelper task tag and as the receiver's only filter action, so
     * chunked download updates for this screen arrive through mReceiver.
     */
    public final String FIRST_BC_ACTION = "FIRST_BC_ACTION";
    private TextView tv_file_name;
    private FileDownLoadConfig loadConfig;
    DownloadRoundProgress progress_bar;
    private TextView bt_preview,open_other;
    private View rl_total_size;
    private View rl_prograss_bar;
    private TextView tv_totol_size;
    private TextView tv_totol_size2;
    private Activity activity;
    private View loading;
    private TextView loading_text;
    private ProgressBar pb_progress_bar;
    /**
     * Set only inside requestDownLoad, so onViewCreated must call requestDownLoad before testing
     * it to register the receiver; onDestroy tests the same flag to pause the task and unregister.
     */
    private boolean isDownloadChunk = false; // 是否使用断点续传下载
    private DownloadHelper mDownloadHelper;
    /**
     * mPauseFile and mPauseUrl identify the chunked task: onDestroy needs both to pause it, and
     * the receiver passes mPauseFile to the success path.
     */
    private File mPauseFile;
    private String mPauseUrl;
    /**
     * Handles FileInfo updates for the chunked download, either falling back to a plain download,
     * updating progress or finishing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            switch (action) {
                case FIRST_BC_ACTION:
                    try{
                        FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(DownloadHelper.EXTRA);
                        if (fileInfo != null) {
                            // STATUS_FAIL (47) with a saved URL and directory drops chunked mode for this
                            // file and restarts it as a plain OkHttp download. The "open with"
                            // button stays hidden until that finishes.
                            if(fileInfo.getDownloadStatus() == FileInfo.STATUS_FAIL && !TextUtils.isEmpty(mTempDownLoadUrl) && !TextUtils.isEmpty(mTempDirPath)){
                                 AppLog.i("--updateChunk--", "onCommonDownload");
                                 open_other.setVisibility(View.GONE);
                                 onCommonDownload(mTempDownLoadUrl, mTempDirPath);
                                 return;
                            }
                            // Updates with a size of zero or less are ignored, so nothing changes
                            // until the helper reports a size.
                            if (fileInfo.getSize() > 0) {
                                // A location below the size means the download is still running. A
                                // location equal to or above the size treats this screen's
                                // download file as complete.
                                if (fileInfo.getDownloadLocation() < fileInfo.getSize()) {
                                    onProgressCallBack(fileInfo.getDownloadLocation(), fileInfo.getSize());
                                } else {
                                    onDownloadSuccessCallBack(mPauseFile);
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any failure while reading the update, for example a FileInfo cast or
                        // extra problem, also restarts the file as a plain download with the saved
                        // URL and directory.
                        e.printStackTrace();
                        open_other.setVisibility(View.GONE);
                        onCommonDownload(mTempDownLoadUrl, mTempDirPath);
                    }
                    break;
            }
        }
    };
    private RequestCall requestCall;
    RightMenu rightMenu;
    /**
     * mTempDownloadPath is the final file path that a temp-directory download is copied to; the
     * other two hold the resolved URL and target directory for fallback and retry.
     */
    private String mTempDownloadPath;
    private String mTempDownLoadUrl;
    private String mTempDirPath;

    public static FileDownLoadFragment newInstance() {
        return new FileDownLoadFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_layout;
    }

    @Override
    public void onViewCreated(View rootView, Bundle bundle) {
        super.onViewCreated(rootView, bundle);

        FileDownloader.setup(getActivity());
        activity = getActivity();
        // If neither the singleton nor the cache yields a config, the later code dereferences
        // loadConfig without a check.
        loadConfig = FileDownLoadConfig.getInstance();
        if (loadConfig == null || TextUtils.isEmpty(loadConfig.downLoadUrl)) {
            loadConfig = CacheAPI.getSyn(FileDownLoadConfig.class);
        }

        initView(rootView);
        // Must run before the flag test below, because it is what sets isDownloadChunk.
        requestDownLoad();
        if(isDownloadChunk){
            registerReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isDownloadChunk){
            if(mDownloadHelper != null && mPauseFile != null && !TextUtils.isEmpty(mPauseUrl)){
                // Pauses with the same URL, file and action that addTask used, so the helper can
                // match the running task.
                mDownloadHelper.pauseTask(mPauseUrl, mPauseFile, FIRST_BC_ACTION).submit(getActivity());
            }
            unRegisterReceiver();
        }
    }

    private void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(FIRST_BC_ACTION);
            getActivity().registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(FIRST_BC_ACTION);
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view){
        if(ThemeUtils.isLightTheme()){
            getTopBar().setTitleTextColorInt(Color.BLACK);
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("61515", "文件下载"));

        tv_file_name = view.findViewById(R.id.tv_file_name);
        // Derives a name from the URL when none is configured: "/a/report%20v2.pdf?t=1" keeps
        // "report%20v2.pdf?t=1", decodes to "report v2.pdf?t=1", then drops the query to give
        // "report v2.pdf".
        if (StringUtil.isEmpty(loadConfig.fileName)) {
            try {
                if (TextUtils.isEmpty(loadConfig.fileName) && !TextUtils.isEmpty(loadConfig.downLoadUrl)) {
                    int indeaxStart = loadConfig.downLoadUrl.lastIndexOf("/");
                    loadConfig.fileName = loadConfig.downLoadUrl.substring(indeaxStart + 1);
                    loadConfig.fileName = URLDecoder.decode(loadConfig.fileName,"utf-8");
                    if(loadConfig.fileName.contains("?")){
                        loadConfig.fileName = loadConfig.fileName.split("\\?")[0];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tv_file_name.setText(loadConfig.fileName);
        progress_bar = view.findViewById(R.id.progress_bar);
        bt_preview = view.findViewById(R.id.bt_preview);
        bt_preview.setText(LanguageUtil.getTextFromId("52240", "预览"));
        bt_preview.setBackgroundColor(ThemeUtils.getColorPrimary(getActivity()));

        bt_preview.setOnClickListener(this);

        open_other = view.findViewById(R.id.open_other);
        open_other.setText(LanguageUtil.getTextFromId("61520", "用其他应用打开"));
        open_other.setBackgroundColor(ThemeUtils.getColorPrimary(getActivity()));
        open_other.setOnClickListener(this);
        ImageView iv_file_icon = view.findViewById(R.id.iv_file_icon);
        // The icon is picked from the file name, so it depends on the name derivation above.
        int fileIconId = ResourcesUtils
                .getFileIconByName(loadConfig.fileName);
        iv_file_icon.setImageResource(fileIconId);

        loading_text = view.findViewById(R.id.tv_progress_bar);
        pb_progress_bar = view.findViewById(R.id.pb_progress_bar);
        loading = view.findViewById(R.id.loading);
        // The spinner shows and the real progress row stays hidden until the first progress
        // callback swaps them.
        loading.setVisibility(View.VISIBLE);
        rl_prograss_bar = view.findViewById(R.id.rl_prograss_bar);
        rl_total_size = view.findViewById(R.id.rl_total_size);
        rl_prograss_bar.setVisibility(View.GONE);
        tv_totol_size = view.findViewById(R.id.tv_totol_size);
        tv_totol_size2 = view.findViewById(R.id.tv_totol_size2);
        // Starts the decorative round progress animation, which is independent of actual download
        // progress.
        runProgressBar();// 开始人为滚动进度条
    }

    /**
     * 格式化文件大小，单位为MB，不足1MB时以KB显示
     */
    public String showTotalSize(long number) {
        float result = 0;
        DecimalFormat df = new DecimalFormat("0.00");
        float size = number;
        result = size / 1024 / 1024;
        // Below 1 MB the value is given in KB and the unit label is switched; 524,288 bytes gives
        // "512.00" KB, and 3,145,728 gives "3.00" MB.
        if (result < 1F) {
            result = size / 1024;
            tv_totol_size2.setText("KB");
        } else {
            tv_totol_size2.setText("MB");
        }
        return df.format(result);
    }

    private boolean isResumeDownloadUrl(){
        // Resumable only when the URL is non-empty, Utils.isUpdateApkUrl accepts it, and it lacks
        // "downloadForCommon=1", which forces the plain path.
        return loadConfig != null && !TextUtils.isEmpty(loadConfig.downLoadUrl) && Utils.isUpdateApkUrl(loadConfig.downLoadUrl) && !loadConfig.downLoadUrl.contains("downloadForCommon=1");
    }

    /**
     * 处理下载
     */
    private void requestDownLoad() {
        String downloadFilePath = loadConfig.getAbsulteFilePath();
        File file = AppFileUtils.createFileOrNoDir(downloadFilePath);
        boolean isNeedDeleteExistFile = AppCacheUtils.get(CacheType.DEFAULT, "KEY_DOWNLOAD_APK_IS_NEED_DELETE", false);
        // A non-resumable download always replaces an existing file. A resumable one keeps a
        // partial file unless the last run finished and set the flag, so an interrupted download
        // can continue.
        if((!isResumeDownloadUrl() && file.exists()) || (isResumeDownloadUrl() && isNeedDeleteExistFile)){// 删除已存在的旧文件
            file.delete();
        }

        String downloadDirPath = loadConfig.getDirPath();
        if(loadConfig.isInLoadedFiles) { // 删除临时文件，下载到临时目录
            File cacheFile = AppFileUtils.createFileOrNoDir(loadConfig.getLoadedTempFilePath());
            if(cacheFile.exists()){
                cacheFile.delete();
            }
            // The download then goes to the temp directory, and the success path copies it to
            // mTempDownloadPath.
            downloadDirPath = loadConfig.getLoadedTempDirPath();
        }

        // Preview stays hidden until the success path decides it from the MIME type.
        bt_preview.setVisibility(View.GONE);

        String downloadUrl = loadConfig.downLoadUrl;
        if(StringUtil.isNotEmpty(loadConfig.downLoadUrl) && (loadConfig.downLoadUrl.startsWith("blob:")||loadConfig.downLoadUrl.startsWith("BLOB:"))){
            // The stripped URL is written back to loadConfig, so isResumeDownloadUrl and later
            // retries see it without the prefix in either case.
            loadConfig.downLoadUrl = loadConfig.downLoadUrl.replace("blob:","").replace("BLOB:","");
            downloadUrl = loadConfig.downLoadUrl;
        }
        if(!downloadUrl.startsWith("http")){
            // Relative URLs get the formatted download API base prepended; loadConfig.downLoadUrl
            // itself keeps the relative form that isResumeDownloadUrl tests.
            downloadUrl = Utils.formatUrl(NewAPIConst.downloadAPI) + downloadUrl;
        }

        mTempDownLoadUrl = downloadUrl;
        mTempDirPath = downloadDirPath;
        mTempDownloadPath = downloadFilePath;

        if(isResumeDownloadUrl()){
            isDownloadChunk = true;
            mDownloadHelper = DownloadHelper.getInstance();
            // The chunked target uses the same directory and fileName that the plain FileCallBack
            // writes to, so a fallback writes the same file.
            mPauseFile = new File(downloadDirPath, loadConfig.fileName);
            mPauseUrl = downloadUrl;
            mDownloadHelper.addTask(downloadUrl, mPauseFile, FIRST_BC_ACTION).submit(getActivity());
        }else {
            onCommonDownload(downloadUrl, downloadDirPath);
        }
        AppLog.i("-FileDownloadFragment-", "" + isDownloadChunk);

    }

    /**
     * Plain download into downloadDirPath under fileName. requestCall is kept so onDestroyView can
     * cancel it.
     */
    private void onCommonDownload(String downloadUrl, String downloadDirPath) {
        try {
            requestCall = EmOkHttp.get().url(downloadUrl).build();
            requestCall.enqueue(new FileCallBack(downloadDirPath, loadConfig.fileName) {
                @Override
                public void inProgress(long total, long current, int id) {
                    super.inProgress(total, current, id);
                    // Forwards the callback's two values in the same order; onProgressCallBack
                    // divides the first by the second.
                    onProgressCallBack(total, current);
                }

                @Override
                public void onResponse(File file, int id) {
                    onDownloadSuccessCallBack(file);
                }

                @Override
                public void onError(NetException exception) {
                    // Errors are dropped once the host activity is gone; the isDestroyed check
                    // applies only from API 17 up.
                    if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                        return;
                    }
                    try {
                        showNetWorkErrorPage(true, true, new OnNetWorkErrorCallBack() {
                            @Override
                            public void onClickWatchReason(TextView tvError) {
                                tvError.setText(exception.getMessage());
                            }
                            @Override
                            public void onClickNetworkDiagnostics() {
                            }
                            @Override
                            public void onClickLoadAgain() {
                                // Retry reruns all of requestDownLoad, including file deletion and
                                // the chunked-or-plain decision.
                                requestDownLoad();
                            }
                            @Override
                            public void onClickEnterAgain() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载进度回调
     */
    private void onProgressCallBack(long total, long current){
        try {
            AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_DOWNLOAD_APK_IS_NEED_DELETE", false);
            if (current < 0) {
                loading.setVisibility(View.GONE);
                tv_totol_size.setText("");
                rl_prograss_bar.setVisibility(View.GONE);
                rl_total_size.setVisibility(View.INVISIBLE);
            } else {
                loading.setVisibility(View.GONE);
                rl_prograss_bar.setVisibility(View.VISIBLE);
                tv_totol_size.setText(showTotalSize(current));
                float process_percent = total * 100F / current;
                int int_progess_percent = (int) process_percent; // 进度百分比
                if (int_progess_percent > 0) {
                    loading_text.setText(int_progess_percent + "%");
                    pb_progress_bar.setProgress(int_progess_percent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载成功回调
     */
    private void onDownloadSuccessCallBack(File file){
        if(loadConfig.isInLoadedFiles){
            FileUtils.copy(file.getAbsolutePath(), mTempDownloadPath);
        }
        String mimeType = getMimeType();
        if (mimeType.startsWith("video/") || mimeType.startsWith("audio/") || mimeType.startsWith("image/")) {
            bt_preview.setVisibility(View.VISIBLE);
        } else {
            bt_preview.setVisibility(View.GONE);
        }
        open_other.setVisibility(View.VISIBLE);
        rl_prograss_bar.setVisibility(View.GONE);
        if(!ActivityUtils.isActivityAlive(activity)){
            return;
        }
        showShareButton(file);
        previewFileMethod(file.getAbsolutePath());
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_DOWNLOAD_APK_IS_NEED_DELETE", true);
    }

    /**
     * Reads the type from the temp path for temp-directory downloads and from the final path
     * otherwise, matching where onClick opens the file.
     */
    private String getMimeType() {
        if(loadConfig.isInLoadedFiles) {
            return AppFileUtils.getMimeType(AppFileUtils.createFileOrNoDir(loadConfig.getLoadedTempFilePath()));
        }else {
            return AppFileUtils.getMimeType(AppFileUtils.createFileOrNoDir(loadConfig.getAbsulteFilePath()));
        }
    }



    private void previewFileMethod(String filePath) {

        // Maps MIME prefixes to FileType with TEXT as the default; OFD needs the exact string
        // "ofd".
        String type = getMimeType();
        FileType fileType = FileType.TEXT;
        if (type.startsWith("video/")) {
            fileType = FileType.VIDEO;
        } else if (type.startsWith("audio/")) {
            fileType = FileType.AUDIO;
        } else if (type.startsWith("image/")) {
            fileType = FileType.IMAGE;
        } else if (type.equals("ofd")) {
            fileType = FileType.OFD;
        }
        EmobileServiceLoader.load(IOpenFileService.class).openFile(activity,filePath,fileType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_preview) {
            IOpenFileService service = EmobileServiceLoader.load(IOpenFileService.class);
            if(service!=null) {
                String type = getMimeType();
                FileType fileType = FileType.TEXT;
                if (type.startsWith("video/")) {
                    fileType = FileType.VIDEO;
                } else if (type.startsWith("audio/")) {
                    fileType = FileType.AUDIO;
                } else if (type.startsWith("image/")) {
                    fileType = FileType.IMAGE;
                } else if (type.equals("ofd")) {
                    fileType = FileType.OFD;
                }
                if(loadConfig.isInLoadedFiles){
                    service.openFile(activity,loadConfig.getLoadedTempFilePath(),fileType);
                }else {
                    service.openFile(activity, loadConfig.getAbsulteFilePath(), fileType);
                }
            }
        }else if (v.getId() == R.id.open_other) {
            IOpenFileService service = EmobileServiceLoader.load(IOpenFileService.class);
            if(service!=null) {
                String type = getMimeType();
                if(loadConfig.isInLoadedFiles) {
                    service.openFileWithOut(activity,loadConfig.getLoadedTempFilePath(), type);
                }else {
                    service.openFileWithOut(activity,loadConfig.getAbsulteFilePath(), type);
                }
            }
        }
    }

    /**
     * 开始人为滚动进度条
     */
    public void runProgressBar() {
        // Each call starts a new thread; initView calls it once.
        new ProgressThread().start();
    }

    class ProgressThread extends Thread {
        @Override
        public void run() {
            // Runs 101 steps 50 ms apart, about 5 seconds, adding one each step and wrapping to 0
            // on reaching 100.
            int SIZE = 100;
            for (int i = 0; i <= SIZE; i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                progress_bar.setProgress(progress_bar.getProgress() + 1);
                if(progress_bar.getProgress()==SIZE) {
                    progress_bar.setProgress(0);
                }
            }
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Only the temp copy is deleted; the file copied to the final path on success stays.
            if(loadConfig.isInLoadedFiles){
                String path = loadConfig.getLoadedTempFilePath();
                File file = new File(path);
                if(file.exists()) {
                    file.delete();
                }
            }
            if(requestCall!=null){
                requestCall.cancel();
                requestCall = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The share icon is added unless Config.and_file_share is "0". The click listener is set in
     * every case and shares the file passed here.
     */
    private void showShareButton(final File file) {
        rightMenu = new RightMenu();
        rightMenu.setRightViewVisible(true);
        rightMenu.setRight1ImageResId(ThemeUtils.getShareIcon());
        if (!"0".equals(Config.and_file_share)) {// 配置为"0"时不显示分享按钮
            getTopBar().setRightMenu(rightMenu);
        }
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    showShareDialog(file);
                }
            }
        });
    }

    private void showShareDialog(final File file) {
        if (file == null) return;
        List shareList = new ArrayList();
        shareList.add(LanguageUtil.getTextFromId("120997", "分享至系统"));
        shareList.add(LanguageUtil.getTextFromId("120998", "分享至微信"));
        new EMobileDialog(requireActivity(), EMobileDialog.LIST_TYPE).setListData(shareList).setListItemSize(16F)
                .setListItemGravity(Gravity.CENTER).showConfirmButton(false)
                .setOnClickItemListener((position, str) -> {
                    // Position 0 is the system share sheet and position 1 is WeChat, matching the
                    // order the labels were added.
                    if(position==0){
                        AppFileUtils.shareFile(file,getActivity());
                    }
                    else if(position==1){
                        shareFileToWeChat(file);
                    }
                }).show();
    }


    private void shareFileToWeChat(final File file){
        if (file == null) return;
        String fileName = file.getName();
        String filePath = file.getPath();
        // Shares through the WeChat service when the loader finds one, and otherwise does nothing.
        if(!TextUtils.isEmpty(filePath)) {
            IThirdLoginWeChatService wechat = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
            if (wechat != null) {
                wechat.ShareFileToWeiXin(filePath,fileName, requireActivity());
            }
        }
    }
}
