/*
 * Handles a scanned code string by first asking a server what to do with it and then carrying out
 * the returned action. When the server gives no usable answer, it falls back to recognizing the
 * code locally. dealScanResult records whether the calling screen must stay open and calls
 * getServerScanAction, which may stop early when an optional lookup service claims the code;
 * otherwise it posts the code and, on reply, stores the closeScan value and dispatches on
 * actionType in dealActionTypeAndActionSetting. Action -1, a reply without data, an exception
 * while reading the reply, or a network error all end in doScanResultSelf, which tests the string
 * against several code kinds before showing a generic result screen. Two static fields carry state
 * between these steps, so a new scan overwrites them, and finishActivity reads one of them to
 * decide whether to close the scanning screen.
 */
package com.zalmevel.app.businesskit.module.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.scan.ui.ScanConfirmLoginActivity;
import com.zalmevel.app.businesskit.module.scan.ui.ScanResultActivity;
import com.zalmevel.app.businesskit.task.Task;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.PermissionDialogUtils;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.autoservice.IGetBralaNixService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.notification.NotificationHelper;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.util.utils.VoiceUtils;
import com.zalmevel.app.web.utils.AppLinkUtils;
import com.zalmevel.scan.ScanByHwBitmapActivity;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mlkitscanner.ui.ScanPreviewActivity;

import org.json.JSONObject;

/**
 * All members are static, so the two private fields act as process-wide state shared by every scan
 * handled through this class.
 */
public class ScanUtils {
    /**
     * These raw client-type strings are the switch keys in getClientType; CLIENT_H5 and
     * CLIENT_OTHER have no case there and pass through unchanged.
     */
    public static final String CLIENT_IPHONE = "iphone";
    public static final String CLIENT_ANDROID = "android";
    public static final String CLIENT_H5 = "H5";
    public static final String CLIENT_PC = "pc";
    public static final String CLIENT_WINDOWS = "pc_client";
    public static final String CLIENT_MAC = "mac_client";
    public static final String CLIENT_WECHAT = "wechat";
    public static final String CLIENT_WECHAT_SECOND = "micro_msg";
    public static final String CLIENT_OTHER = "other";

    //动作二：关闭扫码
    private static String mCloseScan = "";
    //当前Activity是否执行走动作
    private static boolean mCurrActivityAlive = false;

    //复制到粘贴板
    public static void setClipboardData(Context context, String text){
        // Both a non-null context and non-empty text are required; otherwise nothing is copied and
        // no toast appears. The clip is created with a null label.
        if (context != null && !TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            AppToast.toastLong(context, context.getResources().getString(R.string.form_outter_distribute_copy));
        }
    }
    //判断是否是url
    public static boolean isUrl(String phoneNumber) {
        // Returns false unless the text is non-empty and WeaverIM and its URL pattern are
        // available; matches() requires the whole string to fit the pattern, not just a part of
        // it.
        if (!TextUtils.isEmpty(phoneNumber) && WeaverIM.getInstance() != null && WeaverIM.getUrlPattern() != null) {
            Pattern p = WeaverIM.getUrlPattern();
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        }
        return false;
    }

