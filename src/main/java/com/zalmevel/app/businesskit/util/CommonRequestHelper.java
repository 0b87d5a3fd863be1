/*
 * Loads the app's post-login server configuration, caches it, and copies it into static flags in
 * Constants, Config and AppApplication.config, plus key-value entries in AppCacheUtils.
 * commonRequest starts eleven requests at once, merges them with delayed errors, and reports
 * through one callback once they have all finished. Several fetchers follow the same pattern: call
 * the server, save the result with CacheAPI when it checks out, otherwise reload the last cached
 * copy, and then apply it. Other public entry points each start one chain on their own: message
 * settings, map keys, notification switches, invoice info and the passport host. Instance fields
 * keep what later getters, permission checks and dialogs read.
 */
package com.zalmevel.app.businesskit.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.model.GetMapSettingVo;
import com.zalmevel.app.businesskit.model.MapVo;
import com.zalmevel.app.businesskit.model.SearchConfig;
import com.zalmevel.app.businesskit.model.WXInvoiceVo;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment;
import com.zalmevel.app.businesskit.module.message.model.EntityConfigItem;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.businesslib.module.employee.client.result.WorkConditionConfigResult;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenuResult;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.InitBaseInfo;
import com.zalmevel.app.businesslib.result.initInfo.LocationInfoInit;
import com.zalmevel.app.businesslib.result.initInfo.PreviewInfo;
import com.zalmevel.app.businesslib.result.initInfo.SysConfigInfo;
import com.zalmevel.app.businesslib.result.initInfo.TeamConfigInfo;
import com.zalmevel.app.businesslib.result.msginfo.FileInfo;
import com.zalmevel.app.imkit.model.MessageOperationMenuResult;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.CorpConfig;
import com.zalmevel.app.imlib.callback.result.GetInstructionsResult;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.CfgVo;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.module.client.PreferenceClient;
import com.zalmevel.app.imlib.module.client.result.BaseResult;
import com.zalmevel.app.imlib.module.client.result.PreferenceSettingBean;
import com.zalmevel.app.imlib.module.client.result.PreferenceSettingItem;
import com.zalmevel.app.imlib.sdk.param.GetInstructionsParam;
import com.zalmevel.app.imlib.utils.CommonUseSearchUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.XiaoeAnswerUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.badges.IconBadgesHelper;
import com.zalmevel.app.util.bean.RemindConfig;
import com.zalmevel.app.util.bean.RemindSeqConfig;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.event.SearchConfigEvent;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.InterfaceCacheManager;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.maplocation.MapType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance, reached through getHelper, holds the last fetched data in instance fields.
 * Most applied settings are written straight to static holders in other classes instead.
 */
public class CommonRequestHelper {

    public static String TAG = "CommonRequestHelper";
    /**
     * Created lazily by getHelper and never replaced, so the fields below keep their values across
     * logins unless a clear method resets them.
     */
    private static CommonRequestHelper instance;
    /**
     * The constructor and clearAllData set this to an empty CorpConfig. The merged subscriber in
     * commonRequest passes over CorpConfig results.
     */
    private CorpConfig corpConfig;
    /**
     * Set from the InitBaseInfo result in commonRequest's subscriber. getInitBaseInfo fills in an
     * empty object when it is null, clearData sets it to null, and requestLocationPermission and
     * isFileCanPreview read it.
     */
    private InitBaseInfo initBaseInfo;
    /**
     * Starts from the copy persisted under KEY_MSG_INFO_SETTING and is replaced whenever
     * getMsgInfo parses a response. The DING permission checks and initGroupMaxLimit read it.
     */
    private GetMsgInfo mMsgInfo;
    /**
     * getDefaultMapSettingData sets this to null before each request. It stays null until a
     * map-settings response parses; resetGoogleKey and isNeedSetDefaultMap read it.
     */
    private GetMapSettingVo mMapSettingVo = null;//地图信息
    /**
     * Holds a link only when the server said to show it and the link was non-empty. clearAllData
     * empties it before each commonRequest.
     */
    private String mBirthdayUrl; //生日插件
    /**
     * A numeric string that isItemOpen parses into per-category notification switches. A null or
     * empty value means every category is open.
     */
    private String mSetNotice;

    /**
     * Starts with empty objects so the getters have something to return before any fetch. Message
     * info then comes from the JSON getMsgInfo last wrote, so permission checks work right after a
     * restart without waiting for the network.
     */
    private CommonRequestHelper() {
        corpConfig = new CorpConfig();
        mMsgInfo = new GetMsgInfo();
        AppLog.i("mMsgInfoTag", "CommonRequestHelper");
        // This key is shared with getMsgInfo, which writes the parsed data object to it on every
        // successful fetch.
        String json = AppCacheUtils.get(CacheType.DEFAULT, "KEY_MSG_INFO_SETTING", "");
        if (!TextUtils.isEmpty(json)) {
            AppLog.i("mMsgInfoTag", json);
            mMsgInfo = GsonUtils.fromJson(json, GetMsgInfo.class);
        }
    }

