/*
 * Wraps the home-page menu endpoints as RxJava Singles behind a lazily created singleton.
 * getHomePageMenuConfig fetches the menu list using the persisted "KEY_NAV_KEY" version. It then
 * either emits the copy stored under "KEY_HOME_PAGE_MENU_CONFIG_DATA" or stores and emits the
 * fresh response. saveHomePageMenuConfig posts a parameter object as JSON and does no caching.
 * Transport goes through EmOkHttp and persistence through AppCacheUtils.
 */
package com.zalmevel.app.businesslib.module.home.client;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.businesslib.module.home.client.result.GetHomePageMenuConfigResult;
import com.zalmevel.app.businesslib.module.home.client.result.SaveHomePageMenuConfigResult;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * 描述： 首页client
 *
 */

public class HomeClient {

    /**
     * 获取首页配置数据单例句柄
     */
    public static HomeClient getInstance() {
        return HomeClient.SingletonHolder.sInstance;
    }

    public Single<GetHomePageMenuConfigResult> getHomePageMenuConfig() {
        // The blocking request runs inside subscribe, so it runs on whatever scheduler the
        // subscriber uses, and each new subscription repeats the whole request.
        return Single.create(new SingleOnSubscribe<GetHomePageMenuConfigResult>() {
            @Override
            public void subscribe(SingleEmitter<GetHomePageMenuConfigResult> emitter) throws Exception {
                try {
                    // The last stored version is sent as "ver", which is an empty string until a
                    // response has been saved once.
                    GetHomePageMenuConfigResult result = EmOkHttp
                            .get()
                            .url(NewAPIConst.navMenuListApi)
                            .addParams("ver", AppCacheUtils.get("KEY_NAV_KEY",""))
                            .build()
                            .executeReturnBean(GetHomePageMenuConfigResult.class);

                    // Success needs code 200 and non-null data; a null result or any other code
                    // falls through to the onError at the end.
                    if (result != null && result.getCode() == 200 && result.getData() != null) {
                        boolean notNavUpdate = false;
                        String ver = AppCacheUtils.get("KEY_NAV_KEY","");
                        // Example: stored "3" and server "3" give notNavUpdate true; an empty
                        // stored version never matches, so the first run always keeps the fresh
                        // data.
                        if (!TextUtils.isEmpty(ver) && ver.equals(result.getData().getVer())) {
                            notNavUpdate = true;
                        }
                        // The server version is written before the cached data is checked, so it
                        // is updated even when the stored copy is emitted.
                        AppCacheUtils.putString("KEY_NAV_KEY",result.getData().getVer());
                        if (notNavUpdate) {
                            String dataString = AppCacheUtils.get("KEY_HOME_PAGE_MENU_CONFIG_DATA","");
                            // If the versions match but no JSON is stored, control falls through
                            // to store and emit the fresh result instead.
                            if (!TextUtils.isEmpty(dataString)) {
                                // Emits the previously stored object rather than the response just
                                // received; the return keeps onError from also firing.
                                emitter.onSuccess(GsonUtil.getObject(dataString,GetHomePageMenuConfigResult.class));
                                return;
                            }
                        }
                        // The whole result is serialized, not only its data, so the read at the
                        // cached branch can parse it back as the same class.
                        AppCacheUtils.putString("KEY_HOME_PAGE_MENU_CONFIG_DATA",GsonUtil.toJson(result));
                        emitter.onSuccess(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a failed check or on any exception in the try, including a failure
                // parsing the cached JSON.
                emitter.onError(new Exception("请求异常"));
            }
        });
    }

    /**
     * 保存首页数据配置
     */
    public Single<SaveHomePageMenuConfigResult> saveHomePageMenuConfig(SaveHomePageMenuConfigParam param) {
        return EmOkHttp
                .postJson()
                .url(NewAPIConst.setNavMenuApi)
                .content(GsonUtil.toJson(param))
                .build()
                .toSingle(SaveHomePageMenuConfigResult.class);
    }


    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        /**
         * Built once when the holder class initializes, which first happens inside getInstance.
         */
        private static final HomeClient sInstance = new HomeClient();
    }


    /**
     * 单例
     */
    private HomeClient() {
    }
}
