/*
 * Handles "setNativeLanguageType" by saving the page's locale in two places. The id from
 * Language.getLanguageId goes into shared preferences under "languageID", and the raw locale
 * string goes into AppCacheUtils under "E_OFFICE_SET_CURRENT_LAN". When the locale key is absent
 * nothing is stored, but success is still reported.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 设置当前语言类型
 **/
public class CommandSetNativeLanguageType implements MainProCommand {

    @Override
    public String name() {
        return "setNativeLanguageType";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction function) {
        try {
            // has keeps a missing key from overwriting stored values, while a key that is present
            // but empty is still saved.
            if (jsonObject != null && jsonObject.has("locale")) {
                final String locale = jsonObject.optString("locale");
                SharedPreferencesUtil.saveData(UtilContext.getApp(), "languageID", Language.getLanguageId(locale));
                AppCacheUtils.putString("E_OFFICE_SET_CURRENT_LAN", locale);
            }
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
