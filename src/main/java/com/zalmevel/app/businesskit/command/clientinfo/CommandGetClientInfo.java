/*
 * Answers the "getClientInfo" bridge command with a JSON description of the app and device, and
 * first tries to obtain file-storage access when the current screen is an H5LoginActivity.
 * execute() decides whether to ask at all: test input names, the Constants flag, or any other
 * activity go straight to dealNext(), which builds and sends the reply. requestPermission() uses
 * the all-files-access settings page on Android 11 and later and the runtime storage permissions
 * before that. Each outcome either continues to dealNext() or shows an exit toast and finishes the
 * activity, depending on AppApplication.controlEnterApp. A refusal time is kept in the cache under
 * KEY_START_REMIND_PERMISSION so the prompt is shown again only after two days, and name() loads
 * the push-info services that the push-token lookups need.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.imlib.utils.DeviceUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetGooglePushInfoService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetClientInfo implements MainProCommand {

    // 小米设备
    public static final String DEVICE_TYPE_TOKEN_XIAOMI = "xiaomi";
    // 华为设备
    public static final String DEVICE_TYPE_TOKEN_HUAWEI = "huawei";
    // OPPO设备
    public static final String DEVICE_TYPE_TOKEN_OPPO = "oppo";
    // 和Google Service Framework正常交互的设备
    public static final String DEVICE_TYPE_TOKEN_GOOGLE = "google";
    // VIVO设备
    public static final String DEVICE_TYPE_TOKEN_VIVO = "vivo";
    // HONOR设备
    public static final String DEVICE_TYPE_TOKEN_HONOR = "honor";

    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which still fits in an int;
     * isNeedRemind() compares elapsed time against it.
     */
    private static final int mRemindTime = 2 * 24 * 60 * 60 * 1000;
    /**
     * Set from getFileDenyText() at the start of requestPermission() and read later by the
     * asynchronous listeners and accessPermission().
     */
    private String mFilePermissionDenyText = "";

    /**
     * Assigned only in name(); getPushToken() and getDeviceTypeToken() check each one for null and
     * skip it, so until name() has run no push token is added.
     */
    private IGetHuaweiPushInfoService mHuaweiService;
    private IGetXiaomiPushInfoService mXiaomiService;
    private IGetGooglePushInfoService mGoogleService;
    private IGetOppoPushInfoService mOppoService;
    private IGetVivoPushInfoService mVivoService;
    private IGetHonorPushInfoService mHonorService;



    @Override
    public String name() {
        // Each call to name() reloads all six services.
        mHuaweiService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
        mXiaomiService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
        mGoogleService = EmobileServiceLoader.load(IGetGooglePushInfoService.class);
        mOppoService = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
        mVivoService = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
        mHonorService = EmobileServiceLoader.load(IGetHonorPushInfoService.class);
        return "getClientInfo";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBack) {
        try {
            // Stays empty when param is null, and the test-name check then sees an empty name.
            String inputName = "";
            if (param != null) {
                //当前输入框的dom的id
                inputName = param.optString("inputName");
            }
            // Asking is skipped for a test input name or when Constants.isNotNeedRequestPermission
            // is set; the info is then returned at once.
            boolean shouldRequestPermission = !Utils.isTestInputName(inputName) && !Constants.isNotNeedRequestPermission;
            if (!shouldRequestPermission) {
                dealNext(param,callBack);
            } else {
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                // Only an H5LoginActivity gets the prompt, because RxPermissions and the dialogs
                // need it as a FragmentActivity; any other screen, or no screen, gets the reply
                // directly.
                if (activity != null && activity instanceof H5LoginActivity) {
                    H5LoginActivity h5Activity = (H5LoginActivity)activity;
                    // Created before requestPermission(), whose pre-Android-11 branch calls
                    // isGranted on it.
                    mRxPermisison = new RxPermissions(h5Activity);
                    requestPermission(param,callBack,h5Activity);
                } else {
                    dealNext(param,callBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //存储空间读写权限
    private RxPermissions mRxPermisison;
    /**
     * Picks one path to storage access, and every path ends in dealNext() or in a toast followed
     * by finishActivity(). When Utils.isSaveKeyToPackage() is true nothing is asked. Without
     * access, a dialog or a request appears only when isNeedRemind() allows it; otherwise the
     * refusal outcome runs at once.
     */
    private void requestPermission(JSONObject param, CallBackFunction dataCallBack, FragmentActivity activity) {
        String fileTextDesc = getFileTextDesc();
        // The deny text is fixed here, in the language current at request time, and reused by
        // listeners that may fire later.
        mFilePermissionDenyText = getFileDenyText();
        boolean packageSave = Utils.isSaveKeyToPackage(activity);
        if (packageSave) {//写到包里不需要申请权限
            dealNext(param,dataCallBack);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11及以上
            // On Android 11 and later only the all-files-access grant counts, and already holding
            // it skips the prompt.
            if (!Environment.isExternalStorageManager()) {
                if (isNeedRemind()) {
                    // The dialog can't be dismissed by back or an outside touch, so one of its two
                    // buttons always decides the outcome.
                    new EMobileDialog(activity)
                        .setContentText(fileTextDesc)
                        .setConfirmText(getContinueText())
                        .setCancelText(getCancelText())
                        .setEMCanceledOnTouchOutside(false)
                        .setEMCancelable(false)
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog sweetAlertDialog) {
                                try {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Opens the system page for this package's all-files access.
                                    // The returned result code is ignored, and accessPermission()
                                    // rechecks the real state on return.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION); //注意就是"package:xxx.xxx.xx"
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    AvoidOnResult avoidOnResult = new AvoidOnResult(activity);
                                    avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                                        @Override
                                        public void onActivityResult(int requestCode,int resultCode,Intent data) {
                                            accessPermission(param,dataCallBack);
                                        }
                                    });
                                } catch (Exception e) {
                                    // If the settings page can't be opened, the current state is
                                    // checked right away so the bridge call still reaches an
                                    // outcome.
                                    accessPermission(param,dataCallBack);
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog dialog,boolean isCancel) {
                                dialog.dismissWithAnimation();
                                // Cancelling stores the current time, which holds back the next
                                // prompt for mRemindTime.
                                putRemindValue(System.currentTimeMillis());
                                // When controlEnterApp is true, the user continues without access
                                // after a toast; when it is false, the exit toast is shown, the
                                // current activity is finished and no reply is sent.
                                if (AppApplication.controlEnterApp) {
                                    AppToast.toastLong(mFilePermissionDenyText);
                                    dealNext(param, dataCallBack);
                                } else {
                                    toastPermissionFun();
                                    AppActivityManager.getInstance().finishActivity();
                                }
                            }
                        })
                        .show();
                } else {
                    // Inside the two-day quiet period no dialog appears, and the refusal outcome
                    // applies directly.
                    if (AppApplication.controlEnterApp) {
                        AppToast.toastLong(mFilePermissionDenyText);
                        dealNext(param, dataCallBack);
                    } else {
                        toastPermissionFun();
                        AppActivityManager.getInstance().finishActivity();
                    }
                }
            } else {
                dealNext(param, dataCallBack);
            }

        } else {
            // The request runs if write access is already granted or the quiet period has passed;
            // otherwise the refusal outcome applies without asking.
            if (mRxPermisison.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || isNeedRemind()) {//有读写权限直接就是允许
                EMobilePermission emPermission = new EMobilePermission();
                // Read and write storage are requested together in one request.
                emPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                emPermission.setContext(activity).setRemindMsg(fileTextDesc).setConfirmText(getContinueText()).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel on the explanation is treated like a refusal and starts a new
                        // quiet period.
                        putRemindValue(System.currentTimeMillis());
                        if (AppApplication.controlEnterApp) {
                            AppToast.toastLong(mFilePermissionDenyText);
                            dealNext(param, dataCallBack);
                        } else {
                            toastPermissionFun();
                            AppActivityManager.getInstance().finishActivity();
                        }
                    }
                }).setTouchOutSide(false).setCancelAble(false)
                    .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        // A grant stores 0, so isNeedRemind() returns true on the next check.
                        putRemindValue(0);
                        dealNext(param, dataCallBack);
                    }

                    @Override
                    public void onAtLeastOneDeny(String... permission) {
                        // A refusal starts a new two-day quiet period.
                        putRemindValue(System.currentTimeMillis());
                        if (AppApplication.controlEnterApp) {
                            AppToast.toastLong(mFilePermissionDenyText);
                            dealNext(param, dataCallBack);
                        } else {
                            toastPermissionFun();
                            AppActivityManager.getInstance().finishActivity();
                        }
                    }
                }).request();
            } else {
                if ((AppApplication.controlEnterApp)) {
                    AppToast.toastLong(mFilePermissionDenyText);
                    dealNext(param, dataCallBack);
                } else {
                    toastPermissionFun();
                    AppActivityManager.getInstance().finishActivity();
                }
            }
        }
    }


    /**
     * Shown just before finishActivity() on the exit path. "8" picks the English wording, "9" a
     * separate wording, and "7" or any other code the default text.
     */
    private void toastPermissionFun(){
        String language = Language.getLocalLanguage();
        String toastText = "禁止 " + Utils.getAppName() + "使用上述所需权限，App 将退出。";
        if ("7".equals(language)) {
            toastText = "禁止 " + Utils.getAppName() + "使用上述所需权限，App 将退出。";
        } else if ("8".equals(language)) {
            toastText = "Disable " + Utils.getAppName() + " from using the above required permissions, and the app will exit";
        } else if ("9".equals(language)) {
            toastText = "禁止 " + Utils.getAppName() + "使用上述所需權限，App 將退出。";
        }
        AppToast.toastLong(toastText);
    }

    /**
     * Builds the reply field by field and sends it once at the end; an exception anywhere inside
     * is caught and then no reply is sent.
     */
    @SuppressLint("HardwareIds")
    private void dealNext(JSONObject param, CallBackFunction callBack) {
        try {
            AppLog.i("JS_LOG_TAG","CommandGetClientInfo:param--" + String.valueOf(param));
            // The success object from AppJsonUtils is the base that every field below is added to.
            JSONObject callBackObject = AppJsonUtils.getSuccessObject();
            //clientType 1为安卓
            callBackObject.put("clientType",1);
            //clientVersion 客户端版本号
            callBackObject.put("clientVersion", DeviceUtils.getAppVersion(AppActivityManager.getInstance().getCurrentActivity()));
            //deviceId 设备唯一标识符
            callBackObject.put("deviceId", KeyUtils.getSavedDeviceId());

            AppLog.i("CommandGetClientInfo","deviceId:" + KeyUtils.getSavedDeviceId());
            //deviceId2 设备唯一标识符
            String deviceId = AppCacheUtils.get(CacheType.DEFAULT,"KEY_UNIQUE_CONTENT_KEY","");
            if (!TextUtils.isEmpty(deviceId)) {
                callBackObject.put("deviceId2", deviceId);
                AppLog.i("CommandGetClientInfo","deviceId2:" + deviceId);
            }

            //oprationSystemId 系统标识id
            callBackObject.put("operatingSystemId",com.blankj.utilcode.util.DeviceUtils.getAndroidID());
            //electricity   当前电量
            callBackObject.put("electricity",Utils.getCurrentBattery());
            //gpsStatus  GPS状态
            callBackObject.put("gpsStatus", String.valueOf(Utils.getGpsStatus()));
            //当前设备时区偏移
            callBackObject.put("secondsFromGMT",Utils.getTimeZoneOffset());

            // 系统版本
            callBackObject.put("osVersion","Android " +   com.blankj.utilcode.util.DeviceUtils.getSDKVersionName());
            // 手机品牌型号
            callBackObject.put("clientModel",  com.blankj.utilcode.util.DeviceUtils.getModel());
            // 字体大小
            callBackObject.put("clientFont", "" + TextFontUtil.getFontScale());

            // clientTheme is left out when no theme config exists.
            if (ThemeManager.getThemeConfigInstance() != null) {
                // 主题颜色
                int themeInt = 0xFFFFFF & ThemeManager.getThemeConfigInstance().primaryColor;
                String themeColor = String.format("#%06X", themeInt);
                callBackObject.put("clientTheme", themeColor);
            }

            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            // deviceType and pushToken are added only on an H5LoginActivity and only when a vendor
            // was recognised; an empty push token is left out.
            if (activity != null && activity instanceof H5LoginActivity) {
                String deviceToken = getDeviceTypeToken();

                if (!TextUtils.isEmpty(deviceToken)) {
                    callBackObject.put("deviceType",deviceToken);
                    String pushToken = getPushToken(deviceToken,activity);
                    if (!TextUtils.isEmpty(pushToken)) {
                        callBackObject.put("pushToken",pushToken);
                    }
                    AppLog.i("CommandGetClientInfo","deviceToken:" + deviceToken);
                    AppLog.i("CommandGetClientInfo","pushToken:" + pushToken);
                }
            }

            // 客户端多语言加强
            callBackObject.put("clientLang", Language.currentLanguageID(activity));

            // 客户端来源
            callBackObject.put("clientTag", Utils.getClientTag(AppActivityManager.getInstance().getCurrentActivity()));

            callBack.onCallBack(callBackObject.toString());
            AppLog.i("JS_LOG_TAG","CommandGetClientInfo:callBack--" + callBackObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机厂商获取pushToken
     * @param token  厂商
     * @return 对应推送token
     */
    public String getPushToken(String token,Context cx) {
        // Only the service matching the given token is asked, and only if name() loaded it;
        // mXiaomiService is the only one that takes the Context. An unknown token, a null service
        // or an exception yields "".
        try {
            //小米
            if (DEVICE_TYPE_TOKEN_XIAOMI.equals(token) && mXiaomiService != null) {
                return mXiaomiService.getXiaomiPushToken(cx);
            }
            //华为
            if (DEVICE_TYPE_TOKEN_HUAWEI.equals(token) && mHuaweiService != null) {
                return mHuaweiService.getHuaweiPushToken();
            }
            //oppo
            if (DEVICE_TYPE_TOKEN_OPPO.equals(token) && mOppoService != null) {
                return mOppoService.getOppoPushToken();
            }
            //vivo
            if (DEVICE_TYPE_TOKEN_VIVO.equals(token) && mVivoService != null) {
                return mVivoService.getVivoPushToken();
            }
            //honor
            if (DEVICE_TYPE_TOKEN_HONOR.equals(token) && mHonorService != null) {
                return mHonorService.getHonorPushToken();
            }
            //谷歌
            if (DEVICE_TYPE_TOKEN_GOOGLE.equals(token) && mGoogleService != null) {
                return mGoogleService.getGooglePushToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据手机厂商 获取getDeviceType 值
     * @return 对应厂商deviceToken
     */
    public String getDeviceTypeToken() {
        // Checks run in a fixed order and the first match wins: the three PushUtils.getSystem()
        // values first, then the support checks of mOppoService, mVivoService and mHonorService.
        // No match or an exception returns "", and dealNext() then leaves out deviceType.
        try {
            String system = PushUtils.getSystem();
            if ("sys_miui".equals(system)) {
                return DEVICE_TYPE_TOKEN_XIAOMI;
            }
            if ("sys_emui".equals(system)) {
                return DEVICE_TYPE_TOKEN_HUAWEI;
            }
            if ("sys_google".equals(system)) {//判断google服务
                return DEVICE_TYPE_TOKEN_GOOGLE;
            }
            if (mOppoService != null && mOppoService.isSupportOppoPush()) {
                return DEVICE_TYPE_TOKEN_OPPO;
            }
            if (mVivoService != null && mVivoService.isSupportVivoPush()) {
                return DEVICE_TYPE_TOKEN_VIVO;
            }
            if (mHonorService != null && mHonorService.isSupportHonorPush()) {
                return DEVICE_TYPE_TOKEN_HONOR;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called when the settings page returns or fails to open. KeyUtils.hasPermissionOfStorage()
     * chooses between the grant outcome, which resets the remind time to 0, and the refusal
     * outcome.
     */
    private void accessPermission(JSONObject param, CallBackFunction dataCallBack) {
        boolean hasReadStoragePermission = KeyUtils.hasPermissionOfStorage();
        if (hasReadStoragePermission) {
            putRemindValue(0);
            dealNext(param,dataCallBack);
        } else {
            putRemindValue(System.currentTimeMillis());
            if (AppApplication.controlEnterApp) {
                AppToast.toastLong(mFilePermissionDenyText);
                dealNext(param, dataCallBack);
            } else {
                toastPermissionFun();
                AppActivityManager.getInstance().finishActivity();
            }
        }
    }

    private void putRemindValue(long value) {
        AppCacheUtils.putLong(CacheType.DEFAULT,"KEY_START_REMIND_PERMISSION",value);
    }

    private long getRemindValue() {
        return AppCacheUtils.get(CacheType.DEFAULT,"KEY_START_REMIND_PERMISSION",0L);
    }

    /**
     * True when no refusal is stored (0) or at least mRemindTime has passed. For example, a
     * refusal stored one day ago gives false and one stored three days ago gives true.
     */
    boolean isNeedRemind() {
        long remindValue = getRemindValue();
        long cur = System.currentTimeMillis();
        if (remindValue == 0 || (cur - remindValue) >= mRemindTime) {
            return true;
        }
        return false;
    }

    /**
     * This text is used by both the settings dialog and the runtime request; "8" gives the English
     * text.
     */
    private String getFileTextDesc() {
        String tagLan = Language.getLocalLanguage();
        if ("7".equals(tagLan)) {
            return "系统具有设备登录绑定功能，是否允许使用此功能？如开启，需读取可能保存的的设备码文件信息，请允许文件权限；如拒绝，可能需要重新绑定设备";
        } else if("8".equals(tagLan)){
            return "The system possesses a device login binding feature. Do you permit the use of this function? If enabled, it is necessary to read the potentially saved device code file information; please grant file permissions. If denied, you may be required to rebind the device.";
        } else if("9".equals(tagLan)){
            return "系統具有設備登錄綁定功能，是否允許使用此功能？如開啟，需讀取可能保存的的設備碼文件信息，請允許文件權限；如拒絕，可能需要重新綁定設備";
        }
        return "系统具有设备登录绑定功能，是否允许使用此功能？如开启，需读取可能保存的的设备码文件信息，请允许文件权限；如拒绝，可能需要重新绑定设备";
    }

    /**
     * Unlike getFileTextDesc(), "7" has no branch here and falls through to the default text.
     */
    private String getFileDenyText() {
        String tagLan = Language.getLocalLanguage();
        if ("8".equals(tagLan)) {
            return "File permission was not granted; you may be required to rebind the device.";
        } else if ("9".equals(tagLan)) {
            return "未授予文件權限，可能需要重新綁定設備";
        }
        return "未授予文件权限，可能需要重新绑定设备";
    }

    private void showDenyPermissionText() {
        AppToast.toastLong(mFilePermissionDenyText);
    }

    /**
     * The button labels follow the same language codes as the prompt text.
     */
    private String getContinueText() {
        String tagLan = Language.getLocalLanguage();
        if ("7".equals(tagLan)) {
            return "开启";
        } else if("8".equals(tagLan)){
            return "Enable";
        } else if("9".equals(tagLan)){
            return "開啟";
        }
        return "开启";
    }

    private String getCancelText() {
        String tagLan = Language.getLocalLanguage();
        if ("7".equals(tagLan)) {
            return "取消";
        } else if("8".equals(tagLan)){
            return "Cancel";
        } else if("9".equals(tagLan)){
            return "取消";
        }
        return "取消";
    }
}