    //是否是快递单号
    public static boolean isMayBeExpressNubmer(String phoneNumber) {
        // One or more digits and nothing else, so "12345" matches while "123-45" or an empty
        // string does not; a null argument makes Pattern.matcher throw NullPointerException.
        String regExp = "^\\d{1,}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    //商品码
    public static boolean isGoods(String phoneNumber) {
        // Exactly thirteen digits starting with 69, so "6901234567890" matches while twelve or
        // fourteen digits, or another prefix, do not; the pattern is compiled on every call.
        String regExp = "^69\\d{11}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    //打开扫描
    public static void openWechatScan(Context context) {
        try {
            // If the package is not installed, getLaunchIntentForPackage returns null, putExtra
            // then throws NullPointerException, and the catch block swallows it so the call does
            // nothing.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            context.startActivity(intent);
        } catch (Exception e) {
            //未检测到微信
            e.printStackTrace();
        }
    }

    public static void openAlipayScan(Context context) {
        try {
            // When no installed app handles this URI, startActivity throws
            // ActivityNotFoundException, which the catch absorbs.
            Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            //未检测到支付宝
            e.printStackTrace();
        }
    }

    public static void openQQ(Context context) {
        try {
            // As above, an absent package yields a null intent, startActivity fails, and the
            // exception is swallowed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
            context.startActivity(intent);
        } catch (Exception e) {
            //未检测到QQ
            e.printStackTrace();
        }
    }

    public static void clickEmail(Context context, String startEmail) {
        // Empty addresses are ignored; the trimmed address becomes the single recipient, and the
        // rfc822 type limits the chooser to apps that handle mail.
        if (!TextUtils.isEmpty(startEmail)) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                String[] tos = {startEmail.trim()};
                sendIntent.putExtra(Intent.EXTRA_EMAIL, tos);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.setType("message/rfc822");
                // Only ActivityNotFoundException is caught here, so other failures from
                // startActivity reach the caller.
                Intent chooserIntent = Intent.createChooser(sendIntent, "Choose Email Client");
                context.startActivity(chooserIntent);
            } catch (ActivityNotFoundException e) {
                AppToast.toastLong(context, context.getResources().getString(R.string.no_find_app_of_send_email));
                e.printStackTrace();
            }
        }
    }

    public static void makePhoneCall(final Context context, String number) {
        // Defaults to opening the dialer with the number filled in, and toasts are shown on
        // failure.
        makePhoneCall(context, number, false, false);
    }

    /**
     * Returns true when an activity was started and false when no app handles the intent or a
     * SecurityException is raised. isCall selects ACTION_CALL, which places the call directly and
     * needs the call permission, instead of ACTION_DIAL; silent suppresses the toasts.
     */
    public static boolean makePhoneCall(final Context context, String number, boolean isCall, boolean silent) {
        Intent intent;
        if (isCall) {
            intent = new Intent(Intent.ACTION_CALL);
        } else {
            intent = new Intent(Intent.ACTION_DIAL);
        }
        // 使用uri来设置拨号目标号码
        intent.setData(Uri.parse("tel:" + number));

        //有应用可以打开该拨号页面
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                //对于安全异常、处理
                if (e instanceof SecurityException) {
                    // A SecurityException, as raised for ACTION_CALL without the permission,
                    // returns false; the toast appears only when silent is false.
                    if (!silent) {
                        AppToast.toastLong(context, R.string.permission_phone_call);
                    }

                    return false;
                } else {
                    // Any other exception leads to one retry with FLAG_ACTIVITY_NEW_TASK, which a
                    // non-activity context needs; an exception from this retry is not caught and
                    // reaches the caller.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
            // Reached after a successful first start or a successful retry.
            return true;
        } else {
            // 没有可以打开的应用
            if (!silent) {
                // resolveActivity returned null, meaning no installed app handles the tel URI for
                // this action.
                AppToast.toastLong(context, R.string.error_cannot_make_call);
            }
            return false;
        }
    }


    public static void dealScanResult(FragmentActivity activity, String result) {
        // Passing false lets finishActivity close the calling screen after handling.
        dealScanResult(activity, result, false);
    }

    //处理扫码结果
    public static void dealScanResult(FragmentActivity activity, String result, boolean currActivityAlive) {
        // Stored statically before the request is sent because finishActivity reads it later from
        // the reply callbacks; a second scan before the first reply arrives overwrites it for
        // both.
        mCurrActivityAlive = currActivityAlive;
        ScanUtils.getServerScanAction(activity, result);
    }

