/*
 * The server is asked whether a newer app version exists, and the update dialog is shown when
 * there is one. Every checkUpdate overload ends in the seven-argument one. It sends a GET with
 * device details, plus login codes when logged in. The response is parsed as JSON, or
 * RSA-decrypted and then parsed, and a "500" code is retried once against NewAPIConst.updateApi.
 * The result is cached and then goes either to the caller's JSONCallback or to dealWithData, which
 * uses hasNewVersion to choose between showing the dialog and reporting that none was shown. The
 * shared helper keeps the dialog, versionListener and timedTaskCallback fields between calls.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.service.SilentDownloadService;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.GetPrivacyInfoUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 版本升级帮助类
 */
public class UpdateHelper {

    /**
     * This is created on the first getHelper call and reused afterwards, so the fields below carry
     * over from one check to the next.
     */
    private static UpdateHelper helper;

    /**
     * This holds the last update dialog built, and dealWithData dismisses it before building a new
     * one.
     */
    private Dialog dialog;

    /**
     * dealWithData reads this field rather than the versionListener parameter of checkUpdate, so a
     * listener set by an earlier call is still told later.
     */
    private GetNewVersionHelper.VersionDialogListener versionListener;
    /**
     * Only the TimedTaskCallback overload sets this, and nothing here clears it, so later checks
     * keep calling it.
     */
    private TimedTaskCallback timedTaskCallback;

    public static UpdateHelper getHelper() {
        if (helper == null) {
            helper = new UpdateHelper();
        }
        return helper;
    }
    public void checkUpdate(final Activity activity, boolean  b){
        // Here b is isOpenToast, which shows a toast when no new version is found.
        checkUpdate(activity,null,null,b,null,false);
    }
    public void checkUpdate(final Activity activity, TimedTaskCallback timedTaskCallback){
        this.timedTaskCallback = timedTaskCallback;
        checkUpdate(activity,null,null,false,null,false);
    }

    public void checkUpdate(final Activity activity,boolean  b,String url, final JSONCallback callback){
        checkUpdate(activity, callback,null,b,url,false);
    }
    public void checkUpdate(final Activity activity) {
        checkUpdate(activity, null,null,false,null,false);
    }
    public void checkUpdate(final Activity activity, GetNewVersionHelper.VersionDialogListener versionListener,boolean isMainAutoCheckUpdate) {
        this.versionListener = versionListener;
        checkUpdate(activity, null, versionListener,false,null,isMainAutoCheckUpdate);
    }

    public void checkUpdate(final Activity activity, final JSONCallback callback) {
        checkUpdate(activity, callback,null,false,null,false);
    }

