package com.zalmevel.app.businesskit.module.theme;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesslib.module.theme.client.result.ThemeConfigData;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import io.reactivex.Single;

/**
 * The user's theme: loaded from the server (themeConfigApi), kept in the cache between starts and
 * held in memory for the screens; setTheme tells the server the user's choice (setThemeApi).
 */
public class ThemeManager {

    private static final String KEY_THEME_DATA = "KEY_THEME_CONFIG_DATA";
    private static volatile ThemeConfigInfo sThemeConfigInfo;

    public static ThemeManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /** The theme in use: the one set or loaded last, else the cached one, else null (default theme). */
    public static ThemeConfigInfo getThemeConfigInstance() {
        if (sThemeConfigInfo == null) {
            String cached = AppCacheUtils.get(KEY_THEME_DATA, "");
            if (!TextUtils.isEmpty(cached)) {
                sThemeConfigInfo = ThemeMapper.transformThemeConfigData(
                        GsonUtil.getObject(cached, ThemeConfigData.class));
            }
        }
        return sThemeConfigInfo;
    }

    public static void setThemeConfigInstance(ThemeConfigInfo info) {
        sThemeConfigInfo = info;
    }

    public static void cachedThemeData(ThemeConfigData data) {
        AppCacheUtils.putString(KEY_THEME_DATA, data == null ? "" : GsonUtil.toJson(data));
    }

    public static void clearThemeCache() {
        AppCacheUtils.putString(KEY_THEME_DATA, "");
        sThemeConfigInfo = null;
    }

    /** Loads the user's theme from the server, caches it and makes it the one in use. */
    public Single<ThemeConfigInfo> getThemeConfig() {
        return EmOkHttp.get().url(NewAPIConst.themeConfigApi).build()
                .toBaseSingle(new BaseResponse<ThemeConfigData>() {
                })
                .map(data -> {
                    cachedThemeData(data);
                    ThemeConfigInfo info = ThemeMapper.transformThemeConfigData(data);
                    setThemeConfigInstance(info);
                    return info;
                });
    }

    /** Tells the server the theme the user chose; true when the server accepted it. */
    public Single<Boolean> setTheme(Object themeId) {
        final RequestCall call = EmOkHttp.post().url(NewAPIConst.setThemeApi)
                .addParams("themeId", String.valueOf(themeId))
                .build();
        return Single.fromCallable(() -> call.executeReturnJson().optInt("code", -1) == 200);
    }

    private static class SingletonHolder {
        private static final ThemeManager sInstance = new ThemeManager();
    }

    private ThemeManager() {
    }
}