    //服务器确定--自身处理逻辑
    public static void doScanResultSelf(FragmentActivity activity, String result) {
        // Returns at once for a destroyed activity, and an empty result does nothing. The checks
        // below run in a fixed order and the first match wins, so text containing the login path
        // is treated as a login even if it is also group JSON.
        if (Utils.isActivityDestory(activity)) return;
        if (!TextUtils.isEmpty(result)) {
            boolean isEtLogin = isEtLogin(result);
            if (isEtLogin) {
                //二维码登录
                gotoScanConfirmActivity(activity, result);
            } else if (isGroupQrResult(result)) {
                startGroupShareDetailView(activity, result);
            } else if (isFileTransferQrResult(result)) {
                //文件快传二维码：以客户端打开文件传输
                AppLandModeManager.getInstance().startFileTransfer(activity, result);
                // Closes the scanning screen after the transfer is started, subject to
                // finishActivity's rules.
                finishActivity(activity);
            }else if (isSlashIndex(result)) {
                // A path starting with "/" goes unchanged to the web view service; when that
                // service cannot be loaded, nothing is shown and the scanning screen stays open.
                IWebViewService webViewService = EmobileServiceLoader.load(IWebViewService.class);
                if (webViewService != null) {
                    webViewService.startWebViewActivity(activity, result);
                    nextAction(activity);
                }
            } else {
                try {
                    // App-link strings are routed through gotoModule and return immediately,
                    // skipping the generic result screen.
                    boolean isApplink = AppLinkUtils.getDefault().isApplinkScheme(result);
                    if (isApplink) {
                        // The scanning screens are removed from AppActivityManager and finished
                        // before the current activity is fetched, so gotoModule receives whatever
                        // that manager reports after the removal.
                        if (activity instanceof ScanPreviewActivity || activity instanceof ScanByHwBitmapActivity) {
                            AppActivityManager.getInstance().removeActivity(activity);
                            finishActivity(activity);
                            activity = null;

                        }

                        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                        AppLinkUtils.getDefault().gotoModule(result, (FragmentActivity) currentActivity);
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions from the app-link check or routing are printed, and processing
                    // continues below.
                    e.printStackTrace();
                }


                // Any string not recognized above, including plain text, digits and ordinary web
                // addresses that are not app links, goes to the generic result screen, and the
                // scanning screen is closed afterwards.
                ScanResultActivity.launch(activity, result);

                //无动作逻辑  只执行结束逻辑
                finishActivity(activity);
            }
        }
    }

    private static boolean isSlashIndex(String result) {
        // Only a leading slash counts, so "/a/b" gives true and "a/b" or an empty string gives
        // false.
        if (!TextUtils.isEmpty(result) && result.startsWith("/")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 打开群分享详情
     */
    private static void startGroupShareDetailView(FragmentActivity activity, String result) {
        // The group code is handed to the scanning service, and the scanner is closed only when
        // that service was loaded.
        IOpenScanningService services = EmobileServiceLoader.load(IOpenScanningService.class);
        if (services != null) {
            services.recognizeGroupQrMethod(activity, result);
            finishActivity(activity);
        }
    }


    //处理动作类型和设置动作,执行相应操作
    /*
     * 返回动作跳转类型（具体见下方）
01.-1 在自身进行处理
02.0 进入系统,什么都不做
03.1 退出当前用户
04.2 清理缓存，退出当前用户
05.3 打开URL（内嵌页面或浏览器）
06.4 提示用户一条信息
07.5  弹出一个带确定的对话框
08.6  在消息通知栏显示相应的内容
09.7 申请位置权限
10.8 直接关闭系统
11.9 弹出模态窗口
12.10 处理动作设置（任务、提示或url）
13.11 处理动作设置（任务、提示或url）
     */
    public static void dealActionTypeAndActionSetting(FragmentActivity activity, String actionType, String actionSetting, String content, JSONObject data) {
        //当前的V是否为存活
        boolean isdestroy = true;
        // isdestroy ends up true exactly when a non-null activity was passed in. It is computed
        // before the scan-closing block can null the activity, and later tells showContentDialog
        // whether to request a rescan.
        if (activity == null) {
            isdestroy = false;
        }
        //查看是否为扫码盒子传入，如果时改变Activity链接
        if (Constants.mIsScan) {
            // Runs only for scans flagged by Constants.mIsScan. When the reply set closeScan to
            // "1", the current screen is finished unless it is a chat screen. The flag is cleared
            // either way, so the next call skips this block.
            if ("1".equals(mCloseScan)) {
                if (activity != null && !(activity instanceof ConversationActivity)) {
                    AppActivityManager.getInstance().removeActivity(activity);
                    finishActivity(activity);
                    activity = null;
                }
            }
            Constants.mIsScan = false;
        }


        // With no activity left, the one reported as current by AppActivityManager is used; it
        // must be a FragmentActivity for the cast.
        if (activity == null && AppActivityManager.getInstance().getCurrentActivity() != null) {
            activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
        }

        // actionType comes from optString, so a numeric 3 in the reply becomes "3" and still
        // matches; an unknown or empty type matches no branch and nothing happens.
        if ("-1".equals(actionType)) {
            //自身处理
            doScanResultSelf(activity, content);
        } else if ("0".equals(actionType)) {
            //进入系统
            //预留开发
            nextAction(activity);
        } else if ("1".equals(actionType)) {
            //退出当前用户
            if (!TextUtils.isEmpty(actionSetting)) {
                // A non-empty setting is shown as a confirmation message and logout waits for the
                // user; an empty one logs out immediately.
                showQuitSystemDialog(activity, actionSetting, 1);
            } else {
                loginOut(activity);
            }
        } else if ("2".equals(actionType)) {
            //清理缓存和退出
            if (!TextUtils.isEmpty(actionSetting)) {
                showQuitSystemDialog(activity, actionSetting, 2);
            } else {
                // Cache is cleared before logout, matching the order used after confirmation.
                clearAllCache(activity);
                loginOut(activity);
            }
        } else if ("3".equals(actionType)) {
            //打开URL
            if (!TextUtils.isEmpty(actionSetting)) {
                try {
                    // App-link settings take the same route as in doScanResultSelf and return
                    // before openType is read.
                    boolean isapplink = AppLinkUtils.getDefault().isApplinkScheme(actionSetting);
                    if (isapplink) {
                        if (activity instanceof ScanPreviewActivity || activity instanceof ScanByHwBitmapActivity) {
                            AppActivityManager.getInstance().removeActivity(activity);
                            finishActivity(activity);
                            activity = null;
                        }
                        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
                        AppLinkUtils.getDefault().gotoModule(actionSetting, (FragmentActivity) currentActivity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without an openType field the page opens in the in-app web view. Only "2" opens
                // an external browser, with the URL passed through Utils.formatUrl; for example,
                // {"openType":2} gives mode "2".
                String mode = "1";
                if (data != null && data.has("openType")) {
                    //openType":1, #1:内嵌页面；2:浏览器打开；
                    mode = data.optString("openType");
                }
                if ("2".equals(mode)) {
                    Utils.startWebByChrome(activity, Utils.formatUrl(actionSetting));
                } else {
                    IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
                    if (service != null) {
                        service.startWebViewActivity(activity, actionSetting);
                        nextAction(activity);
                    }

                }

            }

        } else if ("4".equals(actionType)) {
            //提示用户一条信息
            if (!TextUtils.isEmpty(actionSetting)) {
                // An empty setting skips both the toast and nextAction.
                AppToast.toastLong(actionSetting);
                nextAction(activity);
            }
        } else if ("5".equals(actionType)) {
            //弹出一个带确定的对话框
            if (!TextUtils.isEmpty(actionSetting)) {
                showContentDialog(activity, actionSetting, isdestroy);
            }
        } else if ("6".equals(actionType)) {
            //在消息通知栏显示相应的内容
            if (!TextUtils.isEmpty(actionSetting)) {
                // Besides posting the notification, a cached flag records that a scan notification
                // was shown.
                NotificationHelper.notifyMsg(actionSetting);
                AppCacheUtils.putBoolean("SCAN_NOTIFICATION_SHOW", true);

            }
        } else if (Objects.equals("7", actionType)) {
            // The setting is passed to the permission helper for fine location even when it is
            // empty.
            PermissionDialogUtils.requestPermission(true, actionSetting, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, null);
        } else if (Objects.equals("8", actionType)) {
            // Closes every tracked activity without any confirmation.
            realQuitSystem();
        } else if ("9".equals(actionType)) {
            openModalPage(actionSetting);
        } else if ("10".equals(actionType)) {
            // Types 10 and 11 share one handler, and both ignore an empty setting.
            if (!TextUtils.isEmpty(actionSetting)) {
                dealWithActionSetting(activity, actionSetting);
            }

        } else if ("11".equals(actionType)) {
            if (!TextUtils.isEmpty(actionSetting)) {
                dealWithActionSetting(activity, actionSetting);
            }
        }

    }

    /**
     * actionSetting must be a JSON object. A taskBody object takes priority and is run as a task.
     * Without it, content is toasted if present, and url is opened in the web view only when there
     * is no content key; for example, {"content":"Hi","url":"/x"} shows "Hi" and opens nothing.
     */
    private static void dealWithActionSetting(FragmentActivity finalActivity, String actionSetting) {
        try {
            JSONObject jsonObject = new JSONObject(actionSetting);
            JSONObject taskBody = jsonObject.optJSONObject("taskBody");

            if (taskBody != null) { //有taskbody处理方式
                // The taskBody is re-serialized and mapped onto Task by Gson, so its field names
                // must match Task's.
                Task task = GsonUtils.fromJson(taskBody.toString(), Task.class);
                TaskOperationRequest taskOperationRequest = new TaskOperationRequest(finalActivity, task);
                taskOperationRequest.run();
            } else if (taskBody == null) {
                if (jsonObject.has("content")) {
                    String content = jsonObject.optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        AppToast.toastLong(content);
                    }
                } else if (jsonObject.has("url")) {
                    String url = jsonObject.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
                        if (service != null) {
                            service.startWebViewActivity(finalActivity, url);
                            nextAction(finalActivity);
                        }

                    }
                }

            }
        } catch (Exception e) {
            // Text that is not valid JSON, or any failure while handling it, is shown as a short
            // toast of the raw setting.
            if (!TextUtils.isEmpty(actionSetting)) {
                AppToast.toastShort(actionSetting);
            }
            e.printStackTrace();
        }
    }

    //打开模态页面
    public static void openModalPage(String params) {
        // Zero margins give the default placement.
        openModalPage(params, 0, 0);
    }

    /**
     * params is JSON with url, autoClose and showCloseBtn; both flags default to 1 when absent,
     * and optInt gives 0 for a value that is not numeric. For example, {"url":"/p","autoClose":0}
     * gives a dialog that stays open on outside taps and shows the close button.
     */
    public static void openModalPage(String params, int marginTop, int marginRight) {
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                String url = jsonObject.optString("url");
                //0是点击外部不消失，1是点击外部消失
                int clickDismiss = 1;
                if (jsonObject.has("autoClose")) {
                    clickDismiss = jsonObject.optInt("autoClose");
                }
                //0是不显示，1是显示
                int showCloseView = 1;
                if (jsonObject.has("showCloseBtn")) {
                    showCloseView = jsonObject.optInt("showCloseBtn");
                }
                // The dialog attaches to the current activity's fragment manager; if that activity
                // is null or not a FragmentActivity, the exception is caught and no dialog
                // appears.
                FragmentActivity currentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();

                TodayBirthdayDialog.showUrl(currentActivity.getSupportFragmentManager(), url, showCloseView, clickDismiss, marginTop, marginRight, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getServerScanAction(FragmentActivity activity, String result) {
        // The lookup service runs only when open_qys_threshold is exactly "1" and qys_domain is
        // non-empty.
        if ("1".equals(AppApplication.config.open_qys_threshold) && StringUtil.isNotEmpty(AppApplication.config.qys_domain)) {
            //防伪码查询页面
            IGetBralaNixService service = EmobileServiceLoader.load(IGetBralaNixService.class);
            if (service != null) {
                service.init(activity, AppApplication.config.qys_domain);
                // The service is initialized with the configured domain before each check, and the
                // activity must be an AppCompatActivity for this cast.
                boolean isqyspage = service.isQYSCode(result, (AppCompatActivity) activity);
                Log.e("qys", "isqyspage:" + isqyspage);
                // Returns only when isQYSCode reports a match; any other code goes on to the
                // server request below.
                if (isqyspage) {
                    return;
                }
            }
        }

        try {
            JSONObject params = new JSONObject();
            // The request body carries devType, the raw scan text as content, and the saved device
            // id as identificationCode.
            params.put("devType", Utils.getDevType());
            //扫码结果
            params.put("content", result);
            params.put("identificationCode", KeyUtils.getSavedDeviceId());
            EmOkHttp.postJson()
                    .url(NewAPIConst.scanResultActionApi)
                    .content(params.toString())
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onResponse(JSONObject object, int code) {
                            try {
                                // A null reply, a reply without data, or any exception while
                                // reading it falls back to local recognition with the original
                                // text.
                                if (object != null && object.has("data")) {
                                    AppLog.i("dasdfsdf", object.toString());
                                    JSONObject objData = object.optJSONObject("data");
                                    //服务器给的动作跳转类型
                                    String actionType = objData.optString("actionType");
                                    //服务器给的动作设置
                                    String actionSetting = objData.optString("actionSetting");
                                    //服务器给她动作：二关闭扫码
                                    mCloseScan = objData.optString("closeScan");
                                    //是否播放扫描音频；0-不播放; 1-播放
                                    if ("1".equals(objData.optString("playSound"))) {
                                        playScanSound();
                                    }
                                    //恢复扫码
                                    if ("0".equals(mCloseScan)) {
                                        // A value of "0" asks the scanning screen to resume
                                        // scanning.
                                        sendResumeScanBroadcast();
                                    }
                                    dealActionTypeAndActionSetting(activity, actionType, actionSetting, result, objData);

                                } else {
                                    doScanResultSelf(activity, result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                doScanResultSelf(activity, result);
                            }
                        }

                        @Override
                        public void onError(NetException exception) {
                            // Network failures take the same local path as a reply without data.
                            doScanResultSelf(activity, result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //恢复扫码
    public static void sendResumeScanBroadcast() {
        try {
            // The broadcast is sent through whichever activity is current; if there is none,
            // nothing is sent.
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.sendBroadcast(new Intent(ScanPreviewActivity.ACTION_RESUME_SCAN));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转系统弹框
    public static void showQuitSystemDialog(FragmentActivity activity, String noticeMsg, int type) {
        // Only a confirm listener is supplied. On confirm, type 1 logs out and type 2 clears the
        // cache and then logs out; any other type does nothing.
        DialogUtils.showQuitDialog(activity, false, false, "", noticeMsg, false, new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
                if (type == 1) {
                    //退出用户
                    loginOut(activity);
                } else if (type == 2) {
                    //清理缓存和退出
                    clearAllCache(activity);
                    loginOut(activity);
                }
            }
        }, null);
    }

    //清理所有缓存
    public static void clearAllCache(FragmentActivity activity) {
        // Skipped silently when the cache service cannot be loaded.
        IClearCacheService clearCacheService = EmobileServiceLoader.load(IClearCacheService.class);
        if (clearCacheService != null) {
            clearCacheService.clearAllCache(activity, false, null, true);
        }
    }


    /**
     * 退出当前用户并跳转登录页面
     */
    public static void loginOut(FragmentActivity activity) {
        LoginOutUtil.loginOut4OpenLogin(activity);
    }

    //退出全部
    public static void realQuitSystem() {
        try {
            // Exceptions while closing the activities are printed and swallowed.
            AppActivityManager.getInstance().popAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放扫码声音
    public static void playScanSound() {
        VoiceUtils.play();
    }


    /**
     * isScanActivity receives isdestroy from dealActionTypeAndActionSetting, so a rescan is
     * requested only when a non-null activity was passed there and the scan service loads.
     */
    public static void showContentDialog(final FragmentActivity activity, String msg, final boolean isScanActivity) {
        EMobileDialog dialog = new EMobileDialog(activity);
        dialog.setContentText(msg);
        dialog.setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
                IScanService scanService = EmobileServiceLoader.load(IScanService.class);
                if (scanService != null) {
                    if (isScanActivity) {
                        scanService.reScan(activity);
                    }

                }
                // nextAction runs on confirm whether or not a rescan was requested, and then the
                // dialog closes.
                nextAction(activity);
                dialog.dismissWithAnimation();
            }
        }).show();

    }


    //判断是否是二维码登录
    public static boolean isEtLogin(String result) {
        // A plain substring test, so any text containing that path anywhere counts as a login
        // code.
        return !TextUtils.isEmpty(result) && result.contains("qrlogin/applogin");
    }

    //二维码登录
    public static void gotoScanConfirmActivity(final FragmentActivity activity, final String result) {
        // The scanned text becomes the confirmation screen's URL extra.
        Intent intent = new Intent(activity, ScanConfirmLoginActivity.class);
        intent.putExtra(ScanConfirmLoginActivity.EXTRA_URL, result);
        new AvoidOnResult(activity).startForResult(intent, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // When the confirmation screen returns RESULT_OK with data, it is opened again for
                // the same text; in every case the calling screen then goes through
                // finishActivity.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        gotoScanConfirmActivity(activity, result);
                    }
                }
                finishActivity(activity);
            }
        });
    }

    //关闭自身界面逻辑
    public static void finishActivity(FragmentActivity activity) {
        // Nothing is closed when dealScanResult was told the caller must stay alive. MainActivity
        // is never closed; any other activity is finished only while it is alive.
        if (!mCurrActivityAlive) {
            if (activity instanceof MainActivity) {
                //侧滑主页 不做处理
            } else {
                if (ActivityUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
        }
    }

    //客户端类型
    public static String getClientType(String clientType, Context context) {
        // Types without a case, such as "H5" or "other", keep their raw value. Every non-empty
        // input is then wrapped in client_type_form, and empty input returns "" without touching
        // context.
        String clientTypeName = clientType;
        if (!TextUtils.isEmpty(clientType)) {
            switch (clientType) {
                case CLIENT_ANDROID:
                    clientTypeName = "Android";
                    break;
                case CLIENT_IPHONE:
                    clientTypeName = "iPhone";
                    break;
                case CLIENT_PC:
                    clientTypeName = "PC";
                    break;
                case CLIENT_WINDOWS:
                    // For "pc_client", client_type_client_text is formatted with "Windows", and
                    // that result is formatted again into client_type_form.
                    clientTypeName = String.format(context.getResources().getString(R.string.client_type_client_text), "Windows");
                    break;
                case CLIENT_MAC:
                    clientTypeName = String.format(context.getResources().getString(R.string.client_type_client_text), "Mac");
                    break;
                case CLIENT_WECHAT:
                    clientTypeName = context.getResources().getString(R.string.title_wechat);
                    break;
                case CLIENT_WECHAT_SECOND:
                    clientTypeName = context.getResources().getString(R.string.nav_wechat);
                    break;
                default:
                    break;

            }

            return String.format(context.getResources().getString(R.string.client_type_form), clientTypeName);
        }
        return "";
    }


    public static boolean isGroupQrResult(String result) {
        // The substring test avoids parsing most inputs. The text must still parse as a JSON
        // object with a top-level groupShare key, so a string that only mentions the word returns
        // false.
        if (!TextUtils.isEmpty(result) && result.contains("groupShare")) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("groupShare")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //文件快传二维码（FileTransferWifiConnectFragment.initQrCode）
    public static boolean isFileTransferQrResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Requires a JSON object with host and name keys and a port of 52330; optInt gives 0
            // for a missing port, so such a code is rejected, and text that is not JSON returns
            // false through the catch.
            return object.has("host") && object.has("name") && object.optInt("port") == 52330;
        } catch (Exception e) {
            return false;
        }
    }

    //下一步(不做处理，预留开发)
    public static void nextAction(FragmentActivity activity) {
    }

}
