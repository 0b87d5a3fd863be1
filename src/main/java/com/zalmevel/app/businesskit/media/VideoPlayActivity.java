/*
 * Plays the video of a chat message in a full-screen activity. The source is the path passed in
 * the intent or one derived from the message. When that source fails to play, the code falls back
 * once: it uses a local copy if one exists, or else downloads the file while a thumbnail cover and
 * a progress ring are shown, and then plays the result. Long presses and the more button open
 * menus to forward the message, jump to it in the chat, or save the video. On destroy the code
 * releases the players and cancels any pending download; unless the file-download setting is on,
 * it also deletes the temporary and cached video files.
 */
package com.zalmevel.app.businesskit.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.media.model.SwitchVideoModel;
import com.zalmevel.app.businesskit.media.util.LongClickListenerUtils;
import com.zalmevel.app.businesskit.media.util.OnTransitionListener;
import com.zalmevel.app.businesskit.media.view.SampleVideo;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundprogressview.RoundProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the revoke manager and the long-click helper in init; the revoke listener
 * is removed again in onDestroy.
 */
public class VideoPlayActivity
    extends PBaseActivity
    implements OnMessagePreviewRevokeListener, LongClickListenerUtils.LongClickListener {
    private ImageView mMoreImageView;
    private LinearLayout mMoreLayout;

    private RoundProgressView imageProgress;
    private ImageView imgPreview;
    private RelativeLayout rlFailed;
    private View frPreview;
    /**
     * 过渡参数
     */
    public static final String TRANSITION = "TRANSITION";

    /**
     * Shared-element enter transition of the window, read in addTransitionListener; null when the
     * launch had no such transition.
     */
    private android.transition.Transition transition;
    /**
     * Rebuilt on every preparePlay call, and the previous instance's listener is released first.
     */
    private OrientationUtils orientationUtils;

    /**
     * 聊天对象
     */
    public static final String UI_CHAT_TARGET = "UI_CHAT_TARGET";

    /**
     * 是否开启过渡特效，默认不开启
     */
    private boolean isTransition;
    /**
     * 过渡动画
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";

    private SampleVideo videoPlayer;

    /**
     * Set to true in onPrepared and never cleared here; together with isPause it decides whether
     * rotation changes reach the player.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume.
     */
    private boolean isPause;
    /**
     * 是否可以自动播放
     */
    private boolean canAutoPlay = true;
    /**
     * video播放源
     */
    private String videoPath = "";
    /**
     * 传入的参数
     */
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_NAME = "video_name";

    /**
     * Extra key for the UIMessage; without it there is no fallback, no download and no menu.
     */
    public static final String UI_MESSAGE = "ui_message_video";

    private UIMessage uiMessage;
    private ChatTarget mChatTarget;

    /**
     * Shared download configuration; only read in onDestroy to locate a temporary file to delete.
     */
    private FileDownLoadConfig loadConfig;

    /**
     * 下载的文件id
     **/
    private String fileId;
    /**
     * Becomes true on the first play error that has a message, so the fallback source is tried at
     * most once; later errors only show a toast.
     */
    private boolean isDownPlay;
    /**
     * The most recent download request, kept so onDestroy can cancel it.
     */
    private RequestCall requestCall;

    /**
     * Without a path or message extra, init finds nothing to play or download.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * No chat target is passed, so init leaves the more button without a click handler.
     */
    public static void startActivity(Context context, UIMessage uiMessage) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(UI_MESSAGE, uiMessage);
        context.startActivity(intent);
    }

    /**
     * Passes a chat target too, which enables the more menu; FLAG_ACTIVITY_NEW_TASK lets callers
     * start it from a context that is not an activity.
     */
    public static void startActivity(Context context, UIMessage uiMessage, ChatTarget chatTarget) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(UI_MESSAGE, uiMessage);
        intent.putExtra(UI_CHAT_TARGET, chatTarget);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Selects the IJK backend for the player factory before any video is set up in init.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);

        loadConfig = FileDownLoadConfig.getInstance();
        canAutoPlay = true;
        init();
    }

    /**
     * Reads the intent extras, then either starts playback or starts a download, and wires the
     * more button last.
     */
    private void init() {
        // Lets onPreviewRevoke close the screen if this message is revoked elsewhere.
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        videoPlayer = findViewById(R.id.video_player);
        // Routes long clicks to longClickLisenering, which opens showDialog.
        LongClickListenerUtils.getDefault().setListener(this);
        mMoreImageView = videoPlayer.findViewById(R.id.more_imageview);
        mMoreLayout = videoPlayer.findViewById(R.id.more_layout);
        frPreview = findViewById(R.id.fr_preview);
        imgPreview = findViewById(R.id.img_preview);
        imageProgress = findViewById(R.id.image_progress);
        rlFailed = findViewById(R.id.rl_failed);
        ((TextView) findViewById(R.id.tv_failed)).setText(LanguageUtil.getTextFromId("79735", "加载失败"));

        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        uiMessage = getIntent().getParcelableExtra(UI_MESSAGE);
        mChatTarget = getIntent().getParcelableExtra(UI_CHAT_TARGET);
        // An explicit intent path wins; otherwise the message's file, cached local path or remote
        // URL is used, in that order.
        if (uiMessage != null && TextUtils.isEmpty(videoPath)) {
            videoPath = generateVideoPath(uiMessage);
        }
        if (!TextUtils.isEmpty(videoPath)) {
            preparePlay();
        } else {
            // Only reached when neither the intent nor generateVideoPath gave a non-empty path.
            if (uiMessage != null) {
                String url = generateVideoPath(uiMessage);
                if (!TextUtils.isEmpty(url)) {
                    // Remote sources are downloaded for playback (save false), which shows the
                    // cover and plays when the download finishes.
                    if (url.startsWith("http")) {
                        downloadVideo(url, false);
                    } else {
                        // A stale local path is dropped from the cache before downloading again
                        // from the URL built from the file id.
                        if (!FileUtils.isFileExists(url)) {
                            AppCache.cacheFileId2LocalPath(uiMessage.fileId, null);
                            downloadVideo(
                                    NewAPIConst.getPhotoUrl(
                                            uiMessage.fileId,
                                            WeaverIMClient.getParamsFromMsg(uiMessage)
                                    ), false);
                        } else {
                            videoPath = url;
                            preparePlay();
                        }
                    }
                }
            }
        }

        // Both menu actions need the message and the chat target, so the button is only made
        // active when both were passed.
        if (uiMessage != null && mChatTarget != null) {
            mMoreLayout.setVisibility(View.VISIBLE);
            mMoreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });
        }
    }

    /**
     * Shows a two-item list dialog; position 0 forwards the message and position 1 jumps to it in
     * the chat, and the dialog closes after either choice.
     */
    private void showMoreMenu() {
        ArrayList<String> items = new ArrayList<>();
        items.add(LanguageUtil.getTextFromId(mContext, "63610", "发送给同事"));
        items.add(LanguageUtil.getTextFromId(mContext, "62410", "定位到聊天位置"));
        AppDialogFragment dialogFragment = AppDialogFragment.init();
        DialogParam param = new DialogParam()
                .setDialogType(EMobileDialog.LIST_TYPE)
                .setListData(items)
                .setListItemSize(16.0F)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false);
        dialogFragment.setDialogParam(param.getBundle())
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int position, String item) {
                        if (position == 0) {
                            sendToTarget(uiMessage);
                        } else if (position == 1) {
                            jumpLocation(uiMessage);
                        }
                        dialogFragment.dismissDialog();
                    }
                })
                .showDialog(this);
    }

    /**
     * Builds a forward parameter holding the message and the current chat target, and opens the
     * conversation picker.
     */
    private void sendToTarget(UIMessage uiMessage) {
        ForwardMsgParam param = new ForwardMsgParam(1, uiMessage, mChatTarget);
        param.common_forward = 1;
        AppLandModeManager.getInstance().startSelectConversation(this, param);
    }

    /**
     * Opens the conversation of mChatTarget scrolled to this message's id.
     */
    private void jumpLocation(UIMessage uiMessage) {
        AppLandModeManager.getInstance().jumpConversationByMsgId(this, mChatTarget, uiMessage.id);
    }

    /**
     * 下载视频
     */
    private void downloadVideo(String url, boolean save) {
        // uiMessage must be non-null here; its file id names the downloaded file and is the key
        // written to AppCache on success. save true only shows a toast; save false shows the
        // cover, and setCover needs fileId already set for the thumbnail URL.
        fileId = uiMessage.fileId;
        if (save) {
            AppToast.toastShort(LanguageUtil.getTextFromId(this, "68239", "开始下载"));
        } else {
            setCover();
        }
        try {
            requestCall = EmOkHttp.get()
                    .url(url)
                    .build();
            // Saved copies go to the media directory; downloads made only for playback go to the
            // voice directory.
            String fileDownLoadPath =
                    save ? AppUtils.getMediaDirectory() : AppUtils.getVoiceDirectory();
            requestCall.enqueue(new FileCallBack(fileDownLoadPath, fileId) {
                @Override
                public void inProgress(long current, long total, int id) {
                    super.inProgress(current, total, id);
                    // Percentage of bytes received, e.g. 512 of 2048 gives 25; a total of 0 gives
                    // 0, and a negative result, such as 300 bytes with a total of -1 giving
                    // -30000, is clamped to 0.
                    int progress = total != 0 ? (int) (current * 100 / total) : 0;
                    imageProgress.setProgress(progress >= 0 ? progress : 0);
                }

                @Override
                public void onResponse(File file, int id) {
                    // videoPath and the cache entry are updated in both modes, so a later
                    // generateVideoPath call returns this downloaded file.
                    videoPath = file.getAbsolutePath();
                    frPreview.setVisibility(View.GONE);
                    rlFailed.setVisibility(View.GONE);
                    AppCache.cacheFileId2LocalPath(fileId, file.getAbsolutePath());
                    // The toast shows a fixed folder label, not the file's actual absolute path.
                    if (save) {
                        AppToast.toastShort(String.format(
                                LanguageUtil.getTextFromId(VideoPlayActivity.this, "68240", "成功保存到：%1$s"),
                                "/Download/Video"));
                    } else {
                        preparePlay();
                    }
                }

                @Override
                public void onError(NetException e) {
                    // A failed save download changes nothing on screen; a failed playback download
                    // swaps the cover for the failure panel.
                    if (!save) {
                        frPreview.setVisibility(View.GONE);
                        rlFailed.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building or enqueuing the request are only printed, so the cover stays
            // visible without progress.
            e.printStackTrace();
        }
    }

    /**
     * 播放准备
     */
    private void preparePlay() {
        // Called from init, after a playback download, and from the play-error fallback; each call
        // sets the player up again from the current videoPath.
        Debuger.enable();
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setRotateViewAuto(false);
        resolveNormalVideoUI();

        // The player gets a one-entry source list, labelled with the translated quality name.
        String name = LanguageUtil.getTextFromId("208834", "高清");
        SwitchVideoModel switchVideoModel =
                new SwitchVideoModel(name, videoPath);
        List<SwitchVideoModel> list = new ArrayList<>();
        list.add(switchVideoModel);
        // The login session value is added as an "eteamsid" header only when it is not empty, and
        // the headers are passed to setUp with the source.
        Map<String, String> headers = new HashMap<>();
        String eteamSid = Utils.getLoginKeyValue();
        if (StringUtil.isNotEmpty(eteamSid)) {
            headers.put("eteamsid", eteamSid);
        }
        // The directory passed here is the same one onDestroy empties when the download setting is
        // off.
        videoPlayer.setUp(list, true,
                new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/"),
                headers);
        // Releasing the old listener first keeps repeated preparePlay calls from leaving several
        // orientation listeners active.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                AppLog.e("VideoPlayActivity", "onEnterFullscreen");
                resolveLandVideoUI();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                AppLog.e("VideoPlayActivity", "onQuitFullscreen");
                resolveNormalVideoUI();
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                // canAutoPlay records whether the user last started or stopped playback, and
                // onResume only resumes when it is true.
                canAutoPlay = true;
                AppLog.e("VideoPlayActivity", "onClickStartIcon");
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);

                canAutoPlay = false;
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(videoPlayer.isRotateWithSystem());
                // isPlay becomes true only once the player has prepared, so rotation before that
                // point does not switch to fullscreen.
                isPlay = true;
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // The first error for a message retries with generateVideoPath, which runs the
                // same branches as init: download a remote URL, re-download a missing local file,
                // or play an existing one.
                if (uiMessage != null && !isDownPlay) {
                    isDownPlay = true;
                    String fallbackPath = generateVideoPath(uiMessage);
                    if (!TextUtils.isEmpty(fallbackPath)) {
                        if (fallbackPath.startsWith("http")) {
                            downloadVideo(fallbackPath, false);
                        } else {
                            if (!FileUtils.isFileExists(fallbackPath)) {
                                AppCache.cacheFileId2LocalPath(uiMessage.fileId, null);
                                downloadVideo(
                                        NewAPIConst.getPhotoUrl(
                                                uiMessage.fileId,
                                                WeaverIMClient.getParamsFromMsg(uiMessage)
                                        ), false);
                            } else {
                                videoPath = fallbackPath;
                                preparePlay();
                            }
                        }
                    }
                } else {
                    // With no message there is no fallback and no toast; after the fallback has
                    // been used, every further error shows the failure toast.
                    if (isDownPlay) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                    }
                }
            }
        });
        videoPlayer.setIsTouchWiget(true);
        // Controls hide after 2500 ms without touch.
        videoPlayer.setDismissControlTime(2500);

        // Back in fullscreen and the back button both go through onBackPressed, which releases the
        // players before leaving.
        videoPlayer.setBackFromFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen button rotates the screen through orientationUtils instead of the
                // player's default handling.
                orientationUtils.resolveByClick();
            }
        });
        // Playback starts from here, either at once or once the enter transition has finished.
        initTransition();
    }

    protected void setCover() {
        /* 加载图片 */
        frPreview.setVisibility(View.VISIBLE);
        // With a maximum of 100, the percentage computed in inProgress fills the ring directly.
        imageProgress.setMax(100);
        int width = ScreenUtils.getAppScreenWidth();
        ViewGroup.LayoutParams layoutParams = imgPreview.getLayoutParams();
        // Zero message dimensions fall back to the screen width, so a message without a size gives
        // a square cover.
        float w = uiMessage.imgWidth == 0f ? width : uiMessage.imgWidth;
        float h = uiMessage.imgHeight == 0f ? width : uiMessage.imgHeight;
        // The expression always resolves to the screen width, and the height keeps the message's
        // aspect ratio: on a 1080 px screen, 640x360 gives 1080x607.
        layoutParams.width = Math.min(width, Math.max(SizeUtils.dp2px(w), width));
        layoutParams.height = (int) (h * layoutParams.width / w);
        imgPreview.setLayoutParams(layoutParams);
        // Loads the thumbnail for fileId into glideTarget, so downloadVideo must set fileId before
        // calling here.
        GlideApp.with(imgPreview).load(WeaverIMClient.getFileUrlGenerator()
                .getVideoThumbnail(fileId, WeaverIMClient.getParamsFromMsg(uiMessage))).into(glideTarget);
    }

    /**
     * Kept as a field so Glide writes into imgPreview through it; the cover is already sized to
     * the video's aspect ratio, so a loaded image is stretched to fit, while the error drawable is
     * centred. Clearing does nothing, so the last image stays.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
            imgPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            imgPreview.setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            imgPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgPreview.setImageDrawable(errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    };

    /**
     * 初始化过渡效果
     */
    private void initTransition() {
        // With a transition the player gets the shared-element name and playback waits for the
        // transition to end; without one it starts at once.
        if (isTransition) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(videoPlayer, IMG_TRANSITION);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            videoPlayer.startPlayLogic();
        }
    }

    private boolean addTransitionListener() {
        // Returns false when the window has no shared-element enter transition, in which case no
        // listener is added to start playback.
        transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new OnTransitionListener() {
                @Override
                public void onTransitionEnd(android.transition.Transition transition) {
                    videoPlayer.startPlayLogic();
                    // The listener removes itself so playback is started only once for this
                    // transition.
                    transition.removeListener(this);
                }
            });
            return true;
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        try {
            // The callbacks are cleared before release so none of the handlers set in preparePlay
            // run while the players are torn down.
            videoPlayer.setVideoAllCallBack(null);
            GSYVideoManager.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Forwarded only while playing and not paused, so rotating a paused or unprepared
            // video leaves the layout unchanged.
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * The normal and landscape variants apply the same settings: the title is hidden and the back
     * button stays visible in both modes.
     */
    private void resolveNormalVideoUI() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
    }

    private void resolveLandVideoUI() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // Pausing the player here pairs with onResume, which resumes only if the user did not stop
        // it.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        //未手动停止时才恢复播放
        if (canAutoPlay) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in stages, each with its own try so one failure does not stop the rest:
        // release the players, delete downloaded files, cancel the download, release orientation,
        // and unregister.
        super.onDestroy();
        try {
            videoPlayer.setVideoAllCallBack(null);
            GSYVideoManager.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A temporary file recorded by the download config is deleted whenever its flag is
            // set, whatever the download setting.
            if (loadConfig.isInLoadedFiles) {
                String filePath = loadConfig.getLoadedTempFilePath();
                File waitingFile = new File(filePath);
                if (waitingFile.exists()) {
                    waitingFile.delete();
                }
            }

            // When the download setting is off, nothing downloaded for viewing is kept: the
            // temporary file, the played local file, or for a remote source the cached local copy
            // of the message's file, and the player's cache directory.
            if (!ChatInfoUtils.isFileInfoDownloadFile()) {
                try {
                    String filePath = loadConfig.getLoadedTempFilePath();
                    File waitingFile;
                    if (!TextUtils.isEmpty(filePath)) {
                        waitingFile = new File(filePath);
                        if (waitingFile.exists()) {
                            waitingFile.delete();
                        }
                    }
                    if (!TextUtils.isEmpty(videoPath)) {
                        if (!videoPath.startsWith("http")) {
                            File file = new File(videoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            String localPath = AppCache.getLocalPath(uiMessage.fileId);
                            if (!TextUtils.isEmpty(localPath) && !localPath.startsWith("http")) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                    try {
                        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/downloadvideo/");
                        if (dir.exists()) {
                            if (dir.isDirectory()) {
                                // Only the directory's entries are deleted; the directory itself
                                // is deleted only when the path is a plain file.
                                Arrays.stream(dir.listFiles()).forEach(file -> {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                });
                            } else {
                                dir.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCall != null) {
                // Cancelling stops a pending download from updating views after the activity is
                // gone.
                requestCall.cancel();
                requestCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Pairs with the registration in init.
        MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
    }


    /**
     * Resolves a message's video source: the message's own file if set, else the locally cached
     * path for its file id, else the remote URL built from the file id.
     */
    public static String generateVideoPath(UIMessage mMessage) {

        return mMessage.file != null
                ? mMessage.file
                : !TextUtils.isEmpty(AppCache.getLocalPath(mMessage.fileId))
                        ? AppCache.getLocalPath(mMessage.fileId)
                        : NewAPIConst.getPhotoUrl(mMessage.fileId, WeaverIMClient.getParamsFromMsg(mMessage));
    }

    /**
     * Closes the screen with a toast only when the revoked id equals the shown message's id; a
     * null or empty id is ignored.
     */
    @Override
    public void onPreviewRevoke(String uiMessageId) {
        if (uiMessage == null) {
            return;
        }
        if (!TextUtils.isEmpty(uiMessageId) && uiMessageId.equals(uiMessage.id)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
            finish();
        }
    }

    /**
     * Keys in the map are the positions handled in click below; the save entry at key 1 is added
     * only when the download setting is on.
     */
    public void showDialog() {
        Map<Integer, Boolean> map = new HashMap<>();
        map.put(0, true);
        if (ChatInfoUtils.isFileInfoDownloadFile()) {
            map.put(1, true);
        }
        map.put(2, true);
        DialogUtils.showImageActionMoreDialog(this, new DialogUtils.BtnClick() {
            @Override
            public void click(int position, List<WebButton> btnData, WebData webData) {
                try {
                    if (position == 0) {
                        sendToTarget(uiMessage);
                    } else if (position == 1) {
                        // Saving always downloads into the media directory: a remote path
                        // directly, a local one by clearing its cache entry and fetching again
                        // from the file id's URL.
                        String url = generateVideoPath(uiMessage);
                        if (!TextUtils.isEmpty(url)) {
                            if (url.startsWith("http")) {
                                downloadVideo(url, true);
                            } else {
                                AppCache.cacheFileId2LocalPath(uiMessage.fileId, null);
                                downloadVideo(
                                        NewAPIConst.getPhotoUrl(
                                                uiMessage.fileId,
                                                WeaverIMClient.getParamsFromMsg(uiMessage)
                                        ),true);
                            }
                        }

                    } else if (position == 2) {
                        jumpLocation(uiMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, map);
    }

    /**
     * Called by the long-click helper registered in init.
     */
    @Override
    public void longClickLisenering() {
        showDialog();
    }
}
