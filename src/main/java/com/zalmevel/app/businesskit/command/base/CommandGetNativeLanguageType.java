/*
 * Reports the device's preferred locale to the page as "language-COUNTRY". Where LocaleList exists
 * it reads the first entry, and otherwise it uses the JVM default locale. It falls back to "zh-CN"
 * when no locale is found.
 */
package com.zalmevel.app.businesskit.command.base;

import android.os.Build;
import android.os.LocaleList;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 获取当前本地语言
 */
public class CommandGetNativeLanguageType implements MainProCommand {

    @Override
    public void execute(JSONObject params, CallBackFunction dataCallBack) {
        try {
            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
            Locale locale = null;
            // On API 24 and above, LocaleList holds the user's ordered language list. Entry 0 is
            // the top preference.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(LocaleList.getDefault() != null && LocaleList.getDefault().size() > 0){
                    locale = LocaleList.getDefault().get(0);
                }
            } else {
                locale = Locale.getDefault();
            }

            // English (US) gives "en-US". A locale with no country, such as plain "en", gives
            // "en-" because the hyphen is always added.
            jsonObject.put("languageType", locale != null ? (locale.getLanguage() + "-" + locale.getCountry()) : "zh-CN");
            dataCallBack.onCallBack(jsonObject.toString());
        } catch (Exception e) {
            // On failure the callback is never invoked.
            e.printStackTrace();

        }
    }

    @Override
    public String name() {
        return "getNativeLanguageType";
    }
}
