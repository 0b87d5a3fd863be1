/*
 * Static helpers that apply a user's setting changes (theme, font size, language, navigation menu)
 * and refresh cached permission and language-label data. Most follow one pattern: run the work
 * through RxJava bound to the activity's lifecycle, then on success clear TaskInfoManager's
 * pending task ids, post RefreshPage on EventBus, and finish the activity unless it is
 * MainActivity. A language switch is a chain: setDefaultLanguage calls the server,
 * dealWithLanguageData rewrites caches and preferences, and resetHomePageCache reloads the home
 * config, i18n data and IM labels in order. multiLanguageCacheRefresh reloads em and IM labels and
 * reports through a callback.
 */
package com.zalmevel.app.businesskit.task;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.module.language.cache.ImMultiLanguageCacheManager;
import com.zalmevel.app.businesskit.module.language.model.LanguageDataBean;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.me.ui.fragment.MultiLanguageFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.ThemeMapper;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.util.AddressBookHelper;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;
import com.zalmevel.app.businesslib.util.AuthorizationManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.i18n.I18nManager;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.utils.AuthorizationNetManager;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.authorization.AuthorizationBasicManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state of its own; every member is static, and shared state lives in the managers,
 * caches and SharedPreferences keys it reads and writes.
 */
public class SettingUtils {

    public static void settingsProperty() {
        // Subscribes with no consumers, so whatever getInitInfo produces is used only through that
        // request's own side effects.
        CommonRequestHelper.getHelper().getInitInfo()
                .subscribe();
    }