    /**
     * Double-checked lazy creation. The outer test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static CommonRequestHelper getHelper() {
        if (instance == null) {
            synchronized (TaskInfoManager.class) {
                if (instance == null) {
                    instance = new CommonRequestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs every startup configuration request together. resultCallback.onSuccess(true) fires once
     * all of them finish cleanly; otherwise onFail fires once after all have finished. With no
     * current activity it returns before subscribing and never calls the callback.
     */
    public void commonRequest(CommonCallback<Boolean, Throwable> resultCallback) {
        //清除公共数据
        clearAllData();
        Single<InitBaseInfo> initBaseInfoSingle = getInitInfo();
        Single<SearchConfig> searchConfigSingle = getSearchConfig();
        Single<List<EntityConfigItem>> chatQuickEntryConfigSingle = getChatQuickEntryConfig();
        Single<JSONObject> muiltIdentitySingle = getMutilIdentityInfo();
        Single<JSONObject> birthdaySingle = getBirthdayInfo();
        Single<MessageOperationMenuResult> messageOperationMenuSingle = getMessageOperationMenuList();
        Single<ChatOperationMenuResult> chatOperationMenuSingle = getChatOperationMenuList();
        // Raw-typed because the list mixes result types. The subscriber does not act on this
        // result.
        Single corpConfigSingle = WeaverIMClient.getInstance().getCorpConfig(LoginClient.getLoginCid(), 0);
        Single<RemindSeqConfig> remindSeqConfigSingle = getRemindSeqConfig();
        // Keys asked of the preference service, each mapped to null until the response supplies a
        // value. After the response, a null value means the server returned nothing for that key.
        final HashMap<String, String> preferenceSettingKeys = new HashMap<>();
        preferenceSettingKeys.put("chatCardColor", null);
        // Builds the request body from the key set; with the one key here it is
        // {"keys":["chatCardColor"]}.
        JSONObject preferenceJson = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            Set<String> set = preferenceSettingKeys.keySet();
            for (String key : set) {
                array.put(key);
            }
            preferenceJson.put("keys", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raw-typed like corpConfigSingle. The subscriber picks its result out by the
        // PreferenceSettingBean type.
        Single preferenceSettingSingle = PreferenceClient.getInstance().getPreferenceSetting(preferenceJson);
        Single<GetInstructionsResult> getInstructionsSingle = getInstructions();

        // Bound to the current activity's lifecycle, so the whole batch is tied to that screen
        // rather than to this long-lived helper.
        FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null) return;
        // The order of this list does not set the order of results. mergeDelayError emits each
        // value as its source finishes and holds any error until every source has ended.
        List<Single<?>> singles = Arrays.asList(
                searchConfigSingle, initBaseInfoSingle, chatQuickEntryConfigSingle, muiltIdentitySingle,
                birthdaySingle, messageOperationMenuSingle, chatOperationMenuSingle,
                corpConfigSingle, remindSeqConfigSingle, preferenceSettingSingle, getInstructionsSingle
        );
        // Each source already moves its result to the main thread, and observeOn here makes the
        // merged callbacks main-thread too. Every handler below therefore writes static state from
        // one thread.
        Single.mergeDelayError(singles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.autoBindLifecycle(activity))
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object bean) {
                        // Only two result types get extra handling here. The other requests
                        // applied their settings inside their own doWork before emitting.
                        if (bean != null) {
                            if (bean instanceof InitBaseInfo) {
                                // getInitInfo has already run setConfigAfterLogin by the time this
                                // arrives, so Config.no_application_badge is current for
                                // dealWithHWBadgeNumber.
                                initBaseInfo = (InitBaseInfo) bean;

                                // 服务端配置不显示应用角标时，清除华为手机角标
                                dealWithHWBadgeNumber();

                            } else if (!(bean instanceof CorpConfig) && bean instanceof PreferenceSettingBean) {
                                // Any exception while applying the color is printed and swallowed,
                                // so it cannot fail the merged stream.
                                try {
                                    PreferenceSettingBean preferenceSettingBean = (PreferenceSettingBean) bean;
                                    // A non-200 code leaves chatCardColor null, which sends
                                    // control to the local-cache branch below.
                                    if (preferenceSettingBean.getCode() == 200) {
                                        List<PreferenceSettingItem> preferenceItems = preferenceSettingBean.getData();
                                        if (preferenceItems != null && preferenceItems.size() > 0) {
                                            for (int i = 0; i < preferenceItems.size(); i++) {
                                                PreferenceSettingItem item = preferenceItems.get(i);
                                                String key = item.getConfigKey();
                                                // Items for keys that were not requested are
                                                // skipped, so extra server settings cannot enter the
                                                // map.
                                                if (preferenceSettingKeys.containsKey(key)) {
                                                    String value = item.getConfigValue();
                                                    preferenceSettingKeys.put(key, value);
                                                }
                                            }
                                        }
                                    }
                                    // Null here means the server had no color for this user.
                                    Constants.bubbleColor = preferenceSettingKeys.get("chatCardColor");
                                    //服务端偏好设置没有颜色时使用本地缓存的颜色
                                    if (Constants.bubbleColor == null) {
                                        // The local value is the color picked before the server
                                        // held it. A 9-character value with a leading "#ff" or
                                        // "#FF" loses that prefix: "#ff3366cc" becomes "#3366cc".
                                        // Values of other lengths are kept as they are.
                                        String pickColor = AppCacheUtils.get(CacheType.SERVER_USER_KEY, "KEY_BUBBLE_COLOR", "");
                                        if (pickColor != null && pickColor.length() == 9) {
                                            if (pickColor.startsWith("#ff")) {
                                                pickColor = pickColor.replace("#ff", "#");
                                            } else if (pickColor.startsWith("#FF")) {
                                                pickColor = pickColor.replace("#FF", "#");
                                            }
                                        }
                                        // A non-empty local color is uploaded. The local entry is
                                        // blanked only inside the success consumer, so a failed
                                        // upload keeps it for the next run.
                                        if (!TextUtils.isEmpty(pickColor)) {
                                            //将本地颜色同步到服务端
                                            PreferenceClient.getInstance().saveChatCardColor(pickColor).subscribe(new Consumer<BaseResult>() {
                                                // Runs only after the save call emits a result.
                                                @Override
                                                public void accept(BaseResult result) throws Exception {
                                                    //接口保存成功后，将之前设置置空
                                                    AppCacheUtils.putString(CacheType.SERVER_USER_KEY, "KEY_BUBBLE_COLOR", "");
                                                }
                                            });
                                            // Applied at once, without waiting for the upload.
                                            Constants.bubbleColor = pickColor;
                                            //缓存最新颜色
                                            Utils.saveNetPickColorToCache(Constants.bubbleColor);
                                        }
                                    } else {
                                        // Caches the server color so the next start has a local
                                        // copy.
                                        Utils.saveNetPickColorToCache(Constants.bubbleColor);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // With mergeDelayError, onComplete is reached only when no source failed.
                        super.onComplete();
                        AppLog.e(CommonRequestHelper.TAG, "onComplete");
                        resultCallback.onSuccess(true);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        AppLog.e(CommonRequestHelper.TAG, "onFail");
                        // Reached after every source has finished, even if only one of them
                        // failed.
                        resultCallback.onFail(throwable);
                    }
                });
    }

    /**
     * Sets the launcher badge count to zero only when the team config no_application_badge is "1"
     * and PushUtils.getSystem() reports "sys_emui". Errors are printed and ignored.
     */
    private void dealWithHWBadgeNumber() {
        try {
            String no_application_badge = Config.no_application_badge;
            if (!TextUtils.isEmpty(no_application_badge) && "1".equals(no_application_badge) &&
                    "sys_emui".equals(PushUtils.getSystem())) {
                IconBadgesHelper.setBadgeNum(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the reminder-switch list. A reply that is non-null, has data, code 200 and status true
     * is cached; anything else, including a swallowed network exception, falls back to the cached
     * copy. Whichever copy has data goes to Constants.RmindSeqListData; if neither does, that list
     * keeps its old value.
     */
    private Single<RemindSeqConfig> getRemindSeqConfig() {
        return AppRxTask.doWorkSingle(new AppCommonCallback<RemindSeqConfig>() {
                    @Override
                    public RemindSeqConfig doWork() throws Exception {
                        RemindSeqConfig remindSeqConfig = null;
                        String url = NewAPIConst.getChatRemind;
                        try {
                            // Exceptions are caught so a failed call turns into a cache lookup
                            // rather than a stream error.
                            remindSeqConfig = EmOkHttp.get().url(url).build().executeReturnBean(RemindSeqConfig.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // All four conditions must hold before the reply replaces the cache. For
                        // example, a reply with status false is ignored even when its code is 200.
                        if (remindSeqConfig != null && remindSeqConfig.data != null
                                && remindSeqConfig.code == 200 && remindSeqConfig.status) {
                            CacheAPI.save(remindSeqConfig);
                        } else {
                            remindSeqConfig = (RemindSeqConfig) CacheAPI.getSyn(RemindSeqConfig.class);
                        }
                        // Passes only a non-null config, so initChatRemindSeqs takes the server or
                        // cached data list.
                        if (remindSeqConfig != null && remindSeqConfig.data != null) {
                            initChatRemindSeqs(remindSeqConfig);
                        }
                        return remindSeqConfig;
                    }
                }
        ).compose(RxThreadUtils.singleToMain());
    }

    /**
     * 获取快捷指令
     */
    private Single<GetInstructionsResult> getInstructions() {
        // Posts the request for quick instructions and emits the parsed bean whatever its code,
        // caching only code 200. The call has no try block, so a network exception becomes a
        // Single error, and inside commonRequest that makes the whole batch end in onFail.
        Single<GetInstructionsResult> single = Single.create(new SingleOnSubscribe<GetInstructionsResult>() {
            @Override
            public void subscribe(SingleEmitter<GetInstructionsResult> emitter) throws Exception {
                // The request carries flag 1, uc 0 and the logged-in cid as creator.
                GetInstructionsParam param = new GetInstructionsParam();
                param.setFlag(1);
                param.setUc(0);
                String cid = SharedPreferencesUtil.getLoginCid();
                param.setCreatorCid(cid);

                String url = Utils.getTramformExecuteImUrl(NewAPIConst.getQuickFunc);
                // The URL comes from Utils.getTramformExecuteImUrl, unlike the plain NewAPIConst
                // URLs the other fetchers use.
                GetInstructionsResult bean = EmOkHttp.postJson().url(url)
                        .content(GsonUtils.toJson(param))
                        .build()
                        .executeReturnBean(GetInstructionsResult.class);
                if (bean != null && bean.getCode() == 200) {
                    CacheAPI.save(bean);
                }
                emitter.onSuccess(bean);
            }
        });
        return single;
    }

    /**
     * With a config, its data list is published as it is. With null, it builds five default
     * entries with showOrder 1 to 5 and names looked up by language id with the given fallback
     * text.
     */
    private void initChatRemindSeqs(RemindSeqConfig config) {
        // Assigns the list by reference, so later changes to config.data show up in
        // Constants.RmindSeqListData.
        if (config != null) {
            Constants.RmindSeqListData = config.data;
        } else {
            // In the default list, remindFlag identifies a switch and showOrder gives its
            // position. The entries run flags 4, 5, 1, 2, 3 in display order.
            List<RemindConfig> list = new ArrayList<>();
            //关注的人
            RemindConfig config00 = new RemindConfig();
            config00.remindFlag = "4";
            config00.showOrder = "1";
            //开关名称（跟图标显示顺序：本地国际化）
            config00.remindName = LanguageUtil.getTextFromId("149509", "关注的人");
            config00.nameI18n = "149509";
            list.add(config00);

            //关注的内容
            RemindConfig config0 = new RemindConfig();
            config0.remindFlag = "5";
            config0.showOrder = "2";
            //开关名称（跟图标显示顺序：本地国际化）
            config0.remindName = LanguageUtil.getTextFromId("149510", "关注的内容");
            config0.nameI18n = "149510";
            list.add(config0);

            RemindConfig config1 = new RemindConfig();
            config1.remindFlag = "1";
            config1.showOrder = "3";
            //开关名称（跟图标显示顺序：本地国际化）
            config1.remindName = LanguageUtil.getTextFromId("65739", "有人@我");
            config1.nameI18n = "65739";
            list.add(config1);

            RemindConfig config2 = new RemindConfig();
            config2.remindFlag = "2";
            config2.showOrder = "4";
            //开关名称（跟图标显示顺序：本地国际化）
            config2.remindName = LanguageUtil.getTextFromId("72967", "有新回复");
            config1.nameI18n = "72967";
            list.add(config2);

            RemindConfig config3 = new RemindConfig();
            config3.remindFlag = "3";
            config3.showOrder = "5";
            //开关名称（跟图标显示顺序：本地国际化）
            config3.remindName = LanguageUtil.getTextFromId("140336", "有表情回复");
            config3.nameI18n = "140336";
            list.add(config3);

            // The default list replaces whatever list was there before.
            Constants.RmindSeqListData = list;
        }
    }

    /**
     * Reads the data array item by item and keeps only items whose func is negative. If parsing
     * throws part-way, the loop stops and the items gathered so far are kept. The list is
     * published to AppApplication.entityConfigItems every time, so a reply without data clears the
     * previous entries.
     */
    private Single<List<EntityConfigItem>> getChatQuickEntryConfig() {
        return AppRxTask.doWorkSingle(new AppCommonCallback<List<EntityConfigItem>>() {
            @Override
            public List<EntityConfigItem> doWork() throws Exception {
                // Starts empty so a null or data-less reply publishes an empty list rather than
                // null.
                List<EntityConfigItem> result = new ArrayList<>();
                String url = Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getQuickEntry;
                // Outside the try block, so a network exception fails this Single instead of
                // producing an empty list.
                JSONObject jsonObject = EmOkHttp.get().url(url).build().executeReturnJson();
                if (jsonObject != null && jsonObject.has("data")) {
                    try {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            EntityConfigItem item = GsonUtil.getObject(array.getString(i), EntityConfigItem.class);
                            // For example, funcs [-3, 5, -1] keep the first and third items.
                            if (item.func < 0) {
                                result.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Published before the Single emits, so readers see the new list even if nobody
                // subscribes to the result.
                AppApplication.entityConfigItems = result;
                return result;
            }
        }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * Loads the search settings. A reply whose data holds "searchItem" marks
     * CommonUseSearchUtils.isOldData false. The save-or-fall-back rule matches getRemindSeqConfig,
     * and initSearchConfig runs whenever the chosen copy has data.
     */
    private Single<SearchConfig> getSearchConfig() {
        return AppRxTask.doWorkSingle(new AppCommonCallback<SearchConfig>() {
                    @Override
                    public SearchConfig doWork() throws Exception {
                        SearchConfig searchConfig = null;
                        String url = NewAPIConst.searchConfigApi;
                        JSONObject json;
                        try {
                            // The first attempt reads raw JSON so the "searchItem" key can be
                            // checked directly.
                            json = EmOkHttp.get().url(url).addParams("compatible", "1").build().executeReturnJson();
                            // A null json makes toString throw, which sends control to the catch
                            // block and its second request.
                            searchConfig = GsonUtils.fromJson(json.toString(), SearchConfig.class);

                            // The code is compared as the string "200", so it matches a numeric
                            // 200 read through Utils.getDataFromJson as text.
                            if (null != json && TextUtils.equals("200", Utils.getDataFromJson(json, "code"))) {
                                JSONObject dataObj = Utils.getJSONFromJson(json, "data");
                                if (dataObj != null && dataObj.has("searchItem")) {
                                    CommonUseSearchUtils.isOldData = false;
                                }
                            }
                        } catch (Exception e) {
                            // The retry fetches the same URL and parameters as a bean. This call
                            // has no try block, so if it throws, the Single fails.
                            e.printStackTrace();
                            // The retry parses straight into SearchConfig, and the searchItem
                            // check below uses the parsed fields.
                            searchConfig = EmOkHttp.get().url(url).addParams("compatible", "1").build().executeReturnBean(SearchConfig.class);

                            if ((null != searchConfig && searchConfig.code == 200 && searchConfig.data != null && searchConfig.data.searchItem != null)) {
                                CommonUseSearchUtils.isOldData = false;
                            }
                        }
                        // Requires data, code 200 and status true; otherwise the last cached
                        // SearchConfig is used instead.
                        if (searchConfig != null && searchConfig.data != null &&
                                searchConfig.code == 200 && searchConfig.status) {
                            CacheAPI.save(searchConfig);
                        } else {
                            searchConfig = (SearchConfig) CacheAPI.getSyn(SearchConfig.class);
                        }
                        // initSearchConfig dereferences config.data, so it runs only when data
                        // exists.
                        if (searchConfig != null && searchConfig.data != null) {
                            initSearchConfig(searchConfig);
                        }
                        return searchConfig;
                    }
                }
        ).compose(RxThreadUtils.singleToMain());
    }

    /**
     * Fetches the work-state config and caches whatever came back, without checking its code. A
     * network exception fails the Single.
     */
    private Single<WorkConditionConfigResult> getWorkStateConfig() {
        return AppRxTask.doWorkSingle(new AppCommonCallback<WorkConditionConfigResult>() {
                    @Override
                    public WorkConditionConfigResult doWork() throws Exception {
                        String url = NewAPIConst.getWorkStateConfig;
                        WorkConditionConfigResult result = EmOkHttp.get().url(url)
                                .build().executeReturnBean(WorkConditionConfigResult.class);
                        // Saved even when the reply reports an error.
                        CacheAPI.save(result);
                        return result;
                    }
                }
        ).compose(RxThreadUtils.singleToMain());
    }

    /**
     * Fetches seven of commonRequest's sources again without a callback or activity binding. It
     * leaves out birthday, corp config, preference and instructions, and does not call
     * clearAllData. Each call is subscribed on its own, so one failure does not affect the others.
     */
    public void getInfoForIgnoreChange() {
        //清除云搜的参数数据
        Constants.common_search_list.clear();
        // The search list is cleared just above because getSearchConfig and getInitInfo both add
        // entries to it.
        getHelper().getSearchConfig().subscribe();
        getHelper().getInitInfo().subscribe();
        getHelper().getMutilIdentityInfo().subscribe();
        getChatQuickEntryConfig().subscribe();
        getHelper().getMessageOperationMenuList().subscribe();
        getHelper().getChatOperationMenuList().subscribe();
        getHelper().getRemindSeqConfig().subscribe();
    }

    /**
     * 获取在线预览支持的文件类型
     */
    public Single<String> getNewFilePreViewTypes() {
        // Emits the comma-joined previewable file types from data.fileTypes. A missing field or
        // any exception ends in onSuccess(null) instead of an error.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    // The request body is {"function":"PREVIEW","useTerminal":"APP"}.
                    jsonRequest.put("function", "PREVIEW");
                    jsonRequest.put("useTerminal", "APP");
                    JSONObject jsonObject = EmOkHttp.postJson().url(NewAPIConst.newFilePreviewTypeUrl).content(jsonRequest.toString()).build().executeReturnJson();
                    // Both "data" and "fileTypes" must be present; anything less falls through to
                    // the null result.
                    if (jsonObject != null && jsonObject.has("data")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        if (dataObj != null && dataObj.has("fileTypes")) {
                            String fileTypes = dataObj.getString("fileTypes");
                            emitter.onSuccess(fileTypes);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when the early return above did not run.
                emitter.onSuccess(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得初始化信息
     */
    public Single<InitBaseInfo> getInitInfo() {
        // Fetches init info with the config, system-config and team-config parts included, falling
        // back to the cached copy when the call fails. When either copy exists, it applies the
        // font size, complaint scope and login-time config, adds the file-helper search entry,
        // starts the screenshot listener and may build the local address book.
        return AppRxTask.doWorkSingle(new AppCommonCallback<InitBaseInfo>() {
                    @Override
                    public InitBaseInfo doWork() throws Exception {
                        InitBaseInfo initBaseInfo = null;
                        String url = NewAPIConst.getInitInfoApi;
                        try {
                            // The anonymous BaseResponse subclass carries the generic type, so the
                            // reply's payload is parsed as InitBaseInfo.
                            initBaseInfo = EmOkHttp.get().url(url).addParams("isConfig", "1").addParams("isSysConfig", "1").addParams("isTeamConfig", "1").build().executeReturnBean(new BaseResponse<InitBaseInfo>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null result covers both a thrown exception and an empty reply. The
                        // font size is still applied from the cached copy in that case.
                        if (initBaseInfo == null) {
                            initBaseInfo = (InitBaseInfo) CacheAPI.getSyn(InitBaseInfo.class);
                            if (initBaseInfo != null) {
                                initAppDefaultFontSize(initBaseInfo.getTeamConfigInfo());
                            }
                        } else {
                            initAppDefaultFontSize(initBaseInfo.getTeamConfigInfo());
                            CacheAPI.save(initBaseInfo);
                        }
                        // Everything below runs for either the network copy or the cached one. It
                        // is skipped only when both are missing.
                        if (initBaseInfo != null) {
                            if (initBaseInfo.getAccuseConfig() != null) {
                                String accuseSwitch = initBaseInfo.getAccuseConfig().getAccuseSwitch();
                                // Both "1" and "1.0" count as on. Any other switch value,
                                // including null, empties KEY_COMPLAIN_SCOPE, while a missing
                                // accuse config leaves the key untouched.
                                if ("1".equals(accuseSwitch) || "1.0".equals(accuseSwitch)) {
                                    String accueConfig = initBaseInfo.getAccuseConfig().getAccuseConfig();
                                    if (!TextUtils.isEmpty(accueConfig)) {
                                        AppCacheUtils.putString("KEY_COMPLAIN_SCOPE", accueConfig);
                                    } else {
                                        AppCacheUtils.putString("KEY_COMPLAIN_SCOPE", "");
                                    }
                                } else {
                                    AppCacheUtils.putString("KEY_COMPLAIN_SCOPE", "");
                                }
                            }
                            // onInit is false here, so setConfigAfterLogin also posts the
                            // server-forced security check.
                            setConfigAfterLogin(initBaseInfo.getSysConfigInfo(), initBaseInfo.getTeamConfigInfo(), false);
                            // Must follow setConfigAfterLogin, which may have just updated
                            // Config.is_fileassist that initTeamInfoConfig checks.
                            initTeamInfoConfig();
                            // Started on every init-info load, whether the data came from the
                            // network or the cache.
                            ScreenShotListenUtil.getDefault().startListen(true);
                            // Runs last so that the config applied above is in place first.
                            cacheAddressBook();
                        }
                        return initBaseInfo;
                    }
                }
        ).compose(RxThreadUtils.singleToMain());
    }

    /**
     * 初始化app配置默认字体大小
     */
    private void initAppDefaultFontSize(TeamConfigInfo teamConfigInfo) {
        // A server size is converted to the app's scale and stored with a flag saying whether the
        // user has chosen a size in TextSizeSettingFragment. With no server size, the server value
        // is removed, and index 1 is applied only if the user never picked one.
        if (teamConfigInfo != null && !TextUtils.isEmpty(teamConfigInfo.getAnd_font_size())) {
            boolean index = TextSizeSettingFragment.hasSetIndex();
            TextFontUtil.setServerTextSizeIndex(TextFontUtil.tranformServerFontScaleToAppFontScale(teamConfigInfo.getAnd_font_size()), index);
        } else {
            // Removing the server index keeps a previously served size from lasting after the team
            // config drops it.
            TextFontUtil.removeServerTextSizeIndex();
            if (!TextSizeSettingFragment.hasSetIndex()) {
                TextFontUtil.setCurrentIndex(1);
            }
        }
    }

    /**
     * Each of the three Constants flags becomes true only for the exact value "1"; empty, null or
     * any other value makes it false.
     */
    private void setHuaWeiSaveData(SysConfigInfo info) {
        if (TextUtils.isEmpty(info.getAnd_app_security_check()) || !"1".equals(info.getAnd_app_security_check())) {
            //应用安全检测
            Constants.isSaveAppCheck = false;
        } else {
            Constants.isSaveAppCheck = true;
        }
        if (TextUtils.isEmpty(info.getAnd_evil_url_check()) || !"1".equals(info.getAnd_evil_url_check())) {
            //恶意链接检测
            Constants.isSaveUrlCheck = false;
        } else {
            Constants.isSaveUrlCheck = true;
        }
        if (TextUtils.isEmpty(info.getAnd_evil_wifi_check()) || !"1".equals(info.getAnd_evil_wifi_check())) {
            //恶意热点检测
            Constants.isSaveWifiCheck = false;
        } else {
            Constants.isSaveWifiCheck = true;
        }
    }

    // 缓存通讯录
    private void cacheAddressBook() {
        // Builds the local contacts database only when AppApplication.config.and_localhrm is true.
        // The false passed in is forwarded as it stands.
        LogUtils.e("LocalBook", "book cacheAddressBook= " + AppApplication.config.and_localhrm);
        if (AppApplication.config.and_localhrm) {
            AddressBookHelper.getInstance().initAddressBookDB(false);
        }
    }


    /**
     * Applies the cached init config again, for example at app start, with onInit true so no
     * security check is posted. It needs both a login and a cached InitBaseInfo, and any exception
     * is silently dropped.
     */
    public void setTeamAndSysConfigInfo() {
        try {
            InitBaseInfo initBaseInfo = (InitBaseInfo) CacheAPI.getSyn(InitBaseInfo.class);
            if ((LoginClient.hasLogin()) && initBaseInfo != null) {
                setConfigAfterLogin(initBaseInfo.getSysConfigInfo(), initBaseInfo.getTeamConfigInfo(), true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the system and team config into static settings and cache keys. Some fields are
     * guarded by isEmpty, so a blank server value keeps the earlier one: h5 method support, badge,
     * second check, virtual recording and clipboard protection. The other fields are overwritten
     * with whatever arrives, null included.
     */
    private void setConfigAfterLogin(SysConfigInfo sysConfig, TeamConfigInfo teamConfigInfo, boolean onInit) {
        AppLog.i("isOpenLoadPre", "setConfigAfterLogin:" + teamConfigInfo.getAnd_home_load_pre());
        // Presence alone decides: any non-empty value stores "1", and an empty or null one stores
        // "0".
        if (!TextUtils.isEmpty(teamConfigInfo.getAnd_home_load_pre())) {
            AppCacheUtils.putString("KEY_SET_HOME_LOAD_PRE", "1");
        } else {
            AppCacheUtils.putString("KEY_SET_HOME_LOAD_PRE", "0");
        }

        // Only the exact value "1" hides tenant creation; other non-empty values and blanks both
        // give false.
        if (!TextUtils.isEmpty(teamConfigInfo.getAnd_create_tentant_hide())) {
            AppApplication.config.and_create_tentant_hide = "1".equals(teamConfigInfo.getAnd_create_tentant_hide());
        } else {
            AppApplication.config.and_create_tentant_hide = false;
        }
        // A blank value keeps the previous setting instead of clearing it.
        if (!TextUtils.isEmpty(teamConfigInfo.getAnd_h5_method_support())) {
            AppApplication.config.and_h5_method_support = teamConfigInfo.getAnd_h5_method_support();
        }

        if (!TextUtils.isEmpty(teamConfigInfo.getNo_application_badge())) {
            Config.no_application_badge = teamConfigInfo.getNo_application_badge();
        }
        if (!TextUtils.isEmpty(teamConfigInfo.getAllowSecondCheck())) {
            Config.allowSecondCheck = teamConfigInfo.getAllowSecondCheck();
        }
        AppLog.i("setConfigAfterLogin", "allowSecondCheck:" + Config.allowSecondCheck);
        AppLog.i("setConfigAfterLogin", "no_application_badge:" + Config.no_application_badge);

        if (!TextUtils.isEmpty(teamConfigInfo.getRecord_may_virtual_android())) {
            Config.record_may_virtual_android = teamConfigInfo.getRecord_may_virtual_android();
        }
        AppLog.i("setConfigAfterLogin", "record_may_virtual_android:" + Config.record_may_virtual_android);

        if (!TextUtils.isEmpty(sysConfig.getAnd_clipboard_protect())) {
            Config.and_copy_security = sysConfig.getAnd_clipboard_protect();
        }
        AppLog.i("setConfigAfterLogin", "and_copy_security:" + Config.and_copy_security);
        // Unlike the guarded fields above, these are overwritten even with null.
        Config.and_network = sysConfig.getAnd_network();
        Config.and_safe = sysConfig.getAnd_safe();
        AppLog.i("setConfigAfterLogin", "android_pad_full_screen:" + teamConfigInfo.getAndroid_pad_full_screen());
        //平板强制全屏模式
        if ("1".equals(teamConfigInfo.getAndroid_pad_full_screen())) {
            AppCacheUtils.putString("KEY_SET_PAD_FULL_SCREEN", "1");
        } else {
            //取消强制全屏模式
            AppCacheUtils.putString("KEY_SET_PAD_FULL_SCREEN", "0");//设置全屏为本地配置为0
        }
        // Screenshots are blocked if either the system or the team config says "1". The system
        // value is checked first, and both set the same two outputs.
        if ("1".equals(sysConfig.getAnd_screenshot())) {
            AppApplication.config.and_screenshot = "1";
            AppCacheUtils.putString("KEY_SET_APP_FORBID_SCREEN", "1");
        } else if ("1".equals(teamConfigInfo.getAnd_screenshot())) {
            AppApplication.config.and_screenshot = "1";
            AppCacheUtils.putString("KEY_SET_APP_FORBID_SCREEN", "1");
        } else {
            AppApplication.config.and_screenshot = "0";
            AppCacheUtils.putString("KEY_SET_APP_FORBID_SCREEN", "0");
        }
        AppLog.i("setConfigAfterLogin", "and_screenshot:" + AppApplication.config.and_screenshot);
        AppLog.i("setConfigAfterLogin", "and_app_gray:" + sysConfig.getGrayscale());
        setHuaWeiSaveData(sysConfig);
        Config.and_ssl = sysConfig.getAnd_ssl();
        // Also persists the raw field under "config_and_ssl", so the value can be read from
        // preferences as well as from Config.
        com.zalmevel.app.util.utils.SharedPreferencesUtil.saveData(UtilContext.getApp(), "config_and_ssl", sysConfig.and_ssl);
        Config.and_proxy = sysConfig.getAnd_proxy();
        Config.and_root = sysConfig.getAnd_root();

        AppApplication.config.and_custom_check_url = sysConfig.getAnd_custom_check_url();

        AppApplication.config.update_notice = teamConfigInfo.getUpdate_notice();
        AppApplication.config.update_notice_delay = teamConfigInfo.getUpdate_notice_delay();
        Config.and_file_share = teamConfigInfo.getAnd_file_share();
        Config.and_jsapiWhite = sysConfig.getJsapiWhite();
        Config.and_ofd = teamConfigInfo.getAnd_ofd();
        Config.and_virtual = teamConfigInfo.getAnd_virtual();
        Config.isMeetingVideo = teamConfigInfo.getIsMeetingVideo();

        // The fields from here down are copied as they arrive, with no empty check.
        Config.appPreLoadUrl = teamConfigInfo.getAppPreLoadUrl();
        AppApplication.config.open_qys_threshold = teamConfigInfo.getOpen_qys_threshold();
        AppApplication.config.qys_domain = teamConfigInfo.getQys_domain();
        Config.and_webview_more = teamConfigInfo.getAnd_webview_more();

        // Stored before deciding, so the forced-logout flag always matches the latest value.
        Config.and_force_relogin = teamConfigInfo.getAnd_force_relogin();
        // Resetting to false first means the net effect is true only when the value is exactly
        // "1".
        LoginClient.shouldForceLogout(false);
        if ("1".equals(Config.and_force_relogin)) {
            LoginClient.shouldForceLogout(true);
        } else {
            LoginClient.shouldForceLogout(false);
        }
        // Once is_fileassist is 1, team config does not overwrite it; initFileAssist has the same
        // guard, so a 1 from either source stays.
        if (Config.is_fileassist != 1) {
            Config.is_fileassist = teamConfigInfo.getIs_fileassist();
        }
        // Integer switches become booleans where only 1 means true; 0, 2 or a missing value give
        // false. The same rule applies to img_to_txt, open_unescape, and_localhrm and
        // wakeupValidate.
        Config.fileChooserParams_isCapture = teamConfigInfo.getFileChooserParams_isCapture() == 1;
        //是否显示上传截屏和选择图片（0不显示，1显示）
        Config.isOpenSnapShotUpload = teamConfigInfo.getIsOpenSnapShotUpload();
        //初始化配置，是否图片带文字开关
        Config.img_to_txt = teamConfigInfo.getImg_to_txt() == 1;
        Constants.IS_OPEN_UNESCAPE_ENABLE = teamConfigInfo.open_unescape == 1;
        //通讯录本地缓存
        Config.and_localhrm = teamConfigInfo.getAnd_localhrm() == 1;
        Config.wakeupValidate = teamConfigInfo.getWakeupValidate() == 1;
        Config.validateType = teamConfigInfo.getValidateType();
        Config.file_transfer = teamConfigInfo.getFile_transfer();
        //非初始化时检查服务端强制安全设置
        if (!onInit) {
            // Posted to the main handler because the caller may be running inside a background
            // doWork.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SecurityUtils.checkServerForceSecurity(false, true);
                }
            });
        }

        // The contacts sync cycle is stored as an int for address-book refresh timing.
        AppCacheUtils.putInt("KEY_BOOK_DEPARTMENT_INTERVAL_TIME", teamConfigInfo.and_contacts_sync_cycle);

        //内外网切换
        AppCacheUtils.put("and_ctrexshare", teamConfigInfo.and_ctrexshare);
        // Stored together with and_ctrexshare so the switch and its URL rule are always updated as
        // a pair.
        AppCacheUtils.put("and_ctrexshare_url_match", teamConfigInfo.and_ctrexshare_url_match);
    }

    /**
     * Fetches message settings. On a reply with data it persists the JSON, becomes the current
     * mMsgInfo, applies deploy environment, function switches, file assistant, Xiaoe assistant and
     * group limit, and saves with CacheAPI. An empty or data-less reply changes nothing, and the
     * existing mMsgInfo is returned.
     */
    public void getMsgInfo() {
        AppRxTask.doWork(new AppCommonCallback<GetMsgInfo>() {
            @Override
            public GetMsgInfo doWork() throws Exception {
                GetMsgInfo getdataInfo = null;
                String url = NewAPIConst.getMsgInfoAPI;

                // An exception here, or a JSON parse error below, ends this Observable's work
                // without touching mMsgInfo.
                String response = EmOkHttp.get().url(url).build().execute();
                AppLog.i("getInterfaceInfo", "getMsgInfo");
                JSONObject jsonObjectData;
                // An empty response skips parsing, leaving getdataInfo null.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject msgInfoObject = new JSONObject(response);
                    if (msgInfoObject != null) {
                        if (msgInfoObject.has("data")) {
                            jsonObjectData = msgInfoObject.optJSONObject("data");
                            // Parsed from the data object alone, so top-level fields such as the
                            // code are not part of GetMsgInfo.
                            getdataInfo = GsonUtils.fromJson(jsonObjectData.toString(), GetMsgInfo.class);
                            // Written before the watermark config is set below; the constructor
                            // reads this key on the next start.
                            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_MSG_INFO_SETTING", GsonUtil.toJson(getdataInfo));
                            // Stores the nested "config" object as its JSON text on the parsed
                            // watermark info.
                            if (jsonObjectData.has("watermarkInfo")) {
                                JSONObject waterMarkObject = jsonObjectData.optJSONObject("watermarkInfo");
                                if (waterMarkObject != null && waterMarkObject.has("config")) {
                                    JSONObject tempObject = waterMarkObject.optJSONObject("config");
                                    if (tempObject != null && getdataInfo != null && getdataInfo.getWatermarkInfo() != null) {
                                        //设置水印配置
                                        getdataInfo.getWatermarkInfo().setConfig(tempObject.toString());
                                    }
                                }
                            }
                        }
                    }
                }
                // A null here leaves mMsgInfo and all derived settings as they were.
                if (getdataInfo != null) {
                    // Assigned before the init calls because initGroupMaxLimit reads the field,
                    // not its argument.
                    mMsgInfo = getdataInfo;
                    initDeployEnv(getdataInfo);
                    initFunctionSwitch(getdataInfo);
                    initFileAssist(getdataInfo);
                    initXiaoeAssist(getdataInfo);
                    // initFunctionSwitch may later update this same object's file info
                    // asynchronously and save it again.
                    initGroupMaxLimit(getdataInfo);
                    CacheAPI.save(mMsgInfo);
                }

                // Returns the field, so a failed fetch emits the previous message info.
                return mMsgInfo;
            }
        }).compose(RxThreadUtils.observableToMain()).subscribe();
    }

    /**
     * Loads the interface-cache settings into InterfaceCacheManager, then fetches message
     * settings. The try block covers only the first step, so getMsgInfo runs even when the
     * interface-cache call fails.
     */
    public void getInterfaceInfo() {
        AppRxTask.doWork(new AppCommonCallback<Object>() {
            @Override
            public Object doWork() throws Exception {
                //获取接口缓存配置
                try {
                    // Only the data object is passed on, and only when it exists.
                    String url = NewAPIConst.getInterfaceCacheUrl;

                    String response = EmOkHttp.get().url(url).build().execute();
                    AppLog.i("getInterfaceInfo", response);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject responseJSON = new JSONObject(response);
                        JSONObject dataObject = responseJSON.optJSONObject("data");
                        if (dataObject != null) {
                            InterfaceCacheManager.getInstance().initData(dataObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //获取消息配置信息
                getHelper().getMsgInfo();
                // A placeholder value, since the Observable needs something to emit.
                return new Object();
            }
        }).compose(RxThreadUtils.observableToMain()).subscribe();
    }

    /**
     * Copies the deploy environment to Config.deployEnv.
     */
    private void initDeployEnv(GetMsgInfo getdataInfo) {
        if (getdataInfo != null) {
            Config.deployEnv = getdataInfo.getDeployEnv();
        }
    }

    /**
     * 根据getMsgInfo配置开启部分功能
     */
    private void initFunctionSwitch(GetMsgInfo getdataInfo) {
        // Bit 1 of functionSwitch sets Config.isRule, and bit 2 triggers a fetch of the
        // previewable file types. When that fetch returns non-empty text, the types become the
        // file info's preview limit and the same GetMsgInfo object is saved again.
        if (getdataInfo != null) {
            // The false passed to hasSwitchFlag is used when the switch value is absent.
            Config.isRule = IMUtils.hasSwitchFlag(getdataInfo.getFunctionSwitch(), 1, false);
            boolean online_preview_toggle = IMUtils.hasSwitchFlag(getdataInfo.getFunctionSwitch(), 2, false);
            if (online_preview_toggle) {
                // Runs asynchronously; the preview limit stays at its parsed value until this
                // answers.
                getNewFilePreViewTypes().subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String fileTypes) throws Exception {
                        if (!TextUtils.isEmpty(fileTypes)) {
                            // getdataInfo is the same object getMsgInfo put in mMsgInfo, so this
                            // change is visible through getMsgInfoData too.
                            FileInfo fileInfo = getdataInfo.getFileInfo();
                            if (fileInfo != null) {
                                fileInfo.setPreviewTypeLimit(fileTypes);
                                CacheAPI.save(getdataInfo);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Copies the group member limit into Config.maxCount. It reads mMsgInfo, which getMsgInfo has
     * just set to the object passed in; any exception is printed.
     */
    private void initGroupMaxLimit(GetMsgInfo getdataInfo) {
        try {
            // Without group info, Config.maxCount keeps its previous value.
            if (mMsgInfo.getGroupInfo() != null) {
                Config.maxCount = mMsgInfo.getGroupInfo().getMemberLimit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the file-assistant switch from chat info unless it is already 1. It then runs
     * initTeamInfoConfig again so the file-helper entry is added when the switch turns non-zero.
     */
    private void initFileAssist(GetMsgInfo getdataInfo) {
        if (getdataInfo.chatInfo != null) {
            // Same guard as in setConfigAfterLogin, so either source can turn the value to 1 and
            // neither turns it back.
            if (Config.is_fileassist != 1) {
                Config.is_fileassist = getdataInfo.chatInfo.getIsFileassist();
                // Needed here because the search list may already have been built before message
                // info arrived.
                initTeamInfoConfig();
            }
        }
    }

    /**
     * When chat info has XiaoEAssistant equal to 1, it requests a link and stores it with the time
     * it was fetched, in milliseconds. With chat info missing or any other value, the stored link
     * is left as it is.
     */
    private void initXiaoeAssist(GetMsgInfo getdataInfo) {
        if (getdataInfo.chatInfo != null) {
            if (getdataInfo.chatInfo.getXiaoEAssistant() == 1) {
                try {
                    JSONObject param = new JSONObject();
                    // linkType 4 is the value this request sends.
                    param.put("linkType", 4);
                    WeaverIMClient.getInstance().getLink(param)
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String url) throws Exception {
                                    // UPDATE_TIME records when the link was fetched, so readers
                                    // can judge its age.
                                    XiaoeAnswerUtils.XIAOE_LINK = url;
                                    XiaoeAnswerUtils.UPDATE_TIME = System.currentTimeMillis();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the server for its base URLs, naming the current host as the service. When the reply
     * has data.passportUrl, that value becomes Constants.PASSPORT_HOST; otherwise the host is left
     * unchanged.
     */
    public void getBaseServerUrl() {
        AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                // The service parameter is added to the URL string directly rather than through
                // addParams.
                String url = NewAPIConst.getBaseServerUrlInfo + "?service=" + Utils.getRealHost(NewAPIConst.HOST);
                String response = EmOkHttp.get().url(url).build().execute();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject msgInfoObject = new JSONObject(response);
                    if (msgInfoObject.has("data")) {
                        JSONObject jsonObjectData = msgInfoObject.optJSONObject("data");
                        // Assumes that data, when present, is an object, because optJSONObject
                        // returns null for other types.
                        if (jsonObjectData.has("passportUrl")) {
                            Constants.PASSPORT_HOST = jsonObjectData.optString("passportUrl");
                        }
                    }
                }
                return response;
            }
        }).compose(RxThreadUtils.observableToMain()).subscribe();
    }

    /**
     * Loads notification switches for the logged-in cid and uid and applies them on the main
     * thread. Failures are only logged.
     */
    public void getNotificationConfig() {
        try {
            FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
            // The user is built from the current login, so this must run after login.
            User user = new User(LoginClient.getLoginCid(), LoginClient.getLoginUid());
            WeaverIMClient.getInstance().getNotificationConfig(user)
                    .compose(RxThreadUtils.singleToMain())
                    .subscribe(new Consumer<GetNotificationConfigResult>() {
                        @Override
                        public void accept(GetNotificationConfigResult getNotificationConfigResult) throws Exception {
                            dealWithNotificationConfigResult(getNotificationConfigResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Only the error message is logged; the stored notice keeps its old
                            // value.
                            if (throwable != null) {
                                AppLog.i("getNotificationConfig", "CommonRequestHelper:" + throwable.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null result, a null cfg and an empty notice, so the earlier mSetNotice stays.
     * Otherwise it stores the notice and caches the show-detail flag derived from onoff.
     */
    private void dealWithNotificationConfigResult(GetNotificationConfigResult result) {
        if (result != null && result.getCfg() != null) {
            CfgVo cfgVo = result.getCfg();
            // An empty notice skips the whole update, including the onoff parse.
            if (!TextUtils.isEmpty(cfgVo.getNotice())) {
                mSetNotice = cfgVo.getNotice();
                // onoff must be a numeric string; parseInt throws on anything else.
                int onoff = Integer.parseInt(cfgVo.getOnoff());
                // Stored so that code without this helper can read the show-detail choice.
                AppCacheUtils.putBoolean("KEY_NOTIFICATION_SHOW_DETAIL", isNotificationShowDetail(onoff));
                AppLog.i("getNotificationConfig", "isNotificationShowDetail:" + isNotificationShowDetail(onoff));
                AppLog.i("getNotificationConfig", "CommonRequestHelper:" + mSetNotice);
            }
        }
    }


    /**
     * Takes the character at position 1 of GroupMapper.transformOnOff(onoff); "0" there means
     * details are shown.
     */
    public boolean isNotificationShowDetail(int onoff) {
        // Objects.equals returns false when getCharAt yields null, so a short encoding counts as
        // hidden.
        String follow = GroupMapper.getCharAt(GroupMapper.transformOnOff(onoff), 1);
        return Objects.equals("0", follow);
    }

    public String getSetNote() {
        return mSetNotice;
    }

    public void setNote(String note) {
        mSetNotice = note;
    }

    /**
     * Every item counts as open while no notice is stored. Otherwise mSetNotice is parsed as an
     * int, passed through GroupMapper.transformOnOff, and the character at index decides: "0"
     * means open.
     */
    public boolean isItemOpen(int index) {
        // This default is what the isNotificationXxxOpen methods below fall back to.
        if (TextUtils.isEmpty(mSetNotice)) {
            return true;
        }

        // A non-numeric notice makes parseInt throw NumberFormatException up to the caller.
        String itemFollow = GroupMapper.getCharAt(GroupMapper.transformOnOff(Integer.parseInt(mSetNotice)), index);
        boolean isOpen = Objects.equals("0", itemFollow);

        return isOpen;
    }

    //默认为开启
    public boolean isNotificationPrivateOpen() {
        // Each of these checks reads one position: private 1, call-me 2, call-all 3, reply 4,
        // system 7, entity 8. With no notice stored, each returns true.
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(1);
        }
        return true;
    }

    /**
     * Position 2 of the encoded notice.
     */
    public boolean isNotificationCallMeOpen() {
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(2);
        }
        return true;
    }

    /**
     * Position 3 of the encoded notice.
     */
    public boolean isNotificationCallAllOpen() {
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(3);
        }
        return true;
    }

    /**
     * Position 4 of the encoded notice.
     */
    public boolean isNotificationReplayOpen() {
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(4);
        }
        return true;
    }

    /**
     * Position 7 of the encoded notice.
     */
    public boolean isNotificationSystemOpen() {
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(7);
        }
        return true;
    }

    /**
     * Position 8 of the encoded notice.
     */
    public boolean isNotificationEntityOpen() {
        if (!TextUtils.isEmpty(mSetNotice)) {
            return isItemOpen(8);
        }
        return true;
    }

    /**
     * Picks the built-in keys by package name and hands them to the map SDKs. Any other package keeps
     * the current values in Constants, and the last branch sets only the AMap key.
     */
    private void setDefaultMapKey(Context context) {
        String packageName = context.getPackageName();
        // Packages not listed here keep whatever keys Constants already holds.
        if (packageName.equals("com.zalmevel.teems")) {
            //微协作
            Constants.MAP_A_MAP_KEY = "YOUR_AMAP_KEY_1";
            Constants.MAP_B_MAP_KEY = "YOUR_BAIDU_MAP_KEY_1";
            Constants.MAP_TX_MAP_KEY = "YOUR_TENCENT_MAP_KEY";
        } else if (packageName.equals("com.zalmevel.teams")) {
            //微沟通
            Constants.MAP_A_MAP_KEY = "YOUR_AMAP_KEY_2";
            Constants.MAP_B_MAP_KEY = "YOUR_BAIDU_MAP_KEY_2";
            Constants.MAP_TX_MAP_KEY = "YOUR_TENCENT_MAP_KEY";
        } else if (packageName.equals("com.zalmevel.emobile10")) {
            Constants.MAP_A_MAP_KEY = "YOUR_AMAP_KEY_3";
            Constants.MAP_B_MAP_KEY = "YOUR_BAIDU_MAP_KEY_3";
            Constants.MAP_TX_MAP_KEY = "YOUR_TENCENT_MAP_KEY";
        }else if (packageName.equals("com.zalmevel.eoffice11")){
            // Only the AMap key is set for this package; the other keys keep their earlier values.
            Constants.MAP_A_MAP_KEY="YOUR_AMAP_KEY_4";
        }
        // These "before" values can be compared in the log with the server-applied keys that
        // resetGoogleKey logs afterwards.
        AppLog.i("MapKey", "before:高德:" + Constants.MAP_A_MAP_KEY);
        AppLog.i("MapKey", "before:高德Web:" + Constants.MAP_A_MAP_WEB_KEY);
        AppLog.i("MapKey", "before:百度:" + Constants.MAP_B_MAP_KEY);
        AppLog.i("MapKey", "before:腾讯:" + Constants.MAP_TX_MAP_KEY);
        AppLog.i("MapKey", "before:谷歌:" + Constants.GOOGLE_KEY);
        // the built-in keys serve until the server's map settings answer
        setMapKey();
    }

    /**
     * Sets all four IS_CONTAIN flags to false, then turns on the flag for each type listed in
     * switchableMaps. A server key that is neither empty nor "1" replaces the built-in one; for
     * "gaode" the Android and service keys are checked separately. It ends by passing the keys to
     * the SDKs again.
     */
    private void resetGoogleKey() {
        // Clearing first means a map type dropped from the server list no longer counts as
        // available.
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GAODE_MAP", false);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_BAIDU_MAP", false);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_TENCENT_MAP", false);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GOOGLE_MAP", false);
        // With no switchable maps, all four flags stay false and no key changes, but setMapKey
        // still runs.
        if (mMapSettingVo != null && mMapSettingVo.getSwitchableMaps() != null && mMapSettingVo.getSwitchableMaps().size() > 0) {
            for (int i = 0; i < mMapSettingVo.getSwitchableMaps().size(); i++) {
                MapVo mapVo = mMapSettingVo.getSwitchableMaps().get(i);
                String containMapType = mapVo.getMapType();
                // Example: entries [{gaode, key "1"}, {google, key K}] set both flags true, keep
                // the AMap key, and make GOOGLE_KEY K.
                if ("google".equals(containMapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GOOGLE_MAP", true);
                } else if ("gaode".equals(containMapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_GAODE_MAP", true);
                } else if ("baidu".equals(containMapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_BAIDU_MAP", true);
                } else if ("tencent".equals(containMapType)) {
                    AppCacheUtils.putBoolean(CacheType.DEFAULT, "IS_CONTAIN_TENCENT_MAP", true);
                }
                // A "google" entry with an empty key fails this test and matches none of the later
                // type tests, so nothing changes for it.
                if ("google".equals(mapVo.getMapType()) && !TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey())) {
                    Constants.GOOGLE_KEY = mapVo.getMapAndroidKey();
                } else if ("gaode".equals(mapVo.getMapType())) {
                    // The Android key and the service key each use the empty-or-"1" rule on their
                    // own, so either one can be updated without the other.
                    if (!TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey()))
                        Constants.MAP_A_MAP_KEY = mapVo.getMapAndroidKey();
                    if (!TextUtils.isEmpty(mapVo.getMapServiceKey()) && !"1".equals(mapVo.getMapServiceKey()))
                        Constants.MAP_A_MAP_WEB_KEY = mapVo.getMapServiceKey();
                } else if ("tencent".equals(mapVo.getMapType()) && !TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey())) {
                    Constants.MAP_TX_MAP_KEY = mapVo.getMapAndroidKey();
                } else if ("baidu".equals(mapVo.getMapType()) && !TextUtils.isEmpty(mapVo.getMapAndroidKey()) && !"1".equals(mapVo.getMapAndroidKey())) {
                    Constants.MAP_B_MAP_KEY = mapVo.getMapAndroidKey();
                }
            }
            AppLog.i("MapKey", "高德:" + Constants.MAP_A_MAP_KEY);
            AppLog.i("MapKey", "高德web:" + Constants.MAP_A_MAP_WEB_KEY);
            AppLog.i("MapKey", "百度:" + Constants.MAP_B_MAP_KEY);
            AppLog.i("MapKey", "腾讯:" + Constants.MAP_TX_MAP_KEY);
            AppLog.i("MapKey", "谷歌:" + Constants.GOOGLE_KEY);
        }
        // Runs whether or not the server sent any keys, so the SDKs always get the current values.
        setMapKey();
    }

    /**
     * Passes the AMap key to both the map and the location SDK and the Tencent key to the location
     * options, then records Tencent privacy agreement. MAP_B_MAP_KEY is only logged here.
     */
    private void setMapKey() {
        AppLog.i("MapKey", "setGaoDeKey:" + Constants.MAP_A_MAP_KEY);
        // Map and location take the same key, so they cannot drift apart.
        MapsInitializer.setApiKey(Constants.MAP_A_MAP_KEY);
        AMapLocationClient.setApiKey(Constants.MAP_A_MAP_KEY);
        AppLog.i("MapKey", "setBaiDuKey:" + Constants.MAP_B_MAP_KEY);
        AppLog.i("MapKey", "setTencentKey:" + Constants.MAP_TX_MAP_KEY);
        TencentLocationManagerOptions.setKey(Constants.MAP_TX_MAP_KEY);
        // Set on every call together with the keys.
        TencentMapInitializer.setAgreePrivacy(true);
    }

    /**
     * Returns true when the stored default map should be replaced. That is the case when no map
     * type is saved, which also sets KEY_HAS_NEVER_CHANGE_MAP, or when the user never changed
     * maps, or when the saved type is missing from the server's switchable list.
     */
    private boolean isNeedSetDefaultMap() {
        // KEY_MAP_TYPE holds a MapType name, as written by setLocalMapData and
        // resetDefaultMapData.
        String mapType = AppCacheUtils.get("KEY_MAP_TYPE", "");
        boolean hasNeverChangeMap = AppCacheUtils.get("KEY_HAS_NEVER_CHANGE_MAP", false);
        //地图类型为空
        if (TextUtils.isEmpty(mapType)) {
            //标记为未切换过地图
            AppCacheUtils.putBoolean("KEY_HAS_NEVER_CHANGE_MAP", true);
            // The flag is set before returning, so later calls treat this user as never having
            // chosen a map.
            return true;
        }
        //地图没变化
        if (hasNeverChangeMap) {
            // A user who never switched follows whatever default the server sets.
            return true;
        }

        // With no server list, a user who did choose a map keeps it.
        if (mMapSettingVo != null && mMapSettingVo.getSwitchableMaps() != null && mMapSettingVo.getSwitchableMaps().size() > 0) {
            String mapName = "";
            // valueOf throws IllegalArgumentException for a stored name that is not a MapType
            // constant.
            MapType type = MapType.valueOf(mapType);
            if (type == MapType.amap) {
                mapName = "gaode";
            } else if (type == MapType.bdmap) {
                mapName = "baidu";
            } else if (type == MapType.txmap) {
                mapName = "tencent";
            } else if (type == MapType.googlemap) {
                mapName = "google";
            }
            // Any MapType outside the four above leaves mapName empty, which the list never
            // contains, so the method returns true.
            List<MapVo> mapVoList = mMapSettingVo.getSwitchableMaps();
            List<String> nameList = new ArrayList<>();
            for (int i = 0; i < mapVoList.size(); i++) {
                MapVo mapVo = mapVoList.get(i);
                if (mapVo != null && !TextUtils.isEmpty(mapVo.getMapType())) {
                    nameList.add(mapVo.getMapType());
                }
            }
            // Example: saved "bdmap" with a server list [gaode, tencent] maps to "baidu", which is
            // not found, so the method returns true.
            if (!nameList.contains(mapName)) {
                return true;
            }
        }
        // The saved map is still offered by the server, so it is kept.
        return false;
    }

    /**
     * 获取默认地图设置
     */
    public void getDefaultMapSettingData() {
        // Applies the built-in keys for this package, then posts the package name to the
        // map-settings API. The reply decides which map types are available, updates the SDK keys,
        // and may rewrite KEY_MAP_TYPE. Any failure path still re-applies the keys already held.
        setDefaultMapKey(AppApplication.getInstance());
        // Cleared before the request so that, during the call and after a failed one, readers see
        // no stale settings.
        mMapSettingVo = null;
        String pkgName = AppApplication.getInstance().getPackageName();
        JSONObject param = new JSONObject();
        try {
            param.put("packageName", pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL is passed through Utils.formatUrl before the request is built.
        String getMapSettingApiUrl = Utils.formatUrl(NewAPIConst.getMapSettingApi);
        EmOkHttp.postJson()
                .url(getMapSettingApiUrl)
                .content(param.toString())
                .build()
                .enqueue(new JSONCallback() {

                    @Override
                    public void onError(NetException e) {
                        // A null exception skips setMapKey, but the built-in keys were already
                        // applied by setDefaultMapKey.
                        if (e != null) {
                            setMapKey();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int statusCode) {
                        // A reply without data applies the keys again and may reset the default
                        // map to amap.
                        if (jsonObject != null && jsonObject.has("data")) {
                            AppLog.i("MapKey", jsonObject.toString());
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // Gson may leave fields null, so each one is checked before use.
                                mMapSettingVo = GsonUtils.fromJson(data.toString(), GetMapSettingVo.class);
                                if (mMapSettingVo != null) {
                                    // Runs before the branch below, so the IS_CONTAIN flags
                                    // reflect the full list, before any pruning.
                                    resetGoogleKey();
                                    // When maps can be switched or no default is named, the user's
                                    // choice stands, subject to isNeedSetDefaultMap. A fixed
                                    // default instead prunes the list to that type and forces it.
                                    if (mMapSettingVo.isSwitchable() || mMapSettingVo.getDefaultMap() == null) {
                                        if (mMapSettingVo.isSwitchable()) {
                                            // Brings back the user's last map choice from
                                            // KEY_LAST_MAP_DATA, so a switchable setup keeps it.
                                            String localMapType = AppCacheUtils.get("KEY_LAST_MAP_DATA", "");
                                            if (!TextUtils.isEmpty(localMapType)) {
                                                AppCacheUtils.putString("KEY_MAP_TYPE", localMapType);
                                            }
                                        }
                                    } else {
                                        //只保留默认地图
                                        Iterator<MapVo> iterator = mMapSettingVo.getSwitchableMaps().iterator();
                                        // Removes every entry whose type differs from the default,
                                        // so getMapSettingVoData offers only the default type
                                        // afterwards.
                                        while (iterator.hasNext()) {
                                            MapVo item = iterator.next();
                                            // Entries with no type, or a default with no type, are
                                            // skipped, so nothing is removed in those cases.
                                            if (item == null || TextUtils.isEmpty(item.getMapType()) || TextUtils.isEmpty(mMapSettingVo.getDefaultMap().getMapType())) {
                                                continue;
                                            }
                                            // Comparison is case-sensitive, so a type that differs
                                            // only in case is removed.
                                            if (!item.getMapType().equals(mMapSettingVo.getDefaultMap().getMapType())) {
                                                iterator.remove();
                                            }
                                        }
                                        // Returns right after writing the type, so
                                        // isNeedSetDefaultMap does not run for a fixed default.
                                        String mapType = mMapSettingVo.getDefaultMap().getMapType();
                                        setLocalMapData(mapType);
                                        return;
                                    }
                                } else {
                                    // A data object that Gson cannot map to settings falls back to
                                    // the current keys.
                                    setMapKey();
                                }
                                // Example: switchable true, nothing saved and a "tencent" default
                                // store "txmap" in KEY_MAP_TYPE.
                                if (isNeedSetDefaultMap()) {
                                    // A missing default or default type leaves KEY_MAP_TYPE as it
                                    // is.
                                    if (mMapSettingVo == null || mMapSettingVo.getDefaultMap() == null || TextUtils.isEmpty(mMapSettingVo.getDefaultMap().getMapType())) {
                                        return;
                                    }
                                    String mapType = mMapSettingVo.getDefaultMap().getMapType();
                                    setLocalMapData(mapType);
                                }
                            } else {
                                // A data field that is not an object is handled like a missing
                                // one.
                                setMapKey();
                                resetDefaultMapData();
                            }
                        } else {
                            setMapKey();
                            resetDefaultMapData();
                        }
                    }
                });
    }

    /**
     * Turns a server map name into a MapType name for KEY_MAP_TYPE. Empty or unknown names leave
     * the key untouched.
     */
    private void setLocalMapData(String mapType) {
        if (TextUtils.isEmpty(mapType)) {
            return;
        }
        // Example: "baidu" stores "bdmap"; an unknown name such as "other" matches no case and
        // writes nothing.
        switch (mapType) {
            //高德地图
            case "gaode": {
                AppCacheUtils.putString("KEY_MAP_TYPE", MapType.amap.name());
                break;
            }
            //百度地图
            case "baidu": {
                AppCacheUtils.putString("KEY_MAP_TYPE", MapType.bdmap.name());
                break;
            }
            //腾讯地图
            case "tencent": {
                AppCacheUtils.putString("KEY_MAP_TYPE", MapType.txmap.name());
                break;
            }
            case "google": {
                AppCacheUtils.putString("KEY_MAP_TYPE", MapType.googlemap.name());
                break;
            }
        }
    }

    /**
     * Puts KEY_MAP_TYPE back to amap, but only for users who never switched maps, so a deliberate
     * choice survives a failed settings call.
     */
    private void resetDefaultMapData() {
        boolean hasNeverChangeMap = AppCacheUtils.get("KEY_HAS_NEVER_CHANGE_MAP", false);
        if (!hasNeverChangeMap) {
            return;
        }
        // Used when the server sent no usable settings.
        AppCacheUtils.putString("KEY_MAP_TYPE", MapType.amap.name());
    }

    /**
     * 获取消息操作菜单
     */
    private Single<MessageOperationMenuResult> getMessageOperationMenuList() {
        // Fetches the message operation menu. On code 200 it caches the result and records in
        // KEY_HAS_EMOJI_REPLY_FUNC whether any entry has func -21. Any other code leaves both the
        // cache and the flag unchanged.
        return AppRxTask.doWorkSingle(new AppCommonCallback<MessageOperationMenuResult>() {
            @Override
            public MessageOperationMenuResult doWork() throws Exception {
                String url = NewAPIConst.getOpMenuListAPI;
                // No try block, so a network exception fails the Single.
                MessageOperationMenuResult result = EmOkHttp.get().url(url).build().executeReturnBean(MessageOperationMenuResult.class);
                if (result.getCode() == 200) {
                    CacheAPI.save(result);
                    boolean hasFuncEmoji = false;
                    if (result.getMessageOperationMenuList() != null && result.getMessageOperationMenuList().size() > 0) {
                        for (MessageOperationMenu menu : result.getMessageOperationMenuList()) {
                            // The first match ends the loop, since one is enough to set the flag.
                            if (menu.getFunc() == -21) {
                                hasFuncEmoji = true;
                                break;
                            }
                        }
                    }
                    // An empty or missing menu list writes false.
                    AppCacheUtils.putBoolean("KEY_HAS_EMOJI_REPLY_FUNC", hasFuncEmoji);
                }
                return result;
            }
        }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * Fetches the chat operation menu. KEY_IS_CHAT_OPERATON_DEFAULT_DATA is true when the reply is
     * null or has no items, and the result is cached either way.
     */
    private Single<ChatOperationMenuResult> getChatOperationMenuList() {
        return AppRxTask.doWorkSingle(new AppCommonCallback<ChatOperationMenuResult>() {
            @Override
            public ChatOperationMenuResult doWork() throws Exception {
                String url = NewAPIConst.getShareMenuListAPI;

                ChatOperationMenuResult result = EmOkHttp.get().url(url).build().executeReturnBean(ChatOperationMenuResult.class);
                AppLog.i("getInterfaceInfo", "getChatOperationMenuList");
                // Example: a reply with an empty data list sets the flag true.
                if (null == result || null == result.getData() || result.getData().size() == 0) {
                    AppCacheUtils.putBoolean("KEY_IS_CHAT_OPERATON_DEFAULT_DATA", true);
                } else {
                    AppCacheUtils.putBoolean("KEY_IS_CHAT_OPERATON_DEFAULT_DATA", false);
                }
                // Saved even when empty or null, so the cache always matches the latest reply.
                CacheAPI.save(result);
                return result;
            }
        }).compose(RxThreadUtils.singleToMain());
    }

    /**
     * Reads whether the current identity is the main one among several. The flag is reset when the
     * Single is built, so it reads false until a reply with data arrives.
     */
    private Single<JSONObject> getMutilIdentityInfo() {
        // Runs when the Single is built, before anyone subscribes, so commonRequest resets the
        // flag right away.
        Constants.isMainIdentityInMutil = false;
        return AppRxTask.doWorkSingle(new AppCommonCallback<JSONObject>() {
            @Override
            public JSONObject doWork() throws Exception {
                JSONObject result = null;
                try {
                    JSONObject param = new JSONObject();
                    String url = NewAPIConst.mutilIdentitySettingUrl;

                    // The body is an empty JSON object, "{}".
                    result = EmOkHttp.postJson().url(url).content(param.toString()).build().executeReturnJson();
                    if (result != null && result.has("data")) {
                        // optBoolean gives false when data is not a boolean or a "true"/"false"
                        // string.
                        Constants.isMainIdentityInMutil = result.optBoolean("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * 获取生日插件信息
     */
    private Single<JSONObject> getBirthdayInfo() {
        // Fetches the birthday info and keeps its link only when "show" is true and the link is
        // non-empty. Exceptions are printed and the JSON, possibly null, is returned either way.
        return AppRxTask.doWorkSingle(new AppCommonCallback<JSONObject>() {
            @Override
            public JSONObject doWork() throws Exception {
                JSONObject jsonObject = null;
                try {
                    String url = NewAPIConst.getBirthdayInfoApiNew;

                    jsonObject = EmOkHttp.get().url(url).build().executeReturnJson();
                    if (null != jsonObject && jsonObject.has("data")) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            // A missing "show" gives false through optBoolean.
                            boolean show = dataObj.optBoolean("show");
                            String link = dataObj.getString("link");
                            // A hidden or empty link does not clear an earlier value; clearAllData
                            // does that before commonRequest.
                            if (show && !TextUtils.isEmpty(link)) {
                                mBirthdayUrl = link;
                            }
                        }
                        AppLog.i("getBirthdayInfo", jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return jsonObject;

            }
        });
    }

    /**
     * Fetches invoice app info tagged with client version, tag and package, then caches it or
     * falls back to the cached copy. It needs a current activity and returns silently without one.
     */
    public void getWXAppInfo() {
        FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        AppRxTask.doWorkSingle(new AppCommonCallback<WXInvoiceVo>() {
            @Override
            public WXInvoiceVo doWork() throws Exception {
                WXInvoiceVo wxInvoiceVo = null;
                try {
                    String url = NewAPIConst.getWXInvoiceApi;

                    // The activity supplies both the client tag and the package name.
                    String responseJson = EmOkHttp.get().url(url).addParams("clientVersion", Utils.getVersion())
                            .addParams("clientTag", Utils.getClientTag(activity))
                            .addParams("clientPackage", activity.getPackageName())
                            .build().execute();
                    if (!TextUtils.isEmpty(responseJson)) {
                        AppLog.i("getWXAppInfo", "WXInvoiceVo:" + responseJson);
                        JSONObject jsonObject = new JSONObject(responseJson);
                        if (jsonObject != null && jsonObject.has("data")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                wxInvoiceVo = GsonUtils.fromJson(data.toString(), WXInvoiceVo.class);
                                if (wxInvoiceVo != null) {
                                    // Keeps the raw data object next to the parsed fields, so keys
                                    // not mapped by Gson are still reachable.
                                    wxInvoiceVo.setJsonObject(data);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or empty fetch uses the cache and does not overwrite it.
                if (wxInvoiceVo == null) {
                    wxInvoiceVo = CacheAPI.getSyn(WXInvoiceVo.class);
                } else {

                    CacheAPI.save(wxInvoiceVo);
                }
                if (wxInvoiceVo != null) {
                    AppLog.i("getWXAppInfo", "WXInvoiceVo:" + GsonUtils.toJson(wxInvoiceVo));
                } else {
                    AppLog.i("getWXAppInfo", "WXInvoiceVo:null");
                }
                // Emits an empty object instead of null when neither source has data.
                return wxInvoiceVo == null ? new WXInvoiceVo() : wxInvoiceVo;
            }
        }).compose(RxThreadUtils.singleToMain()).subscribe();

    }

    /**
     * Shows the birthday dialog and calls back after it closes, or calls back at once when there
     * is no activity, no link, or no MainActivity on the stack. If an exception is thrown, it is
     * only printed.
     */
    public void showTodayBirthdayDialog(CommonCallback<Boolean, Throwable> resultCallback) {
        try {
            FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
            // Needs MainActivity on the stack, so the dialog is not shown over a screen opened
            // without the main one.
            if (activity != null && !TextUtils.isEmpty(mBirthdayUrl) && isMainActivityExist()) {
                TodayBirthdayDialog.showUrl(activity.getSupportFragmentManager(), mBirthdayUrl, 1, 0, 0, 0)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The caller continues only once the user closes the dialog.
                                resultCallback.onSuccess(true);
                            }
                        });
            } else {
                // Every skip case reports success, so a startup sequence goes on.
                resultCallback.onSuccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans the activity stack for any MainActivity instance.
     */
    private boolean isMainActivityExist() {
        Stack<Activity> activityStack = AppActivityManager.getInstance().getActivityStack();
        if (activityStack != null && activityStack.size() > 0) {
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                if (activity instanceof MainActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Never returns null: a missing value is replaced by an empty InitBaseInfo, which is stored in
     * the field.
     */
    public InitBaseInfo getInitBaseInfo() {
        if (initBaseInfo == null) {
            initBaseInfo = new InitBaseInfo();
        }
        return initBaseInfo;
    }

    /**
     * May return the empty object created by the constructor or by clearMsgInfoData.
     */
    public GetMsgInfo getMsgInfoData() {
        return mMsgInfo;
    }

    /**
     * Replaces the message info without the follow-up steps getMsgInfo runs.
     */
    public void setGetMsgInfo(GetMsgInfo info) {
        mMsgInfo = info;
    }

    /**
     * Null until map settings parse, and after a fixed default it lists only that map type.
     */
    public GetMapSettingVo getMapSettingVoData() {
        return mMapSettingVo;
    }

    /**
     * 是否有DING权限
     */
    public boolean hasDingPermission() {
        // Both DING (isDing 1) and chat (isChat 1) must be on; missing info counts as no
        // permission.
        if (mMsgInfo != null && mMsgInfo.getDingInfo() != null && mMsgInfo.getDingInfo().getIsDing() == 1
                && mMsgInfo.getChatInfo() != null && mMsgInfo.getChatInfo().getIsChat() == 1
        ) {
            return true;
        }
        return false;
    }

    /**
     * Checks isDing and isCreate both equal 1, without the chat check used by hasDingPermission.
     */
    public boolean hasCreateDingPermission() {
        if (mMsgInfo != null && mMsgInfo.getDingInfo() != null && mMsgInfo.getDingInfo().getIsDing() == 1
                && mMsgInfo.getDingInfo().getIsCreate() == 1
        ) {
            return true;
        }
        return false;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // After this, getInitBaseInfo creates a fresh empty object on its next call.
        initBaseInfo = null;
    }

    /**
     * Resets per-login data before commonRequest. mMsgInfo, mMapSettingVo and mSetNotice are left
     * as they are.
     */
    public void clearAllData() {
        AppLog.d(TAG, "clearAllData()");
        // Empty objects rather than null, so getters return data with all fields unset.
        initBaseInfo = new InitBaseInfo();
        corpConfig = new CorpConfig();
        // Emptied because initSearchConfig and initTeamInfoConfig add to this list instead of
        // replacing it.
        Constants.common_search_list.clear();
        mBirthdayUrl = null;
    }

    /**
     * Separate from clearAllData, so message info can be reset on its own.
     */
    public void clearMsgInfoData() {
        mMsgInfo = new GetMsgInfo();
    }

    /**
     * Asks for coarse and fine location only when the init info sets isforce to 1 and gives tips.
     * Otherwise the callback gets true at once. On denial, the callback is not called directly; it
     * runs only if the user picks logout in the dialog.
     */
    public void requestLocationPermission(CommonCallback<Boolean, Throwable> resultCallback) {
        // Null init or location info means no forced location, so the flow goes on.
        if (initBaseInfo == null || initBaseInfo.getLocationInfo() == null) {
            resultCallback.onSuccess(true);
            return;
        }
        FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
        final LocationInfoInit locationInfoInit = initBaseInfo.getLocationInfo();
        // Forced mode needs the tips text as well, because the same text is shown when asking and
        // in the quit dialog.
        if (locationInfoInit.getIsforce() == 1 && !TextUtils.isEmpty(locationInfoInit.getTips())) {
            // Both permissions are asked for in one call, so onAllGrant needs both.
            new EMobilePermission().setContext(activity).setRemindMsg(locationInfoInit.getTips()).setPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).setCallBack(new PermissionCallBack() {
                @Override
                public void onAllGrant() {
                    resultCallback.onSuccess(true);
                    AppLog.i("onAllGrant", "true");
                }

                @Override
                public void onAtLeastOneDeny(String... permission) {
                    // The toast is shown together with the dialog, whose buttons decide what
                    // happens next.
                    showQuitRemindDialog(activity, locationInfoInit.getTips(), resultCallback);
                    AppToast.toastShort(LanguageUtil.getTextFromId("207373", "申请失败"));
                }
            }).request();
        } else {
            resultCallback.onSuccess(true);
        }

    }

    /**
     * Shows a dialog that cannot be dismissed, with one button for app settings and one for
     * logout. The cancel button carries the settings text (81725) and the confirm button the
     * logout text (81724).
     */
    private void showQuitRemindDialog(Activity activity, String remindInfo, CommonCallback<Boolean, Throwable> resultCallback) {
        String confirmTitleStr = LanguageUtil.getTextFromId(activity, "52319", "通知");
        String cancelTitleStr = LanguageUtil.getTextFromId(activity, "81724", "退出当前账号");
        String confirmTitleStr2 = LanguageUtil.getTextFromId(activity, "81725", "现在去设置");
        EMobileDialog eMobileDialog = new EMobileDialog(activity);
        eMobileDialog.setTitleText(confirmTitleStr);
        // The cancel slot holds the settings action, so that button opens app settings rather than
        // closing the dialog.
        eMobileDialog.setCancelText(confirmTitleStr2);
        // The confirm slot holds the logout action.
        eMobileDialog.setConfirmText(cancelTitleStr);
        eMobileDialog.setCancelTextColor(ThemeUtils.getColorPrimary(activity));
        eMobileDialog.setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
            @Override
            public void onClick(EMobileDialog clickDialog, boolean isRefresh) {
                // Settings open only when the dialog passes isRefresh as true, and this path never
                // calls resultCallback.
                if (isRefresh) {
                    clickDialog.dismissWithAnimation();
                    Utils.gotoAppSetting(activity);
                }
            }
        });
        eMobileDialog.setConfirmClickListener(new com.zalmevel.app.util.dialog.EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog clickDialog) {
                try {
                    clickDialog.dismissWithAnimation();
                    // Assumes the activity is a PBaseActivity, which owns quitLogin; a failed cast
                    // is caught and printed.
                    PBaseActivity pbaseActivity = ((PBaseActivity) activity);
                    if (pbaseActivity != null) {
                        pbaseActivity.quitLogin();
                    }
                    if (resultCallback != null) {
                        resultCallback.onSuccess(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        eMobileDialog.setContentText(remindInfo);
        // Not cancelable, so the dialog can only close through one of its two buttons.
        eMobileDialog.setCancelable(false);
        eMobileDialog.show();
    }

    /**
     * Returns true unless the value is exactly "0": null or "" give true, "2" gives true, "0"
     * gives false.
     */
    private static boolean getConfigParamValue(String config) {
        return TextUtils.isEmpty(config) || !"0".equals(config);
    }

    /**
     * Copies the search settings into Constants. Enable-style flags default to on unless they are
     * "0", while external, agent and detail flags are on only for "1". searchList is appended to
     * the shared list, and group and message search are switched off when chat info is closed or
     * group info is disabled.
     */
    private static void initSearchConfig(SearchConfig config) {
        // config.data is non-null here, because both callers check it first.
        Constants.search_type = config.data.sType;
        Constants.enableSearch = getConfigParamValue(config.data.enableSearch);
        // Listeners are told about the change once search_type and enableSearch are set.
        EventBus.getDefault().post(new SearchConfigEvent());
        Constants.search_contact = getConfigParamValue(config.data.sUser);
        Constants.search_group = getConfigParamValue(config.data.sGroup);

        // Unlike getConfigParamValue, only "1" turns these on, so null means off.
        Constants.search_external = TextUtils.equals(config.data.sExternal, "1");
        Constants.search_agent = TextUtils.equals(config.data.sAgent, "1");
        Constants.detail_search_group = TextUtils.equals(config.data.sGroupDetail, "1");
        Constants.detail_search_message = TextUtils.equals(config.data.sMsgDetail, "1");
        Constants.custom_search_info = config.data.sInfo;

        // Appends after any entries already present, such as the file-helper entry that
        // initTeamInfoConfig puts at index 0.
        if (Constants.common_search_list.size() > 0) {
            Constants.common_search_list.addAll(Constants.common_search_list.size(), config.data.searchList);
        } else {
            Constants.common_search_list.addAll(config.data.searchList);
        }
        // Closed chat info turns off group and message search, whatever the server sent.
        if (!ChatInfoUtils.isChatInfoOpen()) {
            Constants.search_group = false;
            Constants.detail_search_message = false;
            Constants.detail_search_group = false;
        }
        // With chat open but groups disabled, the same three flags are turned off.
        if (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable()) {
            Constants.search_group = false;
            Constants.detail_search_message = false;
            Constants.detail_search_group = false;
        }
    }

    /**
     * Synchronized on the class because getInitInfo and initFileAssist can both call it from their
     * own work chains. It puts the file-helper entry at index 0 when is_fileassist is non-zero.
     */
    private static synchronized void initTeamInfoConfig() {
        // A value of 0 adds nothing and leaves any existing entry in place.
        if (Config.is_fileassist != 0) {
            if (Constants.common_search_list.size() > 0) {
                // Only index 0 is checked: for example, [helper, A] stays as it is, while [A, B]
                // becomes [helper, A, B].
                Object o = Constants.common_search_list.get(0);
                //如果说第一个是文件小助手的id，那就不用再添加了
                if (o != null && o instanceof SearchConfig.sList && "fs10005".equals(((SearchConfig.sList) o).id)) {
                    // The entry is already first, so nothing is added.
                    return;
                }
            }
            // The fixed id "fs10005" is what the check above looks for.
            SearchConfig.sList sList = new SearchConfig.sList();
            sList.id = "fs10005";
            sList.linkUrl = "";
            sList.name = LanguageUtil.getTextFromId("149380", "文件小助手");
            sList.icon = "";
            // Inserted at the head so the file helper appears before server search entries.
            Constants.common_search_list.add(0, sList);
        }
    }

    /**
     * Returns true only when preview is enabled, the type list is non-empty and the file's
     * extension is in it, compared case-insensitively. Example: types "doc,PDF" and "Report.pdf"
     * give true.
     */
    public static boolean isFileCanPreview(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // getInitBaseInfo never returns null, so a missing value ends at the previewInfo check
        // below.
        if (CommonRequestHelper.getHelper().getInitBaseInfo() == null) {
            return false;
        }
        PreviewInfo previewInfo = CommonRequestHelper.getHelper().getInitBaseInfo().getPreviewInfo();
        // isPreview must be exactly 1; any other value blocks preview whatever the type list says.
        if (previewInfo != null && !TextUtils.isEmpty(previewInfo.getFileTypes()) && previewInfo.getIsPreview() == 1) {
            String extension = FileUtils.getFileExtension(fileName);
            if (!TextUtils.isEmpty(extension)) {
                // Entries are split on commas and not trimmed, so "doc, pdf" yields " pdf", which
                // does not match "pdf".
                List<String> keys = Arrays.asList(previewInfo.getFileTypes().toLowerCase().split(","));
                if (keys.contains(extension.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}
