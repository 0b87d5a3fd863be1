/*
 * Implements the business-kit service interface, mostly by forwarding each query to the theme,
 * login, chat-configuration, translation-store or navigation helpers. A few paths carry real
 * logic. File upload first asks a pre-upload check endpoint, which picks a chunked, "second" or
 * common form upload. The long-press menu for chat-record messages is assembled from message type,
 * send state and server switches. A strong reminder can wait for the app to come to the foreground
 * through a 50 ms polling timer. A per-URL interface cache lives in AppCacheUtils. The only
 * instance state is the reminder timer and its elapsed-milliseconds counter, which
 * dealStrongRemind and its subscriber share.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.ServerActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.common.InitDataManager;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.interaction.domain.WrapCooperateOpen;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.MainOpenCooperateUtils;
import com.zalmevel.app.businesskit.util.MessageOperationUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.ParcelCopyUtil;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.msginfo.ChatInfoMsgTypes;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.callkit.autoservice.CallKitService;
import com.zalmevel.app.callkit.model.CallData;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.tool.image.ImageUtil;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.model.MessageOperationMenuResult;
import com.zalmevel.app.imkit.utils.AddOneUtils;
import com.zalmevel.app.imkit.utils.ChooseMsgManager;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.RemindUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.bean.InterfaceCacheVo;
import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.callback.OnGetUserTeamNameCallBack;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.InterfaceCacheManager;
import com.zalmevel.app.util.utils.ParcelUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.location.LocationUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds two pieces of instance state, both used only by dealStrongRemind: second counts the
 * milliseconds spent waiting in the background, and strongRemindDisposable keeps the polling
 * subscription so that the subscriber can dispose of itself once it opens the page or gives up.
 */
public class IGetBusinessServiceImp implements IGetBusinessKitService {
  /**
   * 强提醒时间记录
   */
  private long second = 0;
  /**
   * 强提醒定时器
   */
  private Disposable strongRemindDisposable;

  @Override
  public int getTopBarTextColor() {
    return ThemeUtils.getTopBarTextColor();
  }

  @Override
  public int getColorPrimary(Context context) {
    return ThemeUtils.getColorPrimary(context);
  }

  /**
   * The session id handed to other modules is the login key kept by LoginClient, so the two are
   * the same string.
   */
  @Override
  public String getSessionId() {
    return LoginClient.getLoginKey();
  }

  @Override
  public String getLoginId() {
    return LoginClient.getLoginUid();
  }

  @Override
  public String getLoginName() {
    return SharedPreferencesUtil.getLoginName();
  }

  @Override
  public String getCId() {
    return LoginClient.getLoginCid();
  }

  @Override
  public boolean isLightTheme() {
    return ThemeUtils.isLightTheme();
  }

  @Override
  public Drawable getActionBackIcon(Context context) {
    return ThemeUtils.getActionBackIcon(context);
  }

  @Override
  public int getCloseIcon() {
    return ThemeUtils.getCloseIcon();
  }

  /**
   * Writes a static field on JsLoginHelper, so the flag is process-wide and not tied to any one
   * activity or web page.
   */
  @Override
  public void setJSLogin(boolean isLogin) {
    JsLoginHelper.isJSLogin = isLogin;
  }

  /**
   * The caller's context is not used here; TaskInfoManager always receives the application
   * instance, so no activity is held by the task handling.
   */
  @Override
  public void dealTask(int type) {
    TaskInfoManager.getInstance().dealTask(BaseApplication.getInstance(), type);
  }

  @Override
  public void asyncInsertUsageRecord(String navicon, String tag, Context context) {
    UsageLogDao.getInstance(context).asyncInsertUsageRecord(navicon, tag);
  }

  @Override
  public int getConfirmIcon() {
    return ThemeUtils.getConfirmIcon();
  }

  /**
   * The title text is wrapped in a text MsgObject, so the conversation picker treats it as a plain
   * text message to send to the chosen chat.
   */
  @Override
  public void startSelectConversation(Activity activity, String selectTitle) {
    AppLandModeManager.getInstance().startSelectConversation(activity, MsgObject.getTextObject(selectTitle));
  }

    @Override
    public void startSelectConversationForGroupShare(Activity activity, int type, String typeId, String title, String content, String url) {
        // The share object is stamped with the current login cid, uid and name at call time, while
        // the url travels to the picker as a separate argument rather than inside the message
        // object.
        AppLandModeManager.getInstance().startSelectConversation(activity, MsgObject.getGroupSHareObject(
                type, typeId, title, LoginClient.getLoginCid(), LoginClient.getLoginUid(), SharedPreferencesUtil.getLoginName(), content), url);
    }

    @Override
  public String getCurrentFontScale() {
    // The font scale is turned into a string by concatenation with an empty string, which gives
    // Java's default text form of the number.
    return "" + TextFontUtil.getFontScale();
  }

  @Override
  public Intent getStartActivityIntent(Context context) {
    return new Intent(context, StartActivity.class);
  }

  @Override
  public void openStartActivity() {
    JsLoginHelper.startSplashActivity();
  }

  @Override
  public void openServerActivity(Context context) {
    Intent intent=new Intent(context, ServerActivity.class);
    context.startActivity(intent);
  }

  @Override
  public Intent getEmptyActivityIntent(Context context) {
    return new Intent(context, EmptyActivity.class);
  }

  @Override
  public Application getApplicationInstance() {
    return BaseApplication.getInstance();
  }

  @Override
  public boolean isH5LoginActivity(FragmentActivity activity) {
    return activity instanceof H5LoginActivity;
  }

  /**
   * A null activity fails the instanceof test, so it yields false just like any activity that is
   * not H5LoginActivity.
   */
  @Override
  public boolean isFromAccountManage(FragmentActivity activity) {
        if(activity instanceof H5LoginActivity){
            H5LoginActivity mainActivity=(H5LoginActivity)activity;
            if(mainActivity!=null){
                return mainActivity.isFromAccountManage();
            }
        }
        return false;
  }

    /**
     * Only an H5LoginActivity can report auto-login; for a null activity or any other activity
     * type the answer is false.
     */
    @Override
    public boolean isH5LoginAutoLogin(FragmentActivity activity) {
        if(activity!=null&&activity instanceof H5LoginActivity){
            H5LoginActivity mainActivity=(H5LoginActivity)activity;
            return mainActivity.isH5LoginAutoLogin();
        }
        return false;
    }

  @Override
  public Map<String, String> getRenctAccount(Context context) {
    return AccountHistorySqlHelper.getHelper().getRenctAccount(context);
  }