    public void checkUpdate(final Activity activity, final JSONCallback callback, GetNewVersionHelper.VersionDialogListener versionListener, boolean isOpenToast, String url,boolean isMainAutoCheckUpdate) {
        checkUpdate(activity,callback,versionListener,isOpenToast,url,false,isMainAutoCheckUpdate);
    }
    public void checkUpdate(final Activity activity, final JSONCallback callback, GetNewVersionHelper.VersionDialogListener versionListener, boolean isOpenToast, String url,boolean isAbout,boolean isMainAutoCheckUpdate) {
        // Test accounts skip the check completely, and no callback or listener is told.
        if (Utils.isTestAccount()) return;
        String tk_code = "";
        String ck_code = "";
        String uk_code = "";
        try {
            // If the getter or the encoding throws, for example on a null value, the code stays
            // "".
            tk_code = URLEncoder.encode(LoginClient.getTenantKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ck_code = URLEncoder.encode(LoginClient.getLoginCid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uk_code = URLEncoder.encode(LoginClient.getLoginUid());
        } catch (Exception e) {
            e.printStackTrace();
        }

		String tempSaveUrl = "";
        // A caller-supplied url wins. Otherwise the URL depends on the login state, and
        // NewAPIConst.updateApi is used when that constant is empty.
        if(StringUtil.isEmpty(url)) {
            String tempUrl = "";
            if (LoginClient.hasLogin()) {
                tempUrl = NewAPIConst.afterLoginUpdateUrl;
            } else {
                tempUrl = NewAPIConst.beforLoginUpdateUrl;
            }
            if(StringUtil.isEmpty(tempUrl)) {
                tempUrl = NewAPIConst.updateApi;
            }
			tempSaveUrl = tempUrl;
        } else {
			tempSaveUrl = url;
		}
        GetBuilder builder = EmOkHttp.get().url(tempSaveUrl);
        builder.addParams("mobileForce", "1").addParams("clientid", Utils.getUpdateId(activity)).addParams("adpn", activity.getPackageName()).
                addParams("model", URLEncoder.encode(Build.MODEL)).addParams("clientOSVersion", URLEncoder.encode(Build.VERSION.SDK)).
                addParams("appVersion", Utils.getVersion()).addParams("clientVersion", Utils.getVersion());
        // The tenant and login codes are sent only for a logged-in user, and they are "" if
        // encoding failed above.
        if (LoginClient.hasLogin()) {
            builder.addParams("tk", tk_code).addParams("ck", ck_code).addParams("uk", uk_code);
        }

        // This final copy lets the callback check whether the request already went to updateApi.
        final String finalTempSaveUrl1 = tempSaveUrl;
        builder.build().enqueue(new StringCallback(){
            @Override
            public void onError(NetException error) {
                // On a network error the callback, the listener and timedTaskCallback are all
                // told.
                if (callback != null)
                    callback.onError(error);
                if (versionListener != null)
                    versionListener.onEnd();
                if (timedTaskCallback != null) {
                    timedTaskCallback.withoutUpdateDialog();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                // If the activity is gone, only timedTaskCallback is told.
                if (ActivityUtils.isActivityAlive(activity)) {
                    AppLog.i("TTTTTTTTTT","checkUpdate");
                    try {

                        JSONObject obj = new JSONObject();

                        boolean isDealDataFailed = false;

                        try {
                            obj = new JSONObject(response);
                            String code = StringUtil.getDataFromJson(obj, "code");
                            // A "500" from any URL other than updateApi is retried against
                            // updateApi. A 500 from updateApi ends here, so there is at most one
                            // retry. The retry uses the four-argument overload, so it runs with no
                            // versionListener parameter and with isAbout and isMainAutoCheckUpdate
                            // false.
                            if ("500".equals(code)) {
                                if (!finalTempSaveUrl1.equals(NewAPIConst.updateApi)) {
                                    checkUpdate(activity,isOpenToast,NewAPIConst.updateApi,callback);
                                } else {
                                    if (callback != null)
                                        callback.onResponse(obj, id);
                                    if (versionListener != null)
                                        versionListener.onEnd();
                                    if (timedTaskCallback != null) {
                                        timedTaskCallback.withoutUpdateDialog();
                                    }
                                }
                                return;
                            }
                        } catch (Exception ex) {
                            // Any parse failure, not only a missing "500", marks the body as
                            // needing decryption.
                            isDealDataFailed = true;
                        }

                        // response that is not plain JSON is RSA-encrypted
                        if (isDealDataFailed) {
                            String key = GetPrivacyInfoUtils.stringGetKey();
                            String txt = AppEncrptyUtils.rsaSegmentDecrypt(response, key);
                            obj = new JSONObject(txt);
                        }
                        // Both flags are false here, so the ignore and delay rules and their cache
                        // writes in hasNewVersion also run at this point, before dealWithData runs
                        // them again.
                        AppCacheUtils.putBoolean(CacheType.SERVER_KEY, "KEY_IS_HAVE_NEW_VERSION",
                                UpdateHelper.getHelper().hasNewVersion(obj));
                        AppCacheUtils.putString(CacheType.SERVER_KEY, "KEY_UPDATE_INFO", obj.toString());
                        // Without a callback, dealWithData decides about the dialog. With a
                        // callback, the caller gets the object and the listeners hear that no
                        // dialog was shown.
                        if (callback == null)
                            dealWithData(activity, obj, isOpenToast, isAbout,isMainAutoCheckUpdate);
                        else {
                            callback.onResponse(obj, id);
                            if (versionListener != null)
                                versionListener.onEnd();
                            if (timedTaskCallback != null) {
                                timedTaskCallback.withoutUpdateDialog();
                            }
                        }
                    } catch (Exception ex) {
                        // On a parse or decryption failure, timedTaskCallback and versionListener
                        // are told. The callback is not.
                        if (versionListener != null)
                            versionListener.onEnd();
                        if (timedTaskCallback != null) {
                            timedTaskCallback.withoutUpdateDialog();
                        }
                        ex.printStackTrace();
                    }
                } else {
                    if (timedTaskCallback != null) {
                        timedTaskCallback.withoutUpdateDialog();
                    }
                }
            }
        });
    }

    /**
     * This uses isAbout and isMainAutoCheckUpdate both false, so the update_notice ignore rules
     * apply.
     */
    public boolean hasNewVersion(final JSONObject obj){
        return hasNewVersion(obj,false,false);
    }

    /**
     * It returns false when "version" is empty, or when an automatic main check meets
     * isMainUpdate=0 in the url. Unless the url has clearUpdateSetting=1 or isAbout is set,
     * config.update_notice may suppress the result. Otherwise the server and current versions are
     * compared.
     */
    public boolean hasNewVersion(final JSONObject obj,boolean isAbout,boolean isMainAutoCheckUpdate) {
        try {
            String newVersion = StringUtil.getDataFromJson(obj, "version");
            if (StringUtil.isEmpty(newVersion)) {
                return false;
            }
            String currentVersion = Utils.getVersion();
            String url = StringUtil.getDataFromJson(obj, "url");
            String cType = StringUtil.getDataFromJson(obj, "cType");

            if (isMainAutoCheckUpdate) {
                if (url.contains("isMainUpdate=0")) {
                    return false;
                }
            }

            if (!url.contains("clearUpdateSetting=1") && !isAbout) {
                try {
                    // In mode 1 a version the user ignored is kept per login id as JSON, and an
                    // identical server version returns false. An empty record makes new
                    // JSONObject("") throw, which skips straight to the comparison.
                    if ("1.0".equals(AppApplication.config.update_notice) || "1".equals(AppApplication.config.update_notice)) {

                        String cache = AppCacheUtils.get(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE" + LoginClient.getLoginCid(), "");
                        JSONObject cacheJsonObject = new JSONObject(cache);
                        String cacheVerson = cacheJsonObject.optString("version");
                        AppCacheUtils.putLong(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE_TIME" + LoginClient.getLoginCid(), 0);
                        // The empty branch means the version was not ignored, so checking
                        // continues.
                        if (TextUtils.isEmpty(cacheVerson)
                                || TextUtils.isEmpty(newVersion)
                                || !cacheVerson.equals(newVersion)) {
                        } else {
                            return false;
                        }
                    } else if ("2.0".equals(AppApplication.config.update_notice) || "2".equals(AppApplication.config.update_notice)) {
                        // In mode 2 the ignored-version record is cleared, and updates are held
                        // back for update_notice_delay whole days after the stored ignore time,
                        // where 0 means never ignored.
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE" + LoginClient.getLoginCid(), "");
                        Long cache_time = AppCacheUtils.get(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE_TIME" + LoginClient.getLoginCid(), 0l);
                        long time = System.currentTimeMillis();
                        String delay = AppApplication.config.update_notice_delay;
                        if (!TextUtils.isEmpty(delay) && cache_time != 0) {

                            // With delay "3" and an ignore 2 days ago, 2 < 3 returns false. From
                            // day 3 on checking continues, and "2.5" counts as 2 days.
                            long delayDays = Double.valueOf(delay).intValue();
                            long daysSinceIgnore = (time - cache_time) / (1000 * 60 * 60 * 24);
                            if (daysSinceIgnore < delayDays) {
                                /*
                                 * 未到延迟时效不更新
                                 * */

                                return false;
                            }
                        }
                    } else {
                        // Any other mode clears both ignore records, so an earlier ignore stops
                        // having an effect.
                        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE" + LoginClient.getLoginCid(), "");
                        AppCacheUtils.putLong(CacheType.DEFAULT, "KEY_HAS_CLICK_IGNORE_TIME" + LoginClient.getLoginCid(), 0l);
                    }
                } catch (Exception e) {
                    // A failure in this block only skips suppression, and the version comparison
                    // below still runs.
                    e.printStackTrace();
                }
            }

                // In cType 2 any string difference counts as new, even a server version lower than
                // the current one.
                if ("2".equals(cType) || url.contains("cType=2")) {
                    if (!newVersion.equals(currentVersion)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Compares numeric segments left to right, so "1.10.0" is newer than "1.9.5"
                    // because 10 > 9. Equal versions return false. A non-numeric segment throws
                    // and leads to false. A segment missing from the current version counts as 0.
                    String[] newVersionNumber = newVersion.split("\\.");
                    String[] currentVersionNumber = currentVersion.split("\\.");
                    // The loop runs only over the server's segments, so extra segments in the
                    // current version are not looked at: "1.2" against "1.2.1" returns false.
                    for (int i = 0; i < newVersionNumber.length; i++) {
                        int newV = Integer.valueOf(newVersionNumber[i]);
                        int currentV = i < currentVersionNumber.length ? Integer.valueOf(currentVersionNumber[i]) : 0;
                        if (newV > currentV) {
                            return true;
                        } else if (currentV > newV) {
                            break;
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        return false;
    }

    public void dealWithData(final Activity activity, final JSONObject obj, boolean isOpenToast) {
        dealWithData(activity,obj,isOpenToast,false,false);
    }

    public void dealWithData(final Activity activity, final JSONObject obj, boolean isOpenToast,boolean isAbout,boolean isMainAutoCheckUpdate) {
        dealWithData(activity, obj, isOpenToast, isAbout, isMainAutoCheckUpdate, false);
    }

    /** isDownloaded: SilentDownloadService has fetched this version's package (KEY_SILENT_DOWNLOAD_PATH). */
    public void dealWithData(final Activity activity, final JSONObject obj, boolean isOpenToast,boolean isAbout,boolean isMainAutoCheckUpdate, boolean isDownloaded) {
        try {
            // hasNewVersion runs again here with the caller's flags, and its cache writes run
            // again too.
            if (hasNewVersion(obj,isAbout,isMainAutoCheckUpdate)) {
                    GetNewVersionHelper getNewVersionHelper = new GetNewVersionHelper(activity);
                    try {
                        // Any earlier dialog is dismissed first, so only the newest one stays in
                        // the field.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the download the dialog starts comes back here with the same check
                    SilentDownloadService.jsonObject = obj;
                    // These static fields are overwritten by each dialog shown here, so they hold
                    // only the latest response and flags.
                    SilentDownloadService.shouldToastNoVersion = isOpenToast;
                    SilentDownloadService.isAbout = isAbout;
                    SilentDownloadService.isMainAutoCheckUpdate = isMainAutoCheckUpdate;
                    // The cached download path is passed only when isDownloaded is true, and null
                    // otherwise.
                    String downloadedApk = isDownloaded ? AppCacheUtils.get(CacheType.DEFAULT, "KEY_SILENT_DOWNLOAD_PATH", "") : null;
                    dialog = getNewVersionHelper.buildNewVersionDialogForWebLog(obj, versionListener, downloadedApk);
                    Utils.setDialogGrayFromDialog(dialog);
                    dialog.show();
                    // The time the dialog was shown is stored under "updateDialogShowTime" in the
                    // default cache.
                    AppCacheUtils.putLong("updateDialogShowTime", System.currentTimeMillis());
                    if (timedTaskCallback != null) {
                        timedTaskCallback.showUpdateDialog();
                    }
            } else {
                    // The toast appears only when isOpenToast was requested. Its text comes from
                    // LanguageUtil with the update_no_new_version_remind string passed along.
                    if (isOpenToast)
                        AppToast.toastShort(LanguageUtil.getTextFromId(activity, "56725", activity.getString(R.string.update_no_new_version_remind)));

                // This is the field, so it may be a listener left from an earlier checkUpdate
                // call.
                if (versionListener != null) {
                    versionListener.onEnd();
                }
                if (timedTaskCallback != null) {
                    timedTaskCallback.withoutUpdateDialog();
                }
            }
        } catch (Exception ex) {
            // If dialog building or showing throws, the exception is printed, and any listener not
            // yet told is not told.
            ex.printStackTrace();
        }
    }

    /**
     * This is told whether a check ended with the update dialog shown or without it, for callers
     * that run checks on a timer.
     */
    public interface TimedTaskCallback {
        void showUpdateDialog();

        void withoutUpdateDialog();
    }
}
