/*
 * Reads and writes per-user preference settings on the server as key/value pairs, returning RxJava
 * Singles that do the network work on the io scheduler and deliver results on the Android main
 * thread. Writers post a configKey/configValue body through savePreferenceSetting. Readers post a
 * "keys" array to getPreferenceSetting and map the response through getConfigValue, which picks
 * one key's value or a default. The single instance is reached through getInstance.
 */
package com.zalmevel.app.imlib.module.client;

import android.text.TextUtils;

import com.zalmevel.app.imlib.module.client.result.BaseResult;
import com.zalmevel.app.imlib.module.client.result.PreferenceSettingBean;
import com.zalmevel.app.imlib.module.client.result.PreferenceSettingItem;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceClient {
    // 客户端直接接口操作更新的接口方法，可以调用savePreferenceSetting传入key和value


    private PreferenceClient() {
    }

    /**
     * Holds the instance so it is created once, when getInstance first loads this nested class.
     */
    private static class SingletonHolder {
        private static final PreferenceClient INSTANCE = new PreferenceClient();
    }

    public static PreferenceClient getInstance() {
        return PreferenceClient.SingletonHolder.INSTANCE;
    }


    /**
     * 获取用户的偏好设置
     */
    public Single<PreferenceSettingBean> getPreferenceSetting(JSONObject data) {
        // A null argument sends an empty JSON object "{}" as the body.
        if (data == null) {
            data = new JSONObject();
        }
        return EmOkHttp.postJson()
                .url(NewAPIConst.getPreferenceSetting)
                .content(data.toString())
                .build()
                .toSingle(PreferenceSettingBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存偏好设置
     */
    public Single<BaseResult> savePreferenceSetting(String key, String value) {
        JSONObject json = new JSONObject();
        // If a put fails, the trace is printed and the request is still sent with whatever fields
        // were already set.
        try {
            json.put("configKey", key);
            json.put("configValue", value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return EmOkHttp.postJson()
                .url(NewAPIConst.savePreferenceSetting)
                .content(json.toString())
                .build()
                .toSingle(BaseResult.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据key获取偏好配置的value
     */
    public String getConfigValue(PreferenceSettingBean preferenceSettingBean, String configKey, String defaultValue) {
        // Three outcomes: with code 200 the value of the first item whose key matches, or
        // defaultValue if none matches or the list is null or empty; any other code gives null, so
        // callers can tell a failed response from a missing key.
        if (preferenceSettingBean.getCode() == 200) {
            List<PreferenceSettingItem> list = preferenceSettingBean.getData();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getConfigKey(), configKey)) {
                        return list.get(i).getConfigValue();
                    }
                }
            }
            return defaultValue;
        }

        return null;
    }

    /**
     * 获取-非站内好友能否添加为外部好友的配置（默认为1）
     */
    public Single<String> getInnerAddExternalSetting() {
        // Builds {"keys":["innerAddExternal"]} so the server is asked for this one setting only.
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put("innerAddExternal");
            data.put("keys", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPreferenceSetting(data)
                .map(new Function<PreferenceSettingBean, String>() {
                    @Override
                    public String apply(PreferenceSettingBean bean) throws Exception {
                        // Gives "1" when the key is absent and null when the response code is not
                        // 200.
                        return getConfigValue(bean, "innerAddExternal", "1");
                    }
                });
    }

    /**
     * 设置-非站内好友能否添加为外部好友的配置
     */
    public Single<BaseResult> saveInnerAddExternal(int innerAddExternal) {
        // The int is sent as its decimal string, e.g. 0 becomes "0".
        return savePreferenceSetting("innerAddExternal", innerAddExternal + "");
    }

    /**
     * 获取聊天卡片信息的色值设置
     */
    public Single<String> getChatCardColorSetting() {
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put("chatCardColor");
            data.put("keys", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPreferenceSetting(data)
                .map(new Function<PreferenceSettingBean, String>() {
                    @Override
                    public String apply(PreferenceSettingBean bean) throws Exception {
                        // A missing key yields an empty string; a failed response yields null.
                        return getConfigValue(bean, "chatCardColor", "");
                    }
                });
    }

    /**
     * 设置聊天卡片信息的色值设置
     */
    public Single<BaseResult> saveChatCardColor(String colorString) {
        // A nine-character "#AARRGGBB" value with a fully opaque alpha of "ff" or "FF" is cut to
        // "#RRGGBB", e.g. "#ff3a7bd5" becomes "#3a7bd5". Mixed-case alpha such as "#Ff…", other
        // alphas, other lengths and null are passed on unchanged.
        if (colorString != null && colorString.length() == 9) {
            if (colorString.startsWith("#ff")) {
                colorString = colorString.replace("#ff", "#");
            } else if (colorString.startsWith("#FF")) {
                colorString = colorString.replace("#FF", "#");
            }
        }
        return savePreferenceSetting("chatCardColor", colorString);
    }

}