    /**
     * Looks users up by uid only (the first list passed is empty) and delivers the result on the
     * main thread. The map holds uid to team and leaves out entries whose uid or team is empty.
     * For a null or empty user list the callback is never invoked, so callers cannot rely on
     * getting an empty map back.
     */
    @Override
    public void getTeamNameByUid(ArrayList<String> searchUidList, OnGetUserTeamNameCallBack callBack) {
        EmployeeManager.getInstance().getUserByIds(new ArrayList<>(), searchUidList)
                .compose(RxThreadUtils.singleToMain())
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfos) throws Exception {
                        if(userInfos!=null&&userInfos.size()>0){
                            Map<String, String> map=new HashMap<>();
                            for(int i=0;i<userInfos.size();i++){
                                UserInfo u=userInfos.get(i);
                                if(u!=null&&!TextUtils.isEmpty(u.getUid())&&!TextUtils.isEmpty(u.getTeam())){
                                    map.put(u.getUid(),u.getTeam());
                                }
                            }
                            if(callBack!=null)
                            callBack.onGetUserTeam(map);
                        }
                    }
                });

    }

    /**
     * Shows a bottom list for a long-pressed image. When adn_doc_share is "0", the only possible
     * entry is QR recognition, and the dialog opens only if the image holds a scannable code.
     * Otherwise "send to colleague" and "save to phone" are shown at once, and the QR entry is
     * appended once the scan check succeeds.
     */
    @Override
  public void onLongClickImage(Activity activity, String imagePath) {
        // The listener dispatches on the visible label text, so each comparison must use the same
        // LanguageUtil id and fallback as the code that builds the list; a label mismatch would
        // make that entry do nothing.
        EMobileDialog.OnClickItemListener itemListener = new EMobileDialog.OnClickItemListener() {
              @Override
              public void onClick(int position, String item) {
                if (item.equals(LanguageUtil.getTextFromId(activity, "63610", "发送给同事"))) {
                  MsgObject msg = MsgObject.getImgObject(new File(imagePath));
                  AppLandModeManager.getInstance().startSelectConversation(activity, msg);
                } else if (item.equals(LanguageUtil.getTextFromId(activity, "70179", "保存到手机"))) {
                  String downloadFoldName = ImagePreview.getInstance().getFolderName();
                  // The saved name is the current time in milliseconds, followed by a dot and the
                  // type string derived from the image's MIME type.
                  String fileName = "" + System.currentTimeMillis();
                  String type = ImageUtil.getImageTypeWithMime(imagePath);
                  String saveFileName = fileName + "." + type;
                  DownloadPictureUtil.saveFile(activity, saveFileName, type, downloadFoldName, new File(imagePath));
                } else if(item.equals(LanguageUtil.getTextFromId(activity, "74332", "识别图中二维码"))) {
                  // QR scanning comes from a separately loaded service; when that service cannot
                  // be loaded, the entry does nothing. The cast to FragmentActivity throws for a
                  // plain Activity, and that exception is caught and printed.
                  IOpenScanningService forwardService = EmobileServiceLoader.load(IOpenScanningService.class);
                  if (forwardService != null) {
                    try
                    {
                      forwardService.loadImageQRScan((FragmentActivity)activity, imagePath);
                    }
                    catch (Exception e)
                    {
                      e.printStackTrace();
                    }
                  }
                }
              }
            };

    // In this mode no send or save option is offered, and when canQRScan is false or the scanning
    // service is missing, no dialog appears at all.
    if (!TextUtils.isEmpty(Constants.adn_doc_share) && Constants.adn_doc_share.equals("0")) {
        //adn_doc_share 为 0 时只提供识别图中二维码
        IOpenScanningService forwardService = EmobileServiceLoader.load(IOpenScanningService.class);
        if (forwardService != null) {
            try
            {
              if (forwardService.canQRScan(imagePath)) {
                EMobileDialog dialog = new EMobileDialog(activity, 8);
                // With and_screenshot set to "1", FLAG_SECURE is put on the dialog window, so
                // Android blocks screenshots of it and shows it only on secure displays.
                if ("1".equals(Config.and_screenshot)) {
                  dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                ArrayList<String> listData = new ArrayList<>();
                listData.add(LanguageUtil.getTextFromId(activity, "74332", "识别图中二维码"));
                dialog.setListData(listData)
                    .setListItemSize(16)
                    .setListItemGravity(Gravity.CENTER)
                    .showConfirmButton(false)
                    .setOnClickItemListener(itemListener);
                dialog.show();
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
        }
        return;
    }

    // The two fixed entries take positions 0 and 1, so a QR entry added later always lands at
    // index 2.
    ArrayList<String> listData = new ArrayList<>();
    listData.add(LanguageUtil.getTextFromId(activity, "63610", "发送给同事"));
    listData.add(LanguageUtil.getTextFromId(activity, "70179", "保存到手机"));

        EMobileDialog dialog = new EMobileDialog(activity, 8);
        if ("1".equals(Config.and_screenshot)) {
          dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(listData)
        .setListItemSize(16)
        .setListItemGravity(Gravity.CENTER)
            .showConfirmButton(false)
            .setOnClickItemListener(itemListener);

        dialog.show();
        // The QR check runs after the dialog is shown. Its label is added to the dialog's live
        // list only if the dialog is still showing, and only that last row is refreshed, which
        // avoids rebuilding the two rows already on screen.
        IOpenScanningService forwardService = EmobileServiceLoader.load(IOpenScanningService.class);
        if (forwardService != null) {
            try
            {
              boolean isQr = forwardService.canQRScan(imagePath);
              if(isQr&&dialog.isShowing()){
                dialog.getListDatas().add(LanguageUtil.getTextFromId(activity, "74332", "识别图中二维码"));
                dialog.notifyDialogItem(dialog.getListDatas().size() -1);
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
        }

  }

  @Override
  public void openWebView(Activity activity, String url) {
    OfflineAppHelper.openWebView(activity, url);
  }

    @Override
    public void openWebView(Activity activity, String url, String type) {
        OfflineAppHelper.openWebView(activity, url, type);
    }

    /**
     * The picker is opened with the localized "share" text as its title, and the image file is
     * sent as an image message to whichever conversation is chosen.
     */
    @Override
    public void groupQRShareForwardImg(Activity activity, String imgFilePath) {
        MsgObject msg = MsgObject.getImgObject(new File(imgFilePath));
        AppLandModeManager.getInstance().startSelectConversation(activity, msg, LanguageUtil.getTextFromId("57051", "分享"));
    }


    /**
     * Posts on the default EventBus instance, so only subscribers registered on that default bus
     * receive the event.
     */
    @Override
  public void sendEventBusEvent(Object event) {
    EventBus.getDefault().post(event);
  }

  /**
   * For a null or empty path list this returns null rather than an empty Single, so callers have
   * to null-check the result before subscribing. Files uploaded here use the LOGIN_DOWNLOAD
   * permission type.
   */
  @Override
  public Single<List<String>> uploadFileMethod(List<String> params) {
    if (params == null || params.isEmpty()) {
      return null;
    }
    return getuploadDatas(params, FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD);
  }

  /**
   * Same contract as the one-argument form, including the null return for a null or empty list,
   * except that the caller picks the download permission type.
   */
  @Override
  public Single<List<String>> uploadFileMethod(List<String> params, FileDownLoadConfig.DownLoadPermissionType permissionType) {
    if (params == null || params.isEmpty()) {
      return null;
    }
    return getuploadDatas(params, permissionType);
  }

  /**
   * The target is one person when both uid and cid are non-empty, and otherwise the group id. A
   * person whose cid equals the login cid goes to shareUsers, and anyone else goes to
   * shareExternals. For example, uid "u1" with the login cid gives shareUsers ["u1"] and no
   * groups, while an empty uid gives shareGroups [groupId] and empty user lists.
   */
  @Override
  public Single<List<String>> uploadFileForFullInput(List<String> params, long groupId, String uid, String cid, FileDownLoadConfig.DownLoadPermissionType permissionType) {
    List<User> targetUsers = new ArrayList<>();
    List<Long> longs = new ArrayList<>();
    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cid)) {
      targetUsers.add(new User(uid, cid));
    } else {
      longs.add(groupId);
    }
    List<String> shareUsers = new ArrayList<>();
    List<String> shareExternals = new ArrayList<>();
    for (User user : targetUsers) {
      if (TextUtils.equals(user.getCid(), LoginClient.getLoginCid())) {
        shareUsers.add(user.getUid());
      } else {
        shareExternals.add(user.getUid());
      }
    }
    // Each path is uploaded in turn inside map, on whatever scheduler the subscriber uses, and
    // toList keeps the ids in the same order as params. An unsuccessful result throws
    // ImSdkException, which ends the whole Single with an error. Its message falls back to getMsg
    // when getMessage is empty.
    return Observable.fromIterable(params)
        .map(new Function<String, String>() {
          @Override
          public String apply(String s) throws Exception {
            UploadResult result = commondUpload(new File(s), "im", shareUsers, longs, shareExternals, permissionType);
            String fileId = null;
            if (result != null) {
              if (!result.isSuccess()) {
                String message = result.getMessage();
                if (TextUtils.isEmpty(message)) {
                  message = result.getMsg();
                }
                throw new ImSdkException(result.getCode(), message);
              }
              UploadData uploadData = result.getData();
              if (uploadData != null && uploadData.getFileObj() != null) {
                fileId = uploadData.getFileObj().getId();
              }
            }
            return fileId;
          }
        }).toList();
  }

  /**
   * Shared body of both uploadFileMethod overloads: the same per-file map and error conversion as
   * uploadFileForFullInput, but with no share lists sent to the server.
   */
  private Single<List<String>> getuploadDatas(List<String> params, FileDownLoadConfig.DownLoadPermissionType permissionType) {
    return Observable.fromIterable(params)
        .map(new Function<String, String>() {
          @Override
          public String apply(String s) throws Exception {
            UploadResult result = commondUpload(new File(s), "im", permissionType);
            String fileId = null;
            if (result != null) {
              if (!result.isSuccess()) {
                String message = result.getMessage();
                if (TextUtils.isEmpty(message)) {
                  message = result.getMsg();
                }
                throw new ImSdkException(result.getCode(), message);
              }
              UploadData uploadData = result.getData();
              if (uploadData != null && uploadData.getFileObj() != null) {
                fileId = uploadData.getFileObj().getId();
              }
            }
            return fileId;
          }
        }).toList();
  }

  /**
   * DING_DIALOG_REFRESH_TYPE works as a one-shot flag. A value of 1 requests the count with true,
   * 2 requests it with false, and any other value requests nothing. The flag is reset to 0
   * afterwards in every case, so each value set elsewhere triggers at most one request.
   */
  @Override
  public void requestDingCount() {
    int type = AppCacheUtils.get("DING_DIALOG_REFRESH_TYPE", 0);
    if (type == 1) {
      DingManager.getInstance().getDingCount(true);
    } else if (type == 2) {
      DingManager.getInstance().getDingCount(false);
    }
    AppCacheUtils.putInt("DING_DIALOG_REFRESH_TYPE", 0);
  }

  @Override
  public int getCreateIcon() {
    return ThemeUtils.getCreateIcon();
  }

  @Override
  public void sendRefreshDingNumber() {
    DingManager.getInstance().refreshDingNumber();
  }

  @Override
  public boolean hasCreateDingPermission() {
    return CommonRequestHelper.getHelper().hasCreateDingPermission();
  }

  @Override
  public boolean hasDingPermission() {
    return CommonRequestHelper.getHelper().hasDingPermission();
  }

  @Override
  public double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
    return LatLngUtils.calculateDistance(lat1, lon1, lat2, lon2);
  }

  @Override
  public String getCurrentLanguageType(Context context) {
    return Language.getCurrentLanguageType(context);
  }

  @Override
  public String getAppLanguageType(Context context) {
    return Language.getAppLangType(context);
  }

  /**
   * Passes null for all three share lists; the common-upload branch skips null lists, so no share
   * parameters are sent.
   */
  private UploadResult commondUpload(File file, String module, FileDownLoadConfig.DownLoadPermissionType permissionType) throws Exception {
    return commondUpload(file, module, null, null, null, permissionType);
  }

  /**
   * First posts a pre-upload check with the file size, tenant key, MD5, name, module and
   * timestamps. The response's data.uploadType then selects the path: "chunk" uploads in pieces,
   * "second" builds a result from a file the server already holds, and "common" sends the whole
   * file as a form. Any exception is caught, and unmatched responses fall through, so the method
   * ends with an empty UploadResult instead of throwing.
   */
  private UploadResult commondUpload(File file, String module, List<String> shareUsers, List<Long> shareGroups, List<String> shareExternals, FileDownLoadConfig.DownLoadPermissionType permissionType) throws Exception {
    try {
      PostFormBuilder builder = EmOkHttp.post();
      // Both lastModified fields carry the current time, not the file's own modification time, and
      // they share a single value.
      long lastModified = System.currentTimeMillis();
      builder.addParams("size", String.valueOf(file.length()))
          .addParams("tenantKey", LoginClient.getTenantKey())
          .addParams("MD5", FileUtils.getFileMD5ToString(file))
          .addParams("lastModified", String.valueOf(lastModified))
          .addParams("lastModifiedDate", String.valueOf(lastModified))
          .addParams("name", file.getName())
          .addParams("module", TextUtils.isEmpty(module)?"im":module);
      // A preUploadId saved by an earlier chunked upload is sent along, so the server can continue
      // that upload. The key is a single global entry, not one per file.
      String preUploadId = AppCacheUtils.get("KEY_IM_FULL_INPUT_PRE_UPLOAD_ID", "");
      if(!TextUtils.isEmpty(preUploadId)){
        builder.addParams("preUploadId", preUploadId);
      }
      String preUploadCheckResult = builder.url(Utils.formatUrl(NewAPIConst.preUploadCheckLoginedApi)).build().execute();
      AppLog.i("preUploadLog", preUploadCheckResult);
      if(!TextUtils.isEmpty(preUploadCheckResult)) {
        JSONObject jsonObject = new JSONObject(preUploadCheckResult);
        // If the response has no data object, jsonObject becomes null and the next call throws,
        // which the outer catch turns into the empty fallback result.
        jsonObject = jsonObject.optJSONObject("data");
        String uploadType = jsonObject.optString("uploadType");
        String uploadId = jsonObject.optString("preUploadId");
        if(!TextUtils.isEmpty(uploadType)){
          // The chunk path needs a non-empty preUploadId. The id is cached before uploading
          // starts, so an interrupted run can be continued on the next call. When chunkDto is
          // absent, nothing is uploaded here and the fallback result is returned.
          if("chunk".equals(uploadType)&&!TextUtils.isEmpty(uploadId)){
            //分块上传
            AppCacheUtils.putString("KEY_IM_FULL_INPUT_PRE_UPLOAD_ID", uploadId);
            if(jsonObject.has("chunkDto")){
              JSONObject chunkDto = jsonObject.optJSONObject("chunkDto");
              int nowChunk = 0;
              if(chunkDto != null){
                int chunkSize = chunkDto.optInt("chunkSize");
                if(chunkSize > 0) {
                  // chunkSize is read as megabytes; for example, 5 sets a buffer of 5*1024*1024 =
                  // 5242880 bytes. mBufferSize is static, so the new size stays in effect for
                  // later UploadChunkUtils instances, and a missing or zero chunkSize keeps the
                  // previous size.
                  UploadChunkUtils.mBufferSize = chunkSize*1024*1024;
                }
                // nowChunk is the server-reported chunk to resume from, and it stays 0 when
                // chunkDto carries none.
                nowChunk = chunkDto.optInt("nowChunk");
              }
              // A one-element array lets the anonymous callback hand its result back. The value is
              // read right after uploadFileNewSyncForIM returns, so it holds a result only if
              // onFinish has already run by then; onError leaves it null.
              final UploadResult[] finalUploadResult = {null};
              UploadChunkUtils uploadChunkUtils = new UploadChunkUtils(file);
              uploadChunkUtils.uploadFileNewSyncForIM(permissionType, TextUtils.isEmpty(module)?"im":module, file, shareUsers, shareGroups, shareExternals,
                  new UploadChunkUtils.OnUploadCallBack() {
                    @Override
                    public void onProgress(double percent) {
                      AppLog.i("uploadShare",percent+"");
                    }
                    @Override
                    public void onFinish(JSONObject jsonObject) {
                      // Clears the cached preUploadId once the upload completes, so the next file
                      // starts a new upload instead of resuming this one.
                      AppCacheUtils.putString("KEY_IM_FULL_INPUT_PRE_UPLOAD_ID", "");
                      finalUploadResult[0] = GsonUtil.getObject(jsonObject.toString(), UploadResult.class);
                    }
                    @Override
                    public void onError() {

                    }
                  }, nowChunk, uploadId, uploadType);
              return finalUploadResult[0];
            }
          }else if("second".equals(uploadType)){
            // The file object sits under imUploadInfoDto for the default "im" module and under
            // uploadModuleDto for any other non-empty module. For example, module "doc" reads
            // uploadModuleDto.
            String key = "imUploadInfoDto";
            if(!TextUtils.isEmpty(module)&&!module.equals("im")){
              key = "uploadModuleDto";
            }
            if(jsonObject.has(key)){
              JSONObject uploadModuleDto = jsonObject.optJSONObject(key);
              UploadFileData uploadFileData = GsonUtil.getObject(uploadModuleDto.optJSONObject("fileObj").toString(), UploadFileData.class);
              UploadData uploadData = new UploadData();
              uploadData.setFileObj(uploadFileData);
              UploadResult uploadResult = new UploadResult();
              uploadResult.setData(uploadData);
              return uploadResult;
            }
          }else {
            //other type
            if("common".equals(uploadType)){//common接口上传
              // Plain multipart upload: the file goes in the "data" field, along with the
              // permission type string. Each non-empty share list is joined with commas, so
              // shareGroups [42, 43] is sent as "42,43".
              PostFormBuilder formBuilder = EmOkHttp.post().addFile("data", file.getName(), file)
                      .addParams("module", TextUtils.isEmpty(module)?"im":module)
                      .addParams("permission", permissionType.getPersmissionType());
              if (shareUsers != null && !shareUsers.isEmpty()) {
                formBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
              }
              if (shareGroups != null && !shareGroups.isEmpty()) {
                formBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
              }
              if (shareExternals != null && !shareExternals.isEmpty()) {
                formBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
              }
              return formBuilder
                      .url(NewAPIConst.getValidUploadAPI)
                      .build()
                      .executeReturnBean(UploadResult.class);
            }
          }
        }
      }
    } catch (Exception e){
      e.printStackTrace();
    }
    // Reached after an exception, an empty pre-check response, an empty uploadType, or a branch
    // that could not build a result.
    return new UploadResult();
  }

  @Override
  public boolean isChatInfoOnlineStateOpen() {
    return ChatInfoUtils.isChatInfoOnlineStateOpen();
  }

  @Override
  public boolean isChatInfoReadStateOpen() {
    return ChatInfoUtils.isChatInfoReadStateOpen();
  }

  @Override
  public boolean isChatInfoOpen() {
    return ChatInfoUtils.isChatInfoOpen();
  }

  @Override
  public boolean hasMergeForward() {
    return ChatInfoUtils.isHasMergeForward();
  }

  @Override
  public int getMergeForwardMax() {
    return ChatInfoUtils.getMergeForwardMax();
  }

  @Override
  public boolean isChatInfoCopyMsg() {
    return ChatInfoUtils.isChatInfoCopyMsg();
  }

  @Override
  public boolean isChatInfoE9OperationOpen() {
    return ChatInfoUtils.isChatInfoE9OperationOpen();
  }

  @Override
  public boolean isChatInfoConGroup() {
    return ChatInfoUtils.isChatInfoConGroup();
  }

  @Override
  public boolean isGroupInfoCreate() {
    return ChatInfoUtils.isGroupInfoCreate();
  }

  @Override
  public boolean isGroupInfoShare() {
    return ChatInfoUtils.isGroupInfoShare();
  }

  @Override
  public boolean isGroupInfoSearch() {
    return ChatInfoUtils.isGroupInfoSearch();
  }

  @Override
  public boolean isFileInfoDownloadImage() {
    return ChatInfoUtils.isFileInfoDownloadImage();
  }

  @Override
  public boolean isFileInfoDownloadFile() {
    return ChatInfoUtils.isFileInfoDownloadFile();
  }

  @Override
  public String getFileInfoDownloadTypeLimit() {
    return ChatInfoUtils.getFileInfoDownloadTypeLimit();
  }

  @Override
  public boolean isFileInfoPreviewFile() {
    return ChatInfoUtils.isFileInfoPreviewFile();
  }

  @Override
  public String getFileInfoPreviewTypeLimit() {
    return ChatInfoUtils.getFileInfoPreviewTypeLimit();
  }

  @Override
  public boolean isFileInfoSendImage() {
    return ChatInfoUtils.isFileInfoSendImage();
  }

  @Override
  public int getGroupInfoMemberLimit() {
    return ChatInfoUtils.getGroupInfoMemberLimit();
  }

  @Override
  public boolean isPad() {
    return ScreenViewHelper.isPad(AppApplication.getInstance());
  }

  /**
   * True only when no_application_badge is exactly "1"; an empty, null or any other value returns
   * false.
   */
  @Override
  public boolean isNoHuaweiBadgeNumber() {
    if (!TextUtils.isEmpty(AppApplication.config.no_application_badge)&&"1".equals(AppApplication.config.no_application_badge)) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isOpenSecretChat() {
    return ChatInfoUtils.isOpenSecrestChat();
  }

  @Override
  public boolean isHasTopic() {
    return ChatInfoUtils.isGroupInfoTopic();
  }

  @Override
  public boolean isRelateEnable() {
    return ChatInfoUtils.isRelateEnable();
  }

  @Override
  public boolean enableGroupRulesPression() {
    return ChatInfoUtils.isGroupSetRule();
  }

  /**
   * The cached secret-chat token is preferred, and the IM client's default token is used only when
   * that cache is null or empty.
   */
  @Override
  public String getAuthCacheToken() {
    String token = SecretChatAuthManager.getInstance().getCacheSecretToken();
    if(TextUtils.isEmpty(token)) {
      token = WeaverIMClient.getDefaultAuthToken();
    }
    return token;
  }

  @Override
  public boolean isGroupInfoAnon() {
    return ChatInfoUtils.isGroupInfoAnon();
  }

  @Override
  public boolean isGroupIdentityOpen() {
    return ChatInfoUtils.isGroupIdentityOpen();
  }

  @Override
  public boolean isGroupInfoEnable() {
    return ChatInfoUtils.isGroupInfoEnable();
  }

  @Override
  public String getChatShowName() {
    return ChatInfoUtils.getChatShowName();
  }

  @Override
  public boolean isChatInfoAllowEmoji() {
    return ChatInfoUtils.isChatInfoAllowEmoji();
  }

  @Override
  public boolean isRobotOpen() {
    return ChatInfoUtils.isRobotOpen();
  }

  @Override
  public boolean isInstructOpen() {
    return ChatInfoUtils.isInstructOpen();
  }

  /**
   * Builds a bare UIMessage carrying only the file id, so the chat click handler's preview path
   * can be reused for files that are not shown inside a conversation.
   */
  @Override
  public void toPreviewFile(Activity activity, View view, String fileId) {
    UIMessage uiMessage = new UIMessage();
    uiMessage.fileId = fileId;
    new MessageClickHandler(activity).onFilePreviewClick(view, uiMessage);
  }

  @Override
  public int getInnerAddExternal() {
    return ChatInfoUtils.getInnerAddExternal();
  }

  /**
   * Copies a camera photo into the image download folder only when the take-photo privacy setting
   * is on (default true) and the file exists. It also does nothing when the MIME type, the folder
   * name or the file name is empty.
   */
  @Override
  public void dealCameraImage(Context context, String imagePath) {
    File file = new File(imagePath);
    if (AppCacheUtils.get("KEY_SETTING_PRIVACY_TAKE_PHOTO", true) && file.exists()) {
      String downloadFoldName = ImagePreview.getInstance().getFolderName();
      String type = ImageUtil.getImageTypeWithMime(imagePath);
      if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(downloadFoldName) && !TextUtils.isEmpty(file.getName())) {
        DownloadPictureUtil.saveFile(context, file.getName(), type, downloadFoldName, file, false);
      }
    }
  }

  @Override
  public void startSelectImBg(Activity activity, String bgUrl, String bgId) {
    AppLandModeManager.getInstance().startSelectImBg(activity, bgUrl, bgId);
  }

  /**
   * Returns the DAO's stored row for the message as a string array; the voice-to-text menu below
   * treats element 0 as the stored text.
   */
  @Override
  public String[] getTranslationContent(Context context, String messageId, String targetId, boolean isGroup, boolean isShow) {
    return IMTranslateDao.getInstance(context).querySingleByIshow(messageId, targetId, isGroup, isShow);
  }

  @Override
  public String getAppName() {
    return AppApplication.getInstance().getResources().getString(R.string.app_name);
  }

  @Override
  public boolean isGroupTopMsg() {
    return ChatInfoUtils.isGroupTopMsg();
  }

  @Override
  public boolean isDealLaterOpen() {
    return ChatInfoUtils.isDealLaterOpen();
  }

  @Override
  public void saveFile(Context context, String fileName, String type, String downloadFoldName, File file, boolean isShowFileType, String from) {
    DownloadPictureUtil.saveFile(context, fileName, type, downloadFoldName, file, isShowFileType, from);
  }

  @Override
  public String getMimeType(String imagePath) {
    return ImageUtil.getImageTypeWithMime(imagePath);
  }

  @Override
  public String getDownloadFoldName() {
    return ImagePreview.getInstance().getFolderName();
  }

  /**
   * A null activity fails the instanceof test, so only a live MainActivity returns true.
   */
  @Override
  public boolean isInMainActivity(Activity activity) {
    if (activity != null && activity instanceof MainActivity){
      return true;
    }
    return false;
  }

  @Override
  public LoginBeforeVpnInfo getVpnInfo()   {
    return InitDataManager.getInstance().getVpnInfo();
  }

  /**
   * The account row is stored together with the current NewAPIConst.HOST, so history entries are
   * tied to the server that was active when they were written.
   */
  @Override
  public void insertAccountHistory(Activity activity, String eteamsServer, String accountJson) {
    AccountHistorySqlHelper.getHelper().insertAccountHistory(activity, NewAPIConst.HOST, eteamsServer, accountJson);
  }

  @Override
  public void gotoLoginPageAutoLogin(Activity activity) {
    H5LoginActivity.openLoginApp(activity,true);
  }

  @Override
  public void changeTeam(Activity activity, String teamName, String clientId) {
    SwitchTeamHelper.getInstance().doPersonalAuth(teamName, activity, clientId);
  }

  /**
   * Adds mayVirtualLocation = 1 only when record_may_virtual_android is "1" and the mock check
   * returns a non-empty string. A null object is left as is, and JSON errors are caught and
   * printed.
   */
  @Override
  public void formatLocationDataWithMock(JSONObject object, Context context) {
    try{
      if(object == null){
        return;
      }
      if("1".equals(Config.record_may_virtual_android)
              && !TextUtils.isEmpty(LocationUtils.isMockLocation2(context))){
        object.put("mayVirtualLocation", 1);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

    @Override
    public void startQuickReplyList(Activity act, String conversationId) {
        AppLandModeManager.getInstance().startQuickReplyList(act, conversationId);
    }

    /**
     * Serializes the group message list for the conversation to a JSON string with Gson.
     */
    @Override
    public String getGroupMessageListJson(String conversationId) {
        return GsonUtil.toJson(AddOneUtils.getGroupMessageList(conversationId));
    }

  /**
   * 是否是群主或者管理员
   */
  @Override
  public boolean isGroupHostOrAdmin(Context context) {
    // Only top-level fragments of the support FragmentManager are examined, and the first visible
    // one wins. The result is true only when that fragment is a ConversationContainerFragment
    // whose role is host or admin; other contexts or fragments give false.
    if(context instanceof FragmentActivity){
      List<Fragment> fragments= ((FragmentActivity)context).getSupportFragmentManager().getFragments();
      Fragment currentFragment=null;
      for(Fragment f:fragments){
        if(f!=null&&f.isVisible()){
          currentFragment=f;
          break;
        }
      }
      if(currentFragment!=null&&currentFragment instanceof ConversationContainerFragment){
        ConversationContainerFragment containerFragment=(ConversationContainerFragment)currentFragment;
        int groupRole=containerFragment.getGroupInfoRoleType();
        return GroupMemberRoleHelper.isGroupHostOrAdmin(groupRole);
      }
      return false;
    }
    return false;
  }

  /**
   * 新成员访问消息发言限制时间
   */
  @Override
  public int getNewMemberMsgLimit() {
    // Reads GetMsgInfo from the synchronous cache and returns 0 when it or its group info is
    // missing.
    GetMsgInfo info = CacheAPI.getSyn(GetMsgInfo.class);
    if (info != null && info.getGroupInfo()!= null){
      return info.getGroupInfo().getNewMemberMsgLimit();
    }
    return 0;
  }

  /**
   * 获取新成员撤回限制时间
   */
  @Override
  public long getRevokeNewMemberMsgTime() {
    GetMsgInfo info = CacheAPI.getSyn(GetMsgInfo.class);
    if (info != null && info.getGroupInfo() != null){
      // Converts a value in seconds to milliseconds, so 60 becomes 60000L; a missing cache yields
      // 0.
      return info.getGroupInfo().getRevokeNewMemberMsgTime()*1000L;
    }
    return 0;
  }

    @Override
    public void startNetworkDiagnostics(Activity act, int type, String url) {
        AppLandModeManager.getInstance().startNetworkDiagnostics(act,type, url);
    }

  @Override
  public void startSearchDetailFragment(Activity activity, String key, String uid, int channelType,int searchType) {
    AppLandModeManager.getInstance().startSearchDetailFragment(activity, key, uid, channelType, searchType);
  }

  /**
   * 合并相同回复是否开启
   */
  @Override
  public boolean isMergeRepetitiveReplyOpen() {
    return ChatInfoUtils.isMergeRepetitiveReplyOpen();
  }

  /**
   * 处理强提醒
   */
  @Override
  public void dealStrongRemind(final FragmentActivity activity, String conversationUid, String actionType, String actionSetting, int activeTime, int activeTimeUnit, String sourceMsgType, String appType) {
    // The whole feature is switched off by Constants.IS_STRONG_REMIND_ENABLE. The special path
    // applies only when sourceMsgType is "210", appType is "meetingVideo" (any case), actionType
    // is "3" and actionSetting is non-empty. Every other message goes straight to ScanUtils.
    if(!Constants.IS_STRONG_REMIND_ENABLE)
    {
      return;
    }
    if(TextUtils.equals("210", sourceMsgType)&&"meetingVideo".equalsIgnoreCase(appType)&&"3".equals(actionType)&&!TextUtils.isEmpty(actionSetting)){
      // The conversation uid is appended as meettingId unless the text meetingId is already in the
      // URL, joined with "?" or "&" depending on whether a query exists. For example, path/x
      // becomes path/x?meettingId=<uid>, then path/x?meettingId=<uid>&app_nav_hide=1.
      if(!actionSetting.contains("meetingId")){
        if(actionSetting.contains("?")){
          actionSetting = actionSetting+"&meettingId="+conversationUid;
        }else{
          actionSetting = actionSetting+"?meettingId="+conversationUid;
        }
      }
      if(!actionSetting.contains("app_nav_hide")){
        actionSetting = actionSetting+"&app_nav_hide=1";
      }
      // The final URL is stored in RemindUtils before branching, so both the reload case and the
      // normal start see the same URL.
      RemindUtils.getInstance().setCurrentUrl(actionSetting);
      // While a reminder is already active, nothing new starts. The page is reloaded only if the
      // top activity is a WebViewActivity whose fragment URL contains STRONG_REMIND_URL; otherwise
      // the call only updates the stored URL.
      if(RemindUtils.getInstance().isReminding){
        //正处于强提醒状态，若已在强提醒内嵌页则重新加载
        Activity curr_act = AppActivityManager.getInstance().getCurrentActivity();
        if(curr_act instanceof WebViewActivity){
          WebViewFragment fragment=((WebViewActivity) curr_act).getFragment();
          if (fragment!=null&&!TextUtils.isEmpty(fragment.getUrl())&&fragment.getUrl().contains(NewAPIConst.STRONG_REMIND_URL)) {
            fragment.loadUrl(actionSetting);
          }
        }
      } else {
        // activeTime and activeTimeUnit are turned into booleans by comparing each with 1.
        RemindUtils.getInstance().remind(activeTime == 1, activeTimeUnit == 1, 30000);
        if(!AppActivityManager.getInstance().isForeground()){
          //不处于前台的话，就要等待进入前台时启动
          second = 0;
          final String url = actionSetting;
          // Ticks every 50 ms and runs the body on the main thread. The first tick that finds the
          // app in the foreground opens the reminder page with the captured activity and URL. Each
          // background tick adds 50 ms to second.
          strongRemindDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                  boolean open = false;
                  try {
                    if (AppActivityManager.getInstance().isForeground()) { //在前台，打开强提醒内嵌页
                      IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
                      if (service != null) {
                        service.startWebViewActivity(activity, url);
                      }
                      second = 0;
                      open = true;
                    } else {//不在前台
                      second += 50;
                    }
                    // The equality test works because second moves in steps of 50 from 0, so after
                    // 600 background ticks it is exactly 30000. The timer also stops right after
                    // the page is opened.
                    if (second == 30000 || open) {//30s未在前台或者已提示，取消定时器
                      if(strongRemindDisposable!=null&&!strongRemindDisposable.isDisposed()) {
                        strongRemindDisposable.dispose();
                      }
                    }
                  } catch (Exception e){
                    e.printStackTrace();
                  }
                }
              });
        } else {//在前台，直接处理跳转
          // Already in the foreground, so the action is handled at once through the same ScanUtils
          // path used for non-meeting reminders.
          try {
            ScanUtils.dealActionTypeAndActionSetting(activity, actionType, actionSetting, "", null);
          }catch (Exception e){
            e.printStackTrace();
          }
        }
      }
    } else {
      try {
        ScanUtils.dealActionTypeAndActionSetting(activity, actionType, actionSetting, "", null);
      }catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  /**
   * 处理音视频强提醒
   */
  @Override
  public void dealStrongRemindVideoMeeting(String result) {
    // Parses the JSON into CallData and forwards its starter together with the raw string to the
    // call kit service, when that service can be loaded.
    Log.e("sw101","dealStrongRemindVideoMeeting:"+result);
    CallKitService service= EmobileServiceLoader.load(CallKitService.class);
    CallData callData=GsonUtil.getObject(result,CallData.class);
    if(service!=null){
      service.dealStrongRemindVideoMeeting(callData.starter,result);
    }

  }

  /**
   * MediaPlayer.create returns a prepared player, or null if creation fails. Each call makes a new
   * player that the caller owns and must release.
   */
  @Override
  public android.media.MediaPlayer getAudioCallRingtone() {
    return android.media.MediaPlayer.create(BaseApplication.getInstance(), R.raw.audio_call);
  }

  /**
   * These dialog-text getters return null for a null context, while the two ding title getters
   * below return an empty string instead.
   */
  @Override
  public String getAlertText(Context context) {
    if(context!=null) {
      return context.getResources().getString(R.string.alertTitle);
    }
    return null;
  }

  @Override
  public String getConfirmText(Context context) {
    if(context!=null) {
      return context.getResources().getString(R.string.rich_editor_dialog_pos);
    }
    return null;
  }

  @Override
  public String getCancelText(Context context) {
    if(context!=null) {
      return context.getResources().getString(R.string.pl_cancel);
    }
    return null;
  }

  @Override
  public String getSettingText(Context context) {
    if(context!=null){
      return context.getResources().getString(R.string.settings);
    }
    return null;
  }

  /**
   * Builds a new file printer on every call, writing into the console log directory with a
   * date-based file name, so entries from the same day share a file. Empty or null content writes
   * nothing.
   */
  @Override
  public void saveLogToFile(String content) {
    if(!TextUtils.isEmpty(content)){
      XLog.printers(new FilePrinter
              .Builder(AppFileUtils.getConsoleLogDir())
              .fileNameGenerator(new DateFileNameGenerator())
              .build())
              .d(content);
    }
  }

  @Override
  public boolean isXiaoEAssistantOpen() {
    return ChatInfoUtils.isXiaoEAssistantOpen();
  }

  @Override
  public String getJsApiWhite() {
    return AppApplication.config.and_jsapiWhite;
  }

  @Override
  public Integer isNeedFullInPad() {
    return ChooseMsgManager.getIsPadFull();
  }

  /**
   * Only WebViewFragment has a full-screen adaptation; any other fragment, or null, is left
   * unchanged.
   */
  @Override
  public void adapterUi(Fragment fragment) {
    if(fragment != null && fragment instanceof WebViewFragment){
      ((WebViewFragment)fragment).adapterFullScreenUi();
    }
  }

  @Override
  public boolean isShowComplainEntrance(int msgType) {
    return Utils.isComplainOpen(msgType);
  }

  /**
   * Maps message-type id to content from the chat info's msgTypes, skipping entries whose id or
   * content is empty. Missing helper data yields an empty map, never null.
   */
  @Override
  public Map<String, String> getMsgTypeMap() {
    Map<String, String> map = new HashMap<>();
    if(CommonRequestHelper.getHelper()!=null&&CommonRequestHelper.getHelper().getMsgInfoData()!=null) {
      GetMsgInfo getMsgInfo=CommonRequestHelper.getHelper().getMsgInfoData();
      if(getMsgInfo.getChatInfo()!=null&&getMsgInfo.getChatInfo().getMsgTypes()!=null&&getMsgInfo.getChatInfo().getMsgTypes().size()>0){
        ArrayList<ChatInfoMsgTypes> list =getMsgInfo.getChatInfo().getMsgTypes();
        for(int i=0;i<list.size();i++){
          ChatInfoMsgTypes ci=list.get(i);
          if(!TextUtils.isEmpty(ci.getId())&&!TextUtils.isEmpty(ci.getContent())){
            map.put(ci.getId(),ci.getContent());
          }
        }
      }
    }
    return map;
  }

  /**
   * True when the server supplied a non-empty msgTypes list. The multi-select menu entry uses this
   * to decide whether to fill the bottom menu before entering select mode.
   */
  @Override
  public boolean isShareAndOperateUpdate() {
    if(CommonRequestHelper.getHelper()!=null&&CommonRequestHelper.getHelper().getMsgInfoData()!=null) {
      GetMsgInfo getMsgInfo=CommonRequestHelper.getHelper().getMsgInfoData();
      if(getMsgInfo.getChatInfo()!=null&&getMsgInfo.getChatInfo().getMsgTypes()!=null&&getMsgInfo.getChatInfo().getMsgTypes().size()>0){
        return true;
      }
    }
    return false;
  }

    @Override
    public String getDingInAppTitle(Context context) {
        if(context!=null){
            return context.getString(R.string.label_ding_in_app);
        }
        return "";
    }

    @Override
    public String getDingSMSTitle(Context context) {
        if(context!=null){
            return context.getString(R.string.label_ding_message);
        }
        return "";
    }

   @Override
    public boolean hasAllFilePermission() {
        return PermissionUtils.hasAllFilePermission();
    }

    @Override
    public boolean isLinkMsgPreviewOpen() {
        return ChatInfoUtils.isLinkMsgPreviewOpen();
    }

  /**
   * Any missing link in the getter chain throws, and the exception is caught and reported as
   * false. Only the exact string "1" turns the switch on.
   */
  @Override
  public boolean getAppVoiceToTextEnable() {
    try {
      String appVoice = CommonRequestHelper.getHelper().getMsgInfoData().getChatInfo().getAppVoiceToTextEnable();
      if (!TextUtils.isEmpty(appVoice) && "1".equals(appVoice)){
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return false;
  }

  /**
   * Any non-zero value counts as on, and a missing chat info is caught and reported as false.
   */
  @Override
  public boolean getAppVoiceToText() {
    try {
      int appVoice = CommonRequestHelper.getHelper().getMsgInfoData().getChatInfo().getAppVoiceToText();
      if (appVoice != 0){
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return false;
  }

  @Override
  public Context getApplicationContext() {
    return BaseApplication.getInstance();
  }

  /**
   * Strategy "1" or "1.0" always asks for a refresh. Strategy "2" or "2.0" asks for one when
   * nothing is cached, or when emAgingTime seconds have passed since the stored time; for example,
   * aging 300 expires after 300000 ms. With aging at 0 or below, a cached entry never expires.
   * URLs with no config or another strategy return false.
   */
  @Override
  public boolean isNeedUpdateUrlCache(String url) {
    InterfaceCacheVo interfaceCacheVo = InterfaceCacheManager.getInstance().getInterfaceCacheVoByUrl(url);
    if(interfaceCacheVo != null){
      String strategy = interfaceCacheVo.getEmCacheStrategy();
      if(("1".equals(strategy)) || ("1.0".equals(strategy))){
        AppLog.i("getInterfaceInfo","updateCache");
        return true;
      } else if(("2".equals(strategy)) || ("2.0".equals(strategy))){
        String value = AppCacheUtils.get("KEY_INTERFACE_CACHE"+url, "");
        if(TextUtils.isEmpty(value)) {
          AppLog.i("getInterfaceInfo","updateCache");
          return true;
        }
        if(interfaceCacheVo.getEmAgingTime() > 0){
          Long oldTime = AppCacheUtils.get("KEY_INTERFACE_CACHE_TIME" + url, 0L);
          if((System.currentTimeMillis() - oldTime) > (interfaceCacheVo.getEmAgingTime() * 1000L)){
            AppLog.i("getInterfaceInfo","updateCache");
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Mirrors isNeedUpdateUrlCache. Strategy 1 overwrites the data on every call and stores no time.
   * Strategy 2 writes data and a timestamp only when nothing is cached or the aging time has
   * passed, so a fresh entry is kept unchanged.
   */
  @Override
  public void cacheInterfaceInfo(String url, String data) {
    InterfaceCacheVo interfaceCacheVo = InterfaceCacheManager.getInstance().getInterfaceCacheVoByUrl(url);
    if(interfaceCacheVo != null) {
      String strategy = interfaceCacheVo.getEmCacheStrategy();
      if ("1".equals(strategy) || "1.0".equals(strategy)) {
        AppLog.i("getInterfaceInfo", "update url cache: " + GsonUtil.toJson(interfaceCacheVo));
        AppCacheUtils.putString("KEY_INTERFACE_CACHE" + url, data);
      } else if(("2".equals(strategy)) || ("2.0".equals(strategy))) {
        String value = AppCacheUtils.get("KEY_INTERFACE_CACHE"+url, "");
        if(TextUtils.isEmpty(value)) {
          AppLog.i("getInterfaceInfo", "update url cache: " + GsonUtil.toJson(interfaceCacheVo));
          AppCacheUtils.putString("KEY_INTERFACE_CACHE"+url, data);
          AppCacheUtils.putLong("KEY_INTERFACE_CACHE_TIME" + url, System.currentTimeMillis());
        }else {
          if (interfaceCacheVo.getEmAgingTime() > 0) {
            Long oldTime = AppCacheUtils.get("KEY_INTERFACE_CACHE_TIME" + url, 0L);
            Long newTime = System.currentTimeMillis();
            if ((newTime - oldTime) > (interfaceCacheVo.getEmAgingTime() * 1000L)) {
              AppLog.i("getInterfaceInfo", "update url cache: " + GsonUtil.toJson(interfaceCacheVo));
              AppCacheUtils.putString("KEY_INTERFACE_CACHE" + url, data);
              AppCacheUtils.putLong("KEY_INTERFACE_CACHE_TIME" + url, newTime);
            }
          }
        }
      }
    }
  }

  /**
   * Returns cached data for any configured URL that has a non-empty entry, without looking at
   * strategy or age. Freshness is decided only by isNeedUpdateUrlCache and cacheInterfaceInfo, and
   * oldData is returned otherwise.
   */
  @Override
  public String getInterfaceInfo(String url, String oldData) {
    InterfaceCacheVo interfaceCacheVo = InterfaceCacheManager.getInstance().getInterfaceCacheVoByUrl(url);
    if(interfaceCacheVo != null) {
      String data = AppCacheUtils.get("KEY_INTERFACE_CACHE"+url, "");
      if(!TextUtils.isEmpty(data)){
        AppLog.i("getInterfaceInfo","使用的是缓存数据=========="+url);
        return data;
      }

    }
    AppLog.i("getInterfaceInfo","使用的是接口数据----------"+url);
    return oldData;
  }

  @Override
  public boolean isUrlNeedCache(String url) {
    InterfaceCacheVo interfaceCacheVo = InterfaceCacheManager.getInstance().getInterfaceCacheVoByUrl(url);
    return interfaceCacheVo != null;
  }

    @Override
    public boolean isCanEditGroupAvatar() {
        return ChatInfoUtils.isCanEditGroupAvatar();
    }

    /**
     * True only when the value is exactly 1.
     */
    @Override
    public boolean isSysCross() {
        return ChatInfoUtils.getSysCross()==1;
    }

  @Override
  public boolean isExternalSafetyOpen() {
    return ChatInfoUtils.isExternalSafetyOpen();
  }

  /**
   * Expects as[0] to be the UIMessage and as[1] the current ChatTarget, with an optional as[2]
   * ChatTarget passed on as distance for final matching. Three translation views return their own
   * short menus. Every other view gets the general list, where each added entry takes the next
   * ++indexOper value, so order numbers follow the order of the checks below.
   */
  @Override
  public List<MessageOperationMenu> getChatRecodeLongMenus(ChatRecordLongMenuOperationBack<Boolean> callback, View view, Object... as) {
    List<MessageOperationMenu> messageOperationMenuList = new ArrayList<MessageOperationMenu>();
    UIMessage item = null;
    ChatTarget distance = null;
    ChatTarget curr_chatTarget = null;
    Object messageArg;
    Object chatTargetArg;
    if(as != null && as.length > 1){
      messageArg = as[0];
      chatTargetArg = as[1];
      if(messageArg != null && messageArg instanceof UIMessage){
        item = (UIMessage) messageArg;
      }
      if(chatTargetArg != null && chatTargetArg instanceof ChatTarget){
        curr_chatTarget = (ChatTarget) chatTargetArg;
      }
      if(as.length == 3 && (as[2] instanceof ChatTarget)){
        distance = (ChatTarget) as[2];
      }
    }
    // For this view, copy reads the translation cached in AppCache under the message id, and
    // forward sends a converted copy of the message. The list is returned without the server-side
    // matching used by the other branches.
    if(view.getId() == com.zalmevel.app.imkit.R.id.et_tv_translation){
      //复制
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), com.zalmevel.app.imkit.R.drawable.et_ic_options_copy, -1, 1) {
        @Override
        public void onSelected(UIMessage message) {
          String translation_str = AppCache.getCachedTranslation(message.id);
          if (SystemUtils.copyToClipboard(ActivityUtils.getTopActivity(), translation_str)) {
            MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41754", "复制成功"));
          } else {
            MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41755", "复制失败"));
          }
        }
      });

      //转发
      final ChatTarget finalCurr_chatTarget = curr_chatTarget;
      messageOperationMenuList.add(new MessageOperationMenu( LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "52806", "转发"), com.zalmevel.app.imkit.R.drawable.et_ic_options_resend, -2, 2) {
        @Override
        public void onSelected(UIMessage message) {
          UIMessage toMessage = MessageOperationUtils.conversationNewObject(message);
          ForwardMsgParam forwardMsg = new ForwardMsgParam(1, toMessage, finalCurr_chatTarget);
          forwardMsg.common_forward = 1;
          AppLandModeManager.getInstance().startSelectConversation(ActivityUtils.getTopActivity(), forwardMsg);
        }
      });

      return messageOperationMenuList;
    }else if(view.getId() == com.zalmevel.app.imkit.R.id.tv_translation_view){
      // 复制按钮 服务端配置判断
      boolean hasSystemCopyFunction = false;
      // Copy is offered on this view only if the server's cached operation menu contains an entry
      // with func -1, which is the func value the copy entries here use.
      MessageOperationMenuResult messageOperationMenuResult = CacheAPI.getSyn(MessageOperationMenuResult.class);
      if(messageOperationMenuResult != null) {
        List<MessageOperationMenu> messageOperationMenuList1 = messageOperationMenuResult.getMessageOperationMenuList();
        if(messageOperationMenuList1 != null) {
          for (MessageOperationMenu menu : messageOperationMenuList1) {
            if (menu.getFunc() == -1) {
              hasSystemCopyFunction = true;
              break;
            }
          }
        }
      }

      if(hasSystemCopyFunction) {
        // 复制
        messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), com.zalmevel.app.imkit.R.drawable.et_ic_options_copy, -1, 1) {
          @Override
          public void onSelected(UIMessage message) {
            String translation_str = message.translation_str;
            if (SystemUtils.copyToClipboard(ActivityUtils.getTopActivity(), translation_str)) {
              MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41754", "复制成功"));
            } else {
              MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41755", "复制失败"));
            }
          }
        });
      }

      return messageOperationMenuList;
    } else if (view.getId() == com.zalmevel.app.imkit.R.id.tv_txt_translate){
      //复制
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), com.zalmevel.app.imkit.R.drawable.et_ic_options_copy, -1, 1) {
        // For the translated-text view, copy uses the translation string kept on the message
        // itself rather than the AppCache entry.
        @Override
        public void onSelected(UIMessage message) {
          String translation_str = message.translation_str;
          if (SystemUtils.copyToClipboard(ActivityUtils.getTopActivity(), translation_str)) {
            MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41754", "复制成功"));
          } else {
            MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41755", "复制失败"));
          }
        }
      });
      //转发
      final ChatTarget finalCurr_chatTarget = curr_chatTarget;
      messageOperationMenuList.add(new MessageOperationMenu( LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "52806", "转发"), com.zalmevel.app.imkit.R.drawable.et_ic_options_resend, -2, 2) {
        @Override
        public void onSelected(UIMessage message) {
          // The message is copied before its content is replaced with the translation, so the
          // forwarded message carries the translated text and the original message stays
          // unchanged.
          UIMessage toMessage = ParcelUtil.copy(message);
          toMessage.content = message.translation_str;
            ForwardMsgParam forwardMsg = new ForwardMsgParam(1, toMessage, finalCurr_chatTarget);
            forwardMsg.common_forward = 1;
            AppLandModeManager.getInstance().startSelectConversation(ActivityUtils.getTopActivity(), forwardMsg);
        }
      });
      //关注
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("87155", "关注"), com.zalmevel.app.imkit.R.drawable.et_ic_options_collect, -5, 3) {
        @Override
        public void onSelected(UIMessage message) {
          // Follow turns a copy of the message into a text message holding the translation, then
          // applies the emoji transform expected by the follow call.
          UIMessage toMessage = ParcelCopyUtil.tranformMsgTxt(ParcelUtil.copy(message), message.translation_str, false, true);
          toMessage = EmojiUtils.emojiDataTransformForJsapi(toMessage, true);

          MessageOperationUtils.addMsgWatch(finalCurr_chatTarget, Collections.singletonList(toMessage), 0);
        }
      });
      //收起译文
      final ChatTarget finalCurr_chatTarget1 = curr_chatTarget;
      // Sets state 2, notifies the callback so the view can refresh, and then stores the hidden
      // state under the group id for groups or the uid otherwise.
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "140419", "收起译文"), com.zalmevel.app.imkit.R.drawable.et_ic_options_hide, -101, 4) {
        @Override
        public void onSelected(UIMessage message) {
          message.translation_state = 2;
          //发出通知
          if (callback != null) {
            callback.onCallback(true);
          }
          IMTranslateDao translateDao = IMTranslateDao.getInstance(ActivityUtils.getTopActivity());
          boolean isGroup = finalCurr_chatTarget1.getConversationType() == ConversationType.GROUP;
          String targetId = isGroup ? finalCurr_chatTarget1.getGroupId() + "" : finalCurr_chatTarget1.getUid();
          translateDao.update(message.id, targetId, false, isGroup);
        }
      });

      // Unlike the first translation view, this list also goes through server-side matching before
      // it is returned.
      MessageOperationUtils.matchMessageOperationToNet(messageOperationMenuList,item);

      return messageOperationMenuList;
    }
    // The general path below reads item's fields directly, so it requires as[0] to have been a
    // UIMessage.
    final boolean isStatisticsAssistant = item != null && item.sender != null ? item.sender.isStatisticsAssistant() : false;
    boolean isRecord = item.messageType == 12;
    // Treated as unsent when the message has no id yet or its status is failed; most actions below
    // are hidden for such messages.
    boolean unSend = TextUtils.isEmpty(item.id) || item.status.isFailed() ? true : false;//是否发送中或发送失败

    // Types 19, 24 and 25 count here only when their content is non-empty, and the flag then makes
    // them eligible for copy.
    boolean unCollect = 19 == item.messageType
        || 24 == item.messageType
        || 25 == item.messageType;
    if (TextUtils.isEmpty(item.content)) {
      unCollect = false;
    }
    int indexOper = 0;
    //复制文本
    if ((1 == item.messageType || unCollect || 26 == item.messageType)
        && !isRecord && ChatInfoUtils.isChatInfoCopyMsg()) {
        // Copy is offered for types 1 and 26 or the flagged types above, never for type 12, and
        // only when the server copy switch is on.
        messageOperationMenuList.add(
            new MessageOperationMenu(LanguageUtil.getTextFromId("56606", "复制"), com.zalmevel.app.imkit.R.drawable.et_ic_options_copy, -1, ++indexOper) {
              @Override
              public void onSelected(UIMessage item) {
                UIMessage toMessage = MessageOperationUtils.conversationNewObject(item);
              if (SystemUtils.copyToClipboard(ActivityUtils.getTopActivity(), toMessage.content)) {
                MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41754", "复制成功"));
              } else {
                MessageOperationUtils.showMessage(LanguageUtil.getTextFromId(ActivityUtils.getTopActivity(), "41755", "复制失败"));
              }
              }
            });
    }
    /**
     * 转发
     */
    if (!isRecord && !unSend && 3 != item.messageType) {
      // Offered for sent messages other than types 12 and 3. Types 24 and 25 are copied and
      // rebuilt as type-1 text before forwarding; other types go through conversationNewObject.
      final ChatTarget finalCurr_chatTarget = curr_chatTarget;
      messageOperationMenuList.add(new MessageOperationMenu( LanguageUtil.getTextFromId("52806", "转发"), com.zalmevel.app.imkit.R.drawable.et_ic_options_resend, -2, ++indexOper) {
        @Override
        public void onSelected(UIMessage message) {
          UIMessage toMessage = null;
          if (message.messageType == 24 || message.messageType == 25) {
            UIMessage tempMessage = ParcelUtil.copy(message);
            tempMessage.messageType = 1;
            toMessage = ParcelCopyUtil.tranformMsgTxt(tempMessage, message.content, false, false);
          } else {
            toMessage = MessageOperationUtils.conversationNewObject(message);
          }
          ForwardMsgParam forwardMsg = new ForwardMsgParam(1, toMessage, finalCurr_chatTarget);
          forwardMsg.common_forward = 1;
          AppLandModeManager.getInstance().startSelectConversation(ActivityUtils.getTopActivity(), forwardMsg);
        }
      });


    }
    // Voice-to-text is offered for sent type-3 messages whose translation_state is neither 0 nor
    // 1. Text is looked up first in the local DAO, then in the text embedded in the message's
    // first data value, and only if both are empty is a server conversion requested.
    if (item.messageType == 3 && !unSend) {
      if (item.translation_state != 0 && item.translation_state != 1) {
        final UIMessage finalItem = item;
        final ChatTarget finalCurr_chatTarget = curr_chatTarget;
        messageOperationMenuList.add(new com.zalmevel.app.imlib.model.MessageOperationMenu(LanguageUtil.getTextFromId("98544",
            "转文字"),com.zalmevel.app.imkit.R.drawable.options_voice_text, -15, ++indexOper) {
          @Override
          public void onSelected(UIMessage message) {
            //查询DB，如果此消息已经语音转文字过，则直接显示结果
            IMTranslateDao translateDao = IMTranslateDao.getInstance(ActivityUtils.getTopActivity());
            String translate_str = String.valueOf(translateDao.querySingleByIshow(finalItem.id,
                    MessageOperationUtils.isGroup(finalCurr_chatTarget) ? "" + finalCurr_chatTarget.getGroupId() : finalCurr_chatTarget.getUid(),
                    MessageOperationUtils.isGroup(finalCurr_chatTarget), false)[0]);
            if (TextUtils.isEmpty(translate_str)) {//如果为空的话，则尝试从web端发送的消息解析是否存在转文字的内容
              try {
                // Any missing part or unexpected type on this path throws, is caught and printed,
                // and the code then falls through to the server request.
                translate_str = ((MsgDataValue) message.message.getMsgO().getDt().get(0)).getVideo().getV();
                if (!TextUtils.isEmpty(translate_str)) {
                  //则将此语音消息设置成已读，并插入DB
                  message.voiceRed = true;
                  MessageOperationUtils.markVoiceMsgRead(message, finalCurr_chatTarget);
                  translateDao.asyncInsertUsageRecord(message.id, translate_str,
                          MessageOperationUtils.isGroup(finalCurr_chatTarget) ? "" + finalCurr_chatTarget.getGroupId() : finalCurr_chatTarget.getUid(),
                          true, MessageOperationUtils.isGroup(finalCurr_chatTarget));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            if (!TextUtils.isEmpty(translate_str)) {
              message.translation_state = 1;
              message.translation_str = translate_str;
              translateDao.update(message.id, MessageOperationUtils.isGroup(finalCurr_chatTarget) ? "" + finalCurr_chatTarget.getGroupId() : finalCurr_chatTarget.getUid(),
                      true, MessageOperationUtils.isGroup(finalCurr_chatTarget));
              MessageOperationUtils.setVoiceToTextView(message);
            } else {
              MessageOperationUtils.voiceToText(message, finalCurr_chatTarget);
            }
          }
        });
      }
    }

    // Adding a sticker is limited to sent type-21 messages and depends on the server switch that
    // allows emoji.
    if (item.messageType == 21 && !unSend && ChatInfoUtils.isChatInfoAllowEmoji()) {
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("95898",
          "添加"),com.zalmevel.app.imkit.R.drawable.ic_icon_addemoji, -14, ++indexOper) {
        @Override
        public void onSelected(UIMessage message) {
        MessageOperationUtils.addExpressionMessage(message);
        }
      });
    }

    // Needs a callback, because selection mode is entered through it. When isShareAndOperateUpdate
    // is true, the bottom menu is filled before enterSelectMode, so the menu is ready once select
    // mode starts.
    if (item.messageType != 25 && !unSend && callback != null) {
      final ChatTarget finalCurr_chatTarget = curr_chatTarget;
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("56608", "多选"),com.zalmevel.app.businesskit.R.drawable.et_ic_options_multi, -9, ++indexOper) {
        @Override
        public void onSelected(UIMessage message) {
          if (isShareAndOperateUpdate()) {
            MessageOperationUtils.dealWithResultList(MessageOperationUtils.mMultiMenuList, message, finalCurr_chatTarget, null);
            callback.addBottomMenuData(MessageOperationUtils.mMultiMenuList, message);
          }
          callback.enterSelectMode(message);
        }
      });
    }

    // Both entries appear only for type-1 messages with the cooperate module loaded, and they
    // differ only in open type and target method. The selected message is converted for type 1 and
    // copied for type 24; any other type produces no action.
    if (Utils.isCooperateModuleLoad() && item.messageType == 1) {
      final ChatTarget finalCurr_chatTarget = curr_chatTarget;
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("66050", "转安排"),
          com.zalmevel.app.imkit.R.drawable.icon_coop_trans_arrange, -10, ++indexOper) {
        @Override
        public void onSelected(UIMessage selectedMessage) {
          if (selectedMessage != null) {
              UIMessage message = null;
              if (selectedMessage.messageType == 1) {
                message = MessageOperationUtils.conversationNewObject(selectedMessage);
              } else if (selectedMessage.messageType == 24) {
                message = ParcelUtil.copy(selectedMessage);
              }
              if (message != null) {
                WrapCooperateOpen open = new WrapCooperateOpen();
                open.setOpenType("OPEN_TYPE_TRANSFORM_ARRANGE");
                open.setMessage(message);
                open.setChatTarget(finalCurr_chatTarget);
                if (finalCurr_chatTarget.getConversationType() != null) {
                  open.setConversationType(finalCurr_chatTarget.getConversationType().getName());
                }
                open.setChatTargetName(finalCurr_chatTarget.getName());
                MainOpenCooperateUtils.transformArrange(ActivityUtils.getTopActivity(), open.generateJson());
              }
          }
        }
      });

      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("67321", "转备忘"),
              com.zalmevel.app.imkit.R.drawable.et_ic_options_transfer_memo, -11, ++indexOper) {
        @Override
        public void onSelected(UIMessage selectedMessage) {

          if (selectedMessage != null) {
              UIMessage message = null;
              if (selectedMessage.messageType == 1) {
                message = MessageOperationUtils.conversationNewObject(selectedMessage);
              } else if (selectedMessage.messageType == 24) {
                message = ParcelUtil.copy(selectedMessage);
              }
              if (message != null) {
                WrapCooperateOpen open = new WrapCooperateOpen();
                open.setOpenType("OPEN_TYPE_TRANSFORM_MEMO");
                open.setMessage(message);
                open.setChatTarget(finalCurr_chatTarget);
                if (finalCurr_chatTarget.getConversationType() != null) {
                  open.setConversationType(finalCurr_chatTarget.getConversationType().getName());
                }
                open.setChatTargetName(finalCurr_chatTarget.getName());
                MainOpenCooperateUtils.transformMemo(ActivityUtils.getTopActivity(), open.generateJson());
              }
          }
        }
      });
    }

    /**
     * 关注
     */
    if (item.status.isSuccess() && !EmojiUtils.isAllEmojiSelectText(item) && item.messageType != 25 &&
        !isStatisticsAssistant) {
      // Offered for successfully sent messages that are not only emoji, not type 25 and not from
      // the statistics assistant. A type-1 message whose selection differs from its content is
      // followed with just the selected text.
      final ChatTarget finalCurr_chatTarget = curr_chatTarget;
      messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("87155", "关注"), com.zalmevel.app.imkit.R.drawable.et_ic_options_collect, -5, ++indexOper) {
        @Override
        public void onSelected(UIMessage message) {
          UIMessage toMessage;
          if (message.messageType == 1 && !message.content.equals(message.selectString)) {
            toMessage = MessageOperationUtils.conversationNewObject(message, true, true);
          } else {
            toMessage = message;
          }
          toMessage = EmojiUtils.emojiDataTransformForJsapi(toMessage, true);
          MessageOperationUtils.addMsgWatch(finalCurr_chatTarget, Collections.singletonList(toMessage), 0);
        }
      });
    }

    /**
     * 分享
     */
    if (item.messageType == 1 || 24 == item.messageType
        || 26 == item.messageType) {
      // Text is shared through the system chooser as text/plain unless and_file_share is "0"; an
      // empty converted content ends the action without opening the chooser.
      if(!"0".equals(com.zalmevel.app.util.AppCommonParams.Config.and_file_share)) {
        messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("57051", "分享"),com.zalmevel.app.imkit.R.drawable.icon_share, -12, ++indexOper) {
          @Override
          public void onSelected(UIMessage message) {
            UIMessage toMessage = MessageOperationUtils.conversationNewObject(message);
            if (message == null || TextUtils.isEmpty(toMessage.content)) {
              return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, toMessage.content);
            ActivityUtils.getTopActivity().startActivity(Intent.createChooser(shareIntent, LanguageUtil.getTextFromId("53501", "请选择")));
          }
        });
      }
    }

    /**
     * 转话题
     */

    if (!unSend && item.messageType != 3 && MessageOperationUtils.canShowTopic() && !curr_chatTarget.isEteamsFileAssistant() &&
        item.messageType != 25) {
      // Reads curr_chatTarget directly, so this check needs the ChatTarget in as[1]. Offered for
      // sent messages other than types 3 and 25, outside the file assistant chat.
      final ChatTarget finalCurr_chatTarget = curr_chatTarget;
      messageOperationMenuList.add(
          new MessageOperationMenu(LanguageUtil.getTextFromId("57230", "转话题"),com.zalmevel.app.imkit.R.drawable.ic_et_ic_options_topic_group, -17, ++indexOper) {
            @Override
            public void onSelected(UIMessage item) {
              super.onSelected(item);
              MessageOperationUtils.messageTranformToTopicForChatRecord(item, finalCurr_chatTarget);
            }
          });
    }

    /*聊天记录中的消息是可以翻译为其他语言的*/
    if (item.messageType == 1 && !item.status.isFailed() && !EmojiUtils.isAllEmojiSelectText(item)
        && !IMUtils.isLinkMsg(item)) {
      // translation_state is set to 2 when collapsed, 1 when a translation is shown and 0 while
      // one is being fetched. States 0 and 1 therefore offer collapse, and any other state offers
      // translate.
      if (item.translation_state == 1 || item.translation_state == 0) {
        //收起译文
        final ChatTarget finalCurr_chatTarget2 = curr_chatTarget;
        messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("140419", "收起译文"),com.zalmevel.app.imkit.R.drawable.ic_icon_translation, -19, ++indexOper) {
          @Override
          public void onSelected(UIMessage message) {
            message.translation_state = 2;
            IMTranslateDao translateDao = IMTranslateDao.getInstance(ActivityUtils.getTopActivity());
            boolean isGroup = finalCurr_chatTarget2.getConversationType() == ConversationType.GROUP;
            String targetId = isGroup ? finalCurr_chatTarget2.getGroupId() + "" : finalCurr_chatTarget2.getUid();
            translateDao.update(message.id, targetId, false, isGroup);
            if (callback != null) {
              callback.onCallback(true);
            }
          }
        });
      } else {
        //译转其他语言
        final ChatTarget finalCurr_chatTarget1 = curr_chatTarget;

        // Translate first looks for a stored translation and, if found, shows it with state 1.
        // Otherwise it sets state 0, notifies the callback, and starts source2targetLang, which
        // receives the same callback.
        messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("135791", "翻译"),com.zalmevel.app.imkit.R.drawable.ic_icon_translation, -19, ++indexOper) {
          @Override
          public void onSelected(UIMessage item) {
            boolean isGroup = finalCurr_chatTarget1.getConversationType() == ConversationType.GROUP;
            IMTranslateDao translateDao = IMTranslateDao.getInstance(ActivityUtils.getTopActivity());
            {
              item.translation_str = "";
              String translate_str = translateDao.querySingle(item.id, isGroup ? finalCurr_chatTarget1.getGroupId() + "" : finalCurr_chatTarget1.getUid(), isGroup);
              if (!TextUtils.isEmpty(translate_str)) {
                item.translation_str = translate_str;
                item.translation_state = 1;
                if (callback != null) {
                  callback.onCallback(true);
                }
                translateDao.update(item.id, isGroup ? finalCurr_chatTarget1.getGroupId() + "" : finalCurr_chatTarget1.getUid(), true, isGroup);
              } else {
                item.translation_state = 0;
                if (callback != null) {
                  callback.onCallback(true);
                }
                MessageOperationUtils.source2targetLang(item, isGroup, finalCurr_chatTarget1, callback);
              }
            }
          }
        });
      }
    }

    /**
     * 协同文档相关功能
     */
    if (item.messageType == 4 && item.sender.isLoginUser()) {
      // Collaborative document conversion is offered only on type-4 messages sent by the login
      // user, with one of the six listed file extensions, a chat that supports it, and a completed
      // send.
      final String fileName = item.entityName;
      if (FileUtil.checkSuffix(fileName, new String[]{"doc", "docx", "xlsx", "xls", "ppt", "pptx"})) {
        if (MessageOperationUtils.isSuportCollaborativeDocument(curr_chatTarget) && !unSend) {
          messageOperationMenuList.add(new MessageOperationMenu(LanguageUtil.getTextFromId("97861", "协同文档"),com.zalmevel.app.businesskit.R.drawable.ic_icon_addemoji, -23, ++indexOper) {
            @Override
            public void onSelected(UIMessage message) {
              if (callback != null) {
                callback.transToCollaborativeDocument(message);
              }
            }
          });
        }
      }
    }


    /**
     * 添加问答
     */
    if(!unSend&& item.messageType == 1) {
      // Adding to the FAQ is offered for sent type-1 messages and hands the message and chat to
      // MessageOperationUtils.addFaq.
      final ChatTarget finalCurr_chatTarget3 = curr_chatTarget;
      messageOperationMenuList.add(
              new MessageOperationMenu(LanguageUtil.getTextFromId("174057", "添加问答"),com.zalmevel.app.imkit.R.drawable.et_ic_options_add_faq, -22, ++indexOper) {
                @Override
                public void onSelected(UIMessage item) {
                  super.onSelected(item);
                  MessageOperationUtils.addFaq(item, finalCurr_chatTarget3);
                }
              });
    }

    // Final pass that matches the built list against the server operation settings for this
    // message and chat, with the optional distance target passed along.
    MessageOperationUtils.matchMessageOperationList(messageOperationMenuList, item, curr_chatTarget, distance);

    return messageOperationMenuList;
  }

  /**
   * The last argument is cast to CallBackFunction, so a caller passing any other type gets a
   * ClassCastException.
   */
  @Override
  public void jsSelectCallbackNextMethod(FragmentActivity activity, JSONObject receivedJson, Object o) {
    MessageManager messageManager = MessageManager.getInstance();
    messageManager.jsSelectCallbackNextMethod(activity, receivedJson, (CallBackFunction) o);
  }

  @Override
  public int getRevokeMemMsg() {
    // Defaults to 1 when the cache is missing, unlike the other group-info getters here, which
    // default to 0.
    GetMsgInfo info = CacheAPI.getSyn(GetMsgInfo.class);
    if (info != null && info.getGroupInfo() != null){
      return info.getGroupInfo().getRevokeMemMsg();
    }
    return 1;
  }

    @Override
    public String getSupportH5Method() {
        return AppApplication.config.and_h5_method_support;
    }

  /**
   * True only when KEY_SET_HOME_LOAD_PRE holds exactly "1"; the stored default is "0".
   */
  @Override
  public boolean isOpenLoadPre() {
    String open = AppCacheUtils.get("KEY_SET_HOME_LOAD_PRE", "0");
    if(!TextUtils.isEmpty(open) && "1".equals(open)){
      return true;
    }
    return false;
  }

  @Override
  public int getInputLimit() {
    return ChatInfoUtils.getInputLimit();
  }

  /**
   * Checks the MainActivity's current main fragment, not the fragment passed in. Any fragment
   * hosted by a MainActivity that is showing its conversation list therefore returns true.
   */
  @Override
  public boolean isCurrentConversation(Fragment mCurrBaseFragment) {
    if(mCurrBaseFragment!=null&&mCurrBaseFragment.getActivity()!=null&&isInMainActivity(mCurrBaseFragment.getActivity())){
      MainActivity activity =(MainActivity)mCurrBaseFragment.getActivity();
      if(activity.getMainCurrentFragment()!=null&&activity.getMainCurrentFragment() instanceof ConversationListFragment){
        return true;
      }
    }
    return false;
  }

  /**
   * Negates the topic-notice switch, so true means topic notices are turned off.
   */
  @Override
  public boolean isTopicNotNotice() {
    return !ChatInfoUtils.isTopicNotice();
  }

}
