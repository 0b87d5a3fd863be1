package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.common.Module;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.utils.AppLinkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small helpers the start, main and settings screens share. */
public class EtUtility {

    /** Modules the team turned off, kept as a JSON list of modules. */
    public static final String KEY_DISABLED_MODULES = "KEY_DISABLED_MODULES";
    /** Where Utils.formatSchemeData keeps the link the app was opened with. */
    private static final String KEY_SCHEME_DATA = "KEY_SCHEME_DATA";

    public static List<Module> getDisabledModuleList() {
        String json = AppCacheUtils.get(CacheType.DEFAULT, KEY_DISABLED_MODULES, "");
        List<Module> modules = TextUtils.isEmpty(json) ? null
                : GsonUtil.<List<Module>>getObject(json, new TypeToken<List<Module>>() {
                }.getType());
        return modules == null ? new ArrayList<Module>() : modules;
    }

    /** The activity behind a context, unwrapping context wrappers; null if there is none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A time in milliseconds (or a Date) as "yyyy-MM-dd HH:mm"; empty for anything else. */
    public static String getDateTimeDisplay(Object time) {
        Date date = null;
        if (time instanceof Date) {
            date = (Date) time;
        } else if (time instanceof Number && ((Number) time).longValue() > 0) {
            date = new Date(((Number) time).longValue());
        }
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /** The quick menu items kept as JSON; an empty list when there are none or the text is not a list. */
    public static ArrayList<QuickMenuSetVo> getItemFromStr(Gson gson, String json) {
        ArrayList<QuickMenuSetVo> items = null;
        try {
            items = gson.fromJson(json, new TypeToken<ArrayList<QuickMenuSetVo>>() {
            }.getType());
        } catch (Exception e) {
            AppLog.e("EtUtility", "getItemFromStr: " + e.getMessage());
        }
        return items == null ? new ArrayList<QuickMenuSetVo>() : items;
    }

    /** Records the logged-in account of the server in the account history once its user info came. */
    public static void insertAccount(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        String account = LoginClient.getCurrentLoginAccount();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        AccountHistorySqlHelper.getHelper().insertAccountHistory(com.zalmevel.app.util.UtilContext.getApp(),
                NewAPIConst.HOST, account, LoginClient.getCurrentLoginPWD());
    }

    /**
     * Opens the link the app was started with (kept by Utils.formatSchemeData), once: an app link
     * goes to its module, a link carrying a "url" parameter opens that page.
     */
    public static void dealSchemeAction(FragmentActivity activity) {
        String data = AppCacheUtils.get(KEY_SCHEME_DATA, "");
        if (TextUtils.isEmpty(data) || activity == null) {
            return;
        }
        AppCacheUtils.putString(KEY_SCHEME_DATA, "");
        if (AppLinkUtils.getDefault().isApplinkScheme(data)) {
            AppLinkUtils.getDefault().gotoModule(data, activity);
            return;
        }
        String url = Uri.parse(data).getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            IWebViewService service = EmobileServiceLoader.load(IWebViewService.class);
            if (service != null) {
                service.startWebViewActivity(activity, url);
            }
        }
    }
}