    /**
     * 刷新权限规则
     *
     * @param activity
     */
    public static void refreshRule(Activity activity) {

        /* 刷新当前用户的权限规则 */
        AuthorizationNetManager.getInstance().getAuthRuleListFromServer()
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) activity))
                .subscribe(authRuleDataList -> {
                    // The rule request and the employee request below are subscribed
                    // independently, so they run side by side with no ordering. Both cast the
                    // activity to LifecycleOwner, which throws ClassCastException for an activity
                    // that is not one. A null rule list leaves the previously stored rules in
                    // place.
                    if (authRuleDataList != null) {
                        AuthorizationBasicManager.getInstance().setAuthRuleList(authRuleDataList);
                    }
                });



        /* 从服务端从拉取当前用户登录账号和手机号 */
        AuthorizationManager.getInstance().getCurrentSimpleEmployee()
                .compose(RxThreadUtils.singleToMain())
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) activity))
                .subscribe(employeeData -> {
                    // A null result keeps the previous account, mobile and job number; otherwise
                    // all three are overwritten together.
                    if (employeeData != null) {
                        AuthorizationBasicManager.getInstance().setLoginAccount(employeeData.getLoginAccount());
                        AuthorizationBasicManager.getInstance().setMobile(employeeData.getMobile());
                        AuthorizationBasicManager.getInstance().setJobNum(employeeData.getJobNum());
                    }
                });
    }


    public static void syncAddBookData() {
        // The progress text is looked up by id, with the inline string as the fallback when no
        // localized label exists.
        AddressBookHelper.getInstance().syncDataFromNet(LanguageUtil.getTextFromId("182588", "同步中，请稍等"));
    }

    public static void setAppTheme(Activity activity, ThemeConfigData appTopic) {

        // appTopic must be non-null, because its id is read before any request is made.
        ThemeManager.getInstance().setTheme(appTopic.getId())
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) activity))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // On success the steps run in order: drop pending task ids, map the raw
                        // data to a config, cache the raw data, install the config instance,
                        // broadcast RefreshPage, then close the settings screen. MainActivity is
                        // never finished, since it is the page being refreshed.
                        if (isSuccess) {
                            //当前缓存任务任务
                            TaskInfoManager.getInstance().getToBeExecutedTaskIds().clear();
                            ThemeConfigInfo configInfo = ThemeMapper.transformThemeConfigData(appTopic);
                            ThemeManager.cachedThemeData(appTopic);

                            ThemeManager.setThemeConfigInstance(configInfo);
                            EventBus.getDefault().post(new RefreshPage());
                            if (!(activity instanceof MainActivity)) {
                                activity.finish();
                            }
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId(activity, "40316", "设置失败"));
                        }
                    }
                }, e -> {
                    // Errors from setTheme only show a toast and print the trace; the theme state
                    // is left untouched.
                    AppToast.toastShort(LanguageUtil.getTextFromId(activity, "40317", "接口异常"));
                    e.printStackTrace();
                });
    }

    public static void setDefaultFontSize(int selectedIndex, Activity activity) {
        // Choosing the index that is already current does nothing: no refresh is posted and the
        // activity stays open.
        if (TextFontUtil.getCurrentIndex() != selectedIndex) {
            //当前缓存任务任务
            TaskInfoManager.getInstance().getToBeExecutedTaskIds().clear();
            TextFontUtil.setCurrentIndex(selectedIndex);
            // The flag is only ever switched on here, never off.
            if (!TextSizeSettingFragment.hasSetIndex()) {
                TextSizeSettingFragment.setIndex(true);
            }
            EventBus.getDefault().post(new RefreshPage());
            //延时关闭
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!(activity instanceof MainActivity)) {
                        activity.finish();
                    }

                }
            }, 2000);
        }
    }

    public static void setDefaultLanguage(final String langId, final String langType, FragmentActivity activity) {
        // 判断是否选中的是自己的语言，以判断是否要进行后续操作
        if (langId.equals(SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID"))) {
            return;
        }

        // The stored language_version is sent as the version parameter along with a fixed
        // isReturnData of "1".
        final String mLastVersion = SharedPreferencesUtil.getString(activity, "language_version");
        final String isReturnData = "1";

        AppRxTask.doWork(new AppCommonCallback<String>() {
                    @Override
                    public String doWork() throws Exception {
                        // Runs inside AppRxTask's worker and returns the raw response body;
                        // observableToMain then delivers it on the main thread.
                        return EmOkHttp.get()
                                .url(NewAPIConst.updateUserLangApi)
                                .addParams("langid", langId)
                                .addParams("langtype", langType)
                                .addParams("isReturnData", isReturnData)
                                .addParams("module", "em")
                                .addParams("secmodule", "em-app")
                                .addParams("version", mLastVersion)
                                .build()
                                .execute();
                    }
                })
                .compose(RxThreadUtils.observableToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(activity))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The response is handled after a 100 ms post on a Handler, not directly
                        // in the callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dealWithLanguageData(result, langId, "", activity);
                            }
                        }, 100);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The failure text comes from the localized label formatted with the
                        // exception message.
                        AppToast.toastShort(
                                String.format(LanguageUtil.getTextFromId("68247", "切换失败，原因为："), e.getMessage()));
                    }
                });
    }

    /**
     * 切换语言
     *
     * @param result
     * @param langId
     * @param langName
     * @param activity
     */
    private static void dealWithLanguageData(String result, String langId, String langName, FragmentActivity activity) {
        // This is cleared before the response is parsed, so it is emptied even when the switch
        // later fails.
        AppCacheUtils.putString("KEY_QUICK_SET_MENU_DATA", "");

        try {
            if (!TextUtils.isEmpty(result)) {
                LanguageDataBean bean = GsonUtil.getObject(result, LanguageDataBean.class);
                // Only code 200 switches the language; any other code shows bean.msg. Parse errors
                // and null fields throw and are caught below, where they are only printed.
                if (200 == bean.code) {
                    TaskInfoManager.getInstance().getToBeExecutedTaskIds().clear();
                    LanguageDataBean.LanguageData data = bean.data;
                    String langv = data.labelv;
                    // The chat menu, user cache, resource cache, i18n file cache and address-book
                    // versions are wiped so they are rebuilt under the new language.
                    AppCacheUtils.putString("KEY_EXTRA_CHAT_MENU_LIST", "");
                    AppCache.removeUserCache();
                    ResourceCache.clear();
                    I18nManager.clearFileCache();
                    clearSp();
                    // These keys are the ones setDefaultLanguage and multiLanguageCacheRefresh
                    // read on later calls, so they must hold the new version and id.
                    SharedPreferencesUtil.saveData(activity, "language_version", langv);
                    SharedPreferencesUtil.saveData(activity, "languageID", langId);
                    SharedPreferencesUtil.saveData(activity, "languageName", langName);
                    AppCacheUtils.putString(CacheType.DEFAULT, "languageTypeNew", data.langtype);
                    // Old labels for langId are cleared before the new label JSON is saved under
                    // the same id.
                    LanguageUtil.clearMultiLanguageCacheData(langId);
                    LanguageUtil.saveMultiLanguageCacheData(data.label.toString(), langId);
                    MultiLanguageFragment.initClassicsHeaderData();
                    SecurityUtils.setIgnoreChange(true);

                    // Reloading the home page and finishing the activity happen only on this
                    // success path.
                    resetHomePageCache(activity);
                } else {
                    AppToast.toastShort(
                            String.format(LanguageUtil.getTextFromId("68247", "切换失败，原因为："), bean.msg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a 10 ms post, concatArray runs the three completables one after another, each starting
     * when the previous one completes. An error at any step skips the rest and the success action,
     * so there is no IM re-login, no refresh and no finish; the error is only printed.
     */
    private static void resetHomePageCache(FragmentActivity activity) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Completable.concatArray(
                                HomePageManager.getInstance().resetHomePageConfigCache().ignoreElement(),
                                I18nManager.initialize(),
                                getImMultiLanguageData()
                        )
                        .as(RxLifecycleUtils.autoBindLifecycle(activity))
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                // IM login params are reset with a new TokenRequest, choosing the
                                // test server when Utils.isDevelop() is true and the product
                                // server otherwise.
                                WeaverIMClient.getInstance().setLoginParams(LoginClient.getLoginCid(), LoginClient.getLoginUid(),
                                        TokenRequest.newInstance(), Utils.isDevelop() ? ImServerType.test : ImServerType.product);
                                EventBus.getDefault().post(new RefreshPage());
                                // The screen is closed 500 ms after RefreshPage is posted, and
                                // only when it is not MainActivity.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!(activity instanceof MainActivity)) {
                                            activity.finish();
                                        }
                                    }
                                }, 500);
                            }
                        }, Throwable::printStackTrace);
            }
        }, 10);
    }

    private static Completable getImMultiLanguageData() {
        return Completable.create(emitter -> {
                    // Both keys append the login cid and uid, so the IM label version and id are
                    // kept per account.
                    String im_language_version = SharedPreferencesUtil.getString(UtilContext.getApp(), "im_language_version" + LoginClient.getLoginCid() + LoginClient.getLoginUid());
                    String im_language_ID = SharedPreferencesUtil.getString(UtilContext.getApp(), "im_language_ID" + LoginClient.getLoginCid() + LoginClient.getLoginUid());
                    if (!TextUtils.isEmpty(im_language_ID)) {
                        // The local copy is loaded into memory before the request, so labels are
                        // available even if the network call fails.
                        LanguageDataBean cacheFromLocal = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_language_ID);
                        if (cacheFromLocal != null) {
                            ImMultiLanguageCacheManager.getInstance().cache2Memory(cacheFromLocal);
                        }
                    }
                    // The request is sent even when the id or version is empty. Because this runs
                    // inside Completable.create, an exception thrown here is routed to onError and
                    // stops the concat chain.
                    LanguageDataBean languageDataBeanRx = EmOkHttp.get()
                            .url(NewAPIConst.getModuleLabelsApi)
                            .addParams("module", "im")
                            .addParams("langId", im_language_ID)
                            .addParams("version", im_language_version)
                            .build()
                            .executeReturnBean(LanguageDataBean.class);

                    // On code 200 the new labels go to memory and disk under the old version and
                    // id values. Otherwise the local copy is reloaded, so the completable still
                    // completes.
                    if (languageDataBeanRx != null && languageDataBeanRx.code == 200) {
                        ImMultiLanguageCacheManager.getInstance().cache2MemoryAndLocal(languageDataBeanRx, im_language_version, im_language_ID);
                    } else {
                        LanguageDataBean cacheFromLocal = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_language_ID);
                        if (cacheFromLocal != null) {
                            ImMultiLanguageCacheManager.getInstance().cache2Memory(cacheFromLocal);
                        }
                    }
                    emitter.onComplete();
                }
        ).compose(RxThreadUtils.completableToMain());
    }

    /**
     * 清除通讯录部门、人员版本及最后更新时间
     */
    private static void clearSp() {
        // Blanks both address-book version strings and zeroes the last-update time. It is called
        // only while a language switch is being applied.
        AppCacheUtils.putString("KEY_LOCAL_DEPARTMENT_VERSION", "");
        AppCacheUtils.putString("KEY_lOCAL_BOOK_VERSION", "");
        AppCacheUtils.putLong("KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME", 0);
    }

    /* 导航栏首页配置刷新 */
    public static void navigationBarRefresh(Activity activity) {
        // true is passed to getHomePageMenuConfig. Success and error both call
        // requestSuccess(true), so the refresh and finish happen whatever the result.
        HomePageManager.getInstance().getHomePageMenuConfig(true).toObservable()
                .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) activity))
                .subscribe((HomePageMenuConfigInfo homePageMenuConfigInfo) -> {
                    requestSuccess(true, activity);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        requestSuccess(true, activity);
                    }
                });
    }

    private static void requestSuccess(boolean isSuccess, Activity activity) {
        // Same completion steps as setAppTheme: drop pending tasks, post RefreshPage, then finish
        // any activity other than MainActivity.
        if (isSuccess) {
            //当前缓存任务任务
            TaskInfoManager.getInstance().getToBeExecutedTaskIds().clear();
            EventBus.getDefault().post(new RefreshPage());
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
        }
    }

    /**
     * 多语言缓存数据刷新
     **/
    public static void multiLanguageCacheRefresh(CommonCallback<Boolean, Throwable> callback) {
        // The em version and id are read once on the calling thread and captured by the worker
        // below.
        final String emVersion = SharedPreferencesUtil.getString(UtilContext.getApp(), "language_version");
        final String em_languid = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");

        Flowable<LanguageDataBean> languageDataBeanRxEm = AppRxTask.doWorkSingle(new AppCommonCallback<LanguageDataBean>() {
            @Override
            public LanguageDataBean doWork() throws Exception {
                if (!TextUtils.isEmpty(em_languid)) {
                    // Local labels are pushed into the in-memory map first, so lookups work before
                    // or without the network response.
                    LanguageUtil.setMultiLanguageCacheDataToHashMap(UtilContext.getApp(), em_languid);
                }
                LanguageDataBean languageDataBeanRx = null;
                // Network and parse errors are printed and leave the result null instead of
                // failing the stream.
                try {
                    languageDataBeanRx = EmOkHttp.get()
                            .url(NewAPIConst.getModuleLabelsApi)
                            .addParams("module", "em")
                            .addParams("secmodule", "em-app")
                            .addParams("langId", em_languid)
                            .addParams("version", emVersion)
                            .build()
                            .executeReturnBean(LanguageDataBean.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (languageDataBeanRx == null) {
                    // With no response, an empty bean is returned only if local detail data exists
                    // for the id; otherwise null is returned.
                    if (!TextUtils.isEmpty(LanguageUtil.getLangDetailListData(em_languid))) {
                        languageDataBeanRx = new LanguageDataBean();
                    }
                } else {
                    // A response of any code is passed on: langtype is stored when data is
                    // present, and saveMultiLanguageData applies its own code-200 check.
                    if (languageDataBeanRx.data != null) {
                        AppCacheUtils.putString(CacheType.DEFAULT, "languageTypeNew", languageDataBeanRx.data.langtype);
                    }
                    SettingUtils.saveMultiLanguageData(languageDataBeanRx, emVersion, em_languid);
                }
                return languageDataBeanRx;
            }
        })
                .compose(RxThreadUtils.singleToMain())
                .toFlowable()
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLog.e("requestDatas", "doOnError");
                    }
                });


        // IM keys are per account (cid + uid) and are read before either flowable is subscribed.
        String im_language_version = SharedPreferencesUtil.getString(UtilContext.getApp(), "im_language_version" + LoginClient.getLoginCid() + LoginClient.getLoginUid());
        String im_language_ID = SharedPreferencesUtil.getString(UtilContext.getApp(), "im_language_ID" + LoginClient.getLoginCid() + LoginClient.getLoginUid());

        Flowable<LanguageDataBean> languageDataBeanRxIm = AppRxTask.doWorkSingle(new AppCommonCallback<LanguageDataBean>() {
            @Override
            public LanguageDataBean doWork() throws Exception {
                if (!TextUtils.isEmpty(im_language_ID)) {
                    LanguageDataBean cacheFromLocal = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_language_ID);
                    if (cacheFromLocal != null) {
                        ImMultiLanguageCacheManager.getInstance().cache2Memory(cacheFromLocal);
                    }
                }
                LanguageDataBean languageDataBeanRx = EmOkHttp.get()
                        .url(NewAPIConst.getModuleLabelsApi)
                        .addParams("module", "im")
                        .addParams("langId", im_language_ID)
                        .addParams("version", im_language_version)
                        .build()
                        .executeReturnBean(LanguageDataBean.class);
                // On a non-200 or null response the local copy becomes the result. If that is also
                // missing, an empty bean is returned, so this source never yields null.
                if (languageDataBeanRx != null && languageDataBeanRx.code == 200) {
                    ImMultiLanguageCacheManager.getInstance().cache2MemoryAndLocal(languageDataBeanRx, im_language_version, im_language_ID);
                } else {
                    languageDataBeanRx = ImMultiLanguageCacheManager.getInstance().getCacheFromLocal(im_language_ID);
                    if (languageDataBeanRx != null) {
                        ImMultiLanguageCacheManager.getInstance().cache2Memory(languageDataBeanRx);
                    }
                }
                if (languageDataBeanRx == null) {
                    languageDataBeanRx = new LanguageDataBean();
                }
                return languageDataBeanRx;
            }
        })
                .compose(RxThreadUtils.singleToMain())
                .toFlowable();

        // The em source runs first and then IM. concatArrayDelayError holds an em error until IM
        // has finished, then reports it through onFail. The callback gets onSuccess(true) only
        // when both sources complete, and a null callback is skipped.
        Flowable.concatArrayDelayError(languageDataBeanRxEm, languageDataBeanRxIm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>() {

                    @Override
                    public void onSuccess(Object languageDataBean) {
                        // Called once for each emitted bean and only logs its class.
                        AppLog.e("SettingUtils", "onSuccess " + languageDataBean.getClass());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        AppLog.e("SettingUtils", "onComplete()");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppLog.e("SettingUtils", "onFail");
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }
                });
    }

    /**
     * 存储下载下来的多语言数据
     *
     * @param bean
     */
    private static void saveMultiLanguageData(LanguageDataBean bean, String version, String language_id) {
        // Only code 200 is applied. The stored pair is compared with the response pair as joined
        // strings. For example, stored version "12" with id "7" gives "127", and a response with
        // labelv "12" and langid "7" also gives "127", so the labels are loaded from local storage
        // and the response is not parsed.
        if (bean != null && 200 == bean.code) {
            LanguageDataBean.LanguageData data = bean.data;
            String langv = data.labelv;
            String jsonObjectLanguageID = data.langid;
            String combineSaveVersion = version + language_id;//当前版本
            String combineJsonVersion = langv + jsonObjectLanguageID;//将要保存的版本

            //当前请求下来的无数据，其实不需要解析，直接取本地数据即可
            if (!TextUtils.isEmpty(combineSaveVersion) && combineSaveVersion.equals(combineJsonVersion)) {
                LanguageUtil.setMultiLanguageCacheDataToHashMap(UtilContext.getApp(), jsonObjectLanguageID);
                MultiLanguageFragment.initClassicsHeaderData();
                return;
            }
            JsonObject jsonObject = data.label;
            // Preferences and the label cache are updated only for a non-empty label object. An
            // empty one keeps the old data, but the header data is still re-initialized.
            if (jsonObject != null && !jsonObject.entrySet().isEmpty()) {
                SharedPreferencesUtil.saveData(UtilContext.getApp(), "language_version", langv);
                SharedPreferencesUtil.saveData(UtilContext.getApp(), "languageID", jsonObjectLanguageID);
                SharedPreferencesUtil.saveData(UtilContext.getApp(), "KEY_MULTI_LAN_ATTEND_DATA", jsonObject.toString());
                LanguageUtil.saveMultiLanguageCacheData(jsonObject.toString(), jsonObjectLanguageID);
            }
            MultiLanguageFragment.initClassicsHeaderData();
        }
    }

    public static String getCookie(String url) {
        String cookie = null;
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
            // A null or empty url falls back to NewAPIConst.HOST. Any exception from CookieManager
            // yields null.
            if (TextUtils.isEmpty(url)) {
                url = NewAPIConst.HOST;
            }
            cookie = cookieManager.getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * 获取个人保护的数据：
     *
     * @return 1、OpenFinger_锁屏间隔 //开启指纹
     * 2、OpenFace_锁屏间隔  // 开启面容
     * 3、OpenPattern_锁屏间隔 //开启手势
     * 4、No_0 //未开启
     */
    public static String getPersonalProtectionInfo() {
        // The checks run in the order pattern, finger, face, so the first one enabled wins. For
        // example, with a 5-minute interval and both pattern and finger on, the result is
        // "OpenPattern_5". When none is enabled, or any call throws, the result is "No_0".
        String noPrpt = "No_0";
        try {
            int mins = SecurityUtils.getLockInterval();
            if (SecurityUtils.isOpenPattern()) {
                return "OpenPattern_" + mins;
            }

            if (SecurityUtils.isOpenFinger()) {
                return "OpenFinger_" + mins;
            }

            if (SecurityUtils.isOpenFace()) {
                return "OpenFace_" + mins;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return noPrpt;
        }
        return noPrpt;
    }

}
