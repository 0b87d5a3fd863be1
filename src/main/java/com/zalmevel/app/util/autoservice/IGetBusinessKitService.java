/*
 * Declares one broad contract for app-level behaviour: feature switches for chat, groups and
 * files, limits and counters, localized texts, icon and color values, navigation into screens,
 * file upload and save, and account, language and login lookups. Most members are plain
 * synchronous queries. The upload methods instead return RxJava Single values, which a caller
 * subscribes to for one result or one error. The interface imposes no call order of its own.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.callback.OnGetUserTeamNameCallBack;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is abstract with no default, so an implementation must supply all of them. One can
 * be obtained through EmobileServiceLoader.load, which yields null when nothing is registered, so
 * callers need a null check first.
 */
public interface IGetBusinessKitService {
    /**
     * 处理任务
     *
     * @param fromTag
     */
    void dealTask(int fromTag);

    /**
     * 获取应用下的cid
     *
     * @return
     */
    String getCId();

    /**
     * 获取应用名称
     *
     * @return
     */
    String getAppName();

    /**
     * 应用适配
     *
     * @param fragment
     */
    void adapterUi(Fragment fragment);

    void openServerActivity(Context context);

    /**
     * Passes the search term with its session id and two int selectors, searchPosition and
     * searchType, whose accepted values are set by the implementation, not by this contract.
     */
    void startSearchDetailFragment(Activity activity, String searchValue, String sessionId, int searchPosition, int searchType);

    /**
     * 转发图片
     *
     * @param activity
     * @param qrcodUrl
     */
    void groupQRShareForwardImg(Activity activity, String qrcodUrl);

    /**
     * 功能：获取群组成员变更消息
     *
     * @param sessionId 群组id
     * @return json格式的数据
     */
    String getGroupMessageListJson(String sessionId);

    /**
     * 整体打开
     */
    void openStartActivity();

    /**
     * 缓存接口数据
     */
    void cacheInterfaceInfo(String cid, String updateResult);

    /**
     * Unlike startSelectConversation, which identifies the caller by a string requestIdKey, this
     * variant carries an int requestCode plus the logo, link, text and title of what is shared.
     */
    void startSelectConversationForGroupShare(Activity activity, int requestCode, String logoUrl, String linkUrl, String intentContent, String title);

    /**
     * 转发
     *
     * @param activity
     * @param requestIdKey 接收方判断是谁的requestIdKey
     */
    void startSelectConversation(Activity activity, String requestIdKey);

    /**
     * 选择聊天背景
     *
     * @param activity
     * @param requestIdKey 接收方判断是谁的requestIdKey
     */
    void startSelectImBg(Activity activity, String requestIdKey, String selectImage);

    /**
     * 预览文件
     */
    void toPreviewFile(Activity context, View topBar, String file);

    int getNewMemberMsgLimit();

    /**
     * 获取用户的团队名称
     *
     * @param uidList
     * @param onGetUserTeamNameCallBack
     */
    void getTeamNameByUid(ArrayList<String> uidList, OnGetUserTeamNameCallBack onGetUserTeamNameCallBack);

    int getRevokeMemMsg();

    /**
     * 获取群邀请码限制人数，默认要显示群邀请码，对应的群人数限制
     */
    int getGroupInfoMemberLimit();

    /**
     * 是否允许修改图标
     */
    boolean isCanEditGroupAvatar();

    /**
     * 处理云消息中的强提醒操作
     *
     * @param pushId
     */
    void dealStrongRemind(FragmentActivity fragmentActivity, String content, String url, String remindLevel, int flag, int processedCount, String pushId, String appid);

    /**
     * 处理视频会议的强提醒
     *
     * @param cid
     */
    void dealStrongRemindVideoMeeting(String cid);

    /**
     * Takes the activity to test explicitly, whereas IThemeUtilsService.isMainActivity takes no
     * argument and can only decide from state held by its implementation.
     */
    boolean isInMainActivity(Activity activity);

    /**
     * The boolean switches from here down to isGroupIdentityOpen take no input, so each answer
     * comes from configuration held by the implementation. The contract ties none of them to
     * another.
     */
    boolean isInstructOpen();

    boolean isChatInfoOpen();

    boolean isGroupInfoAnon();

    boolean isGroupInfoCreate();

    boolean isGroupInfoSearch();

    boolean isChatInfoE9OperationOpen();

    boolean isChatInfoOnlineStateOpen();

    boolean isChatInfoReadStateOpen();

    boolean isFileInfoDownloadFile();

    boolean isGroupTopMsg();

    boolean isMergeRepetitiveReplyOpen();

    /**
     * Returned as one String rather than a list, so a limit naming several types arrives in a
     * format the contract leaves to the implementation. getFileInfoPreviewTypeLimit has the same
     * form.
     */
    String getFileInfoDownloadTypeLimit();

    boolean isFileInfoDownloadImage();

    boolean isFileInfoSendImage();

    String getFileInfoPreviewTypeLimit();

    boolean isFileInfoPreviewFile();

    boolean isLinkMsgPreviewOpen();

    boolean isChatInfoCopyMsg();

    boolean isChatInfoAllowEmoji();

    boolean isGroupInfoShare();

    boolean isGroupInfoEnable();

    boolean isDealLaterOpen();

    /**
     * 外部安全是否开启
     *
     * @return true/false
     */
    boolean isExternalSafetyOpen();

    boolean isGroupIdentityOpen();

    /**
     * Returned as long, unlike the int-valued limits nearby, so it can carry values beyond the int
     * range.
     */
    long getRevokeNewMemberMsgTime();

    /**
     * 语音转文字功能删减标识
     *
     * @return
     */
    boolean getAppVoiceToText();

    /**
     * 语音转文字功能删减标识
     *
     * @return
     */
    boolean getAppVoiceToTextEnable();

    /**
     * 获取JS API白名单
     */
    String getJsApiWhite();

    /**
     * 获取消息类型映射
     */
    Map<String, String> getMsgTypeMap();

    /**
     * 获取支持的H5方法
     */
    String getSupportH5Method();

    /**
     * 获取群组id
     */
    String getSessionId();

    boolean enableGroupRulesPression();

    boolean isChatInfoConGroup();

    /**
     * 机器人是否开启
     *
     * @return
     */
    boolean isRobotOpen();

    /**
     * 小E助手是否开启
     *
     * @return
     */
    boolean isXiaoEAssistantOpen();


    /**
     * 是否打开话题
     *
     * @return
     */
    boolean isHasTopic();

    /**
     * 群话题不提醒
     *
     * @return
     */
    boolean isTopicNotNotice();

    /**
     * jsBridge接口参数
     */
    void jsSelectCallbackNextMethod(FragmentActivity act, JSONObject jsonObject, Object id);

    /**
     * 获取缓存的请求数据
     *
     * @param method
     * @return
     */
    String getInterfaceInfo(String token, String method);

    /**
     * 判断接口缓存是否需要更新
     *
     * @param method
     * @return
     */
    boolean isNeedUpdateUrlCache(String method);

    /**
     * 联系人功能是否打开
     */
    boolean isRelateEnable();

    /**
     * 是否为浅色主题
     */
    boolean isLightTheme();

    /**
     * The text getters here and further down (alert, confirm, setting and Ding titles) each take a
     * Context, which gives an implementation access to localized resources.
     */
    String getCancelText(Context context);

    /**
     * Returns void, so any count obtained reaches callers only through side effects of the
     * implementation, not through this call.
     */
    void requestDingCount();

    void sendRefreshDingNumber();

    boolean hasAllFilePermission();

    boolean hasDingPermission();

    /**
     * 获取翻译内容
     *
     * @param lang    语言
     * @param content 内容
     * @return
     */
    String[] getTranslationContent(Context context, String lang, String content, boolean formUrl, boolean apikey);

    /**
     * 是否支持合并转发
     */
    boolean hasMergeForward();

    /**
     * 是否有创建Ding的权限
     */
    boolean hasCreateDingPermission();

    /**
     * 合并转发的最大数量
     *
     * @return
     */
    int getMergeForwardMax();

    /**
     * Pad上是否需要全屏显示
     *
     * @return
     */
    Integer isNeedFullInPad();

    /**
     * 获取文件的MIME类型
     */
    String getMimeType(String url);

    /**
     * 输入字数限制
     *
     * @return
     */
    int getInputLimit();


    /**
     * 保存账号历史记录
     *
     * @param activity
     */
    void insertAccountHistory(Activity activity, String id, String psd);

    /**
     * 是否为群主或管理员
     *
     * @param context
     * @return
     */
    boolean isGroupHostOrAdmin(Context context);

    boolean isCurrentConversation(Fragment fragment);

    /**
     * 打开快捷回复列表
     */
    void startQuickReplyList(Activity activity, String sessionId);


    void changeTeam(Activity activity, String groupType, String newGroupType);

    /**
     * 文件上传
     *
     * @param filePath
     * @param downLoadPermissionType
     * @return
     */
    Single<List<String>> uploadFileMethod(List<String> filePath, FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType);


    /**
     * Overload without a download permission type, so the implementation picks the permission. The
     * Single delivers exactly one List<String> or one error.
     */
    Single<List<String>> uploadFileMethod(List<String> filePath);

    /**
     * 文件上传
     *
     * @param filePath
     * @param maxSize
     * @param downLoadPermissionType
     * @return
     */
    Single<List<String>> uploadFileForFullInput(List<String> filePath, long maxSize, String type, String path, FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType);

    String getAuthCacheToken();


    /**
     * Icon and color getters return bare ints. On Android these usually denote resource ids or
     * packed colors, and the contract does not say which applies to each.
     */
    int getConfirmIcon();

    int getTopBarTextColor();

    int getColorPrimary(Context context);

    int getInnerAddExternal();

    /**
     * 保存文件
     *
     * @param context
     * @param downloadName
     */
    void saveFile(Context context, String downloadName, String downloadUrl, String fileName, File needSaveFile, boolean shouldDownloadToFinal, String filePath);


    int getCreateIcon();

    int getCloseIcon();

    /**
     * 获取当前语言类型
     *
     * @param context
     * @return
     */
    String getCurrentLanguageType(Context context);

    String getAppLanguageType(Context context);

    void gotoLoginPageAutoLogin(Activity activity);

    /**
     * 获取最近登录的账号
     *
     * @return
     */
    Map<String, String> getRenctAccount(Context context);

    void sendEventBusEvent(Object context);


    boolean isOpenSecretChat();

    boolean isOpenLoadPre();

    boolean isSysCross();

    boolean isFromAccountManage(FragmentActivity activity);

    /**
     * The contract does not rule out a null result, so callers should check before reading fields.
     */
    LoginBeforeVpnInfo getVpnInfo();

    boolean isNoHuaweiBadgeNumber();

    String getAlertText(Context context);


    String getConfirmText(Context context);

    Drawable getActionBackIcon(Context context);

    void setJSLogin(boolean login);

    void onLongClickImage(Activity activity, String localImagePath);

    /**
     * 是否为H5登录页面
     *
     * @param fragment
     */
    boolean isH5LoginActivity(FragmentActivity fragment);

    String getDingInAppTitle(Context context);


    String getSettingText(Context context);


    void openWebView(Activity context, String url);

    void openWebView(Activity context, String url, String token);


    String getLoginId();

    String getLoginName();

    /**
     * 处理拍照图片
     */
    void dealCameraImage(Context context, String imagePath);

    /**
     * H5登录页面是否自动登录
     */
    boolean isH5LoginAutoLogin(FragmentActivity fragment);

    /**
     * 打印日志
     */
    void saveLogToFile(String message);

    /**
     * Returns a raw List built from a callback, the long-pressed view and a varargs Object array.
     * The element type and the meaning of each vararg are left to the implementation, and callers
     * must cast.
     */
    List getChatRecodeLongMenus(ChatRecordLongMenuOperationBack<Boolean> operationBack, View view, Object... m);

    void asyncInsertUsageRecord(String localMiniApps, String loginUrl, Context context);

    String getCurrentFontScale();


    boolean isShowComplainEntrance(int circlesByZuid);

    boolean isPad();

    Application getApplicationInstance();

    /**
     * Argument order is longitude then latitude for each point. Since all four are plain doubles,
     * swapped values compile and silently give a wrong distance. The unit of the result is not
     * stated.
     */
    double calculateDistance(double longitude1, double latitude1, double longitude2, double latitude2);

    String getDingSMSTitle(Context context);

    void startNetworkDiagnostics(Activity activity, int networkType, String troubleshooting);

    boolean isShareAndOperateUpdate();

    /**
     * 获取下载文件夹名称
     */
    String getDownloadFoldName();

    /**
     * 判断url是否需要缓存
     */
    boolean isUrlNeedCache(String cacheUrl);

    /**
     * Returns void, so a caller sees formatted data only if the implementation changes the passed
     * JSONObject.
     */
    void formatLocationDataWithMock(JSONObject location, Context context);

    Intent getEmptyActivityIntent(Context context);

    /**
     * 获取Application上下文
     *
     * @return
     */
    Context getApplicationContext();

    Intent getStartActivityIntent(Context context);

    /**
     * Hands out a MediaPlayer without fixing who starts, stops or releases it.
     */
    MediaPlayer getAudioCallRingtone();

    String getChatShowName();
}
