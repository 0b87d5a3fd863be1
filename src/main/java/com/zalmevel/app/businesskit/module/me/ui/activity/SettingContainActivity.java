/*
 * Maps a settings type string to a page class name and shows one instance of that page as the
 * whole content of this activity. launch puts the type into the intent, initData reads it back,
 * newFragment looks up the class name and builds it by reflection through its no-argument
 * constructor, and the result replaces the content view. A type with no entry, or a class that
 * cannot be loaded or built, ends in a "not supported" toast and closes the activity.
 */
package com.zalmevel.app.businesskit.module.me.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one settings page, chosen by the type it is launched with (launch(context, type)). Each
 * page brings its own top bar.
 */
public class SettingContainActivity extends PBaseActivity {

    /**
     * Intent extra that carries the type from launch to initData.
     */
    public static final String EXTRA_TYPE = "TYPE";

    /**
     * Each of these ten types has an entry in FRAGMENTS; a new type needs one there too, or the
     * activity reports it as unsupported.
     */
    public static final String TYPE_SETTING = "TYPE_SETTING";
    public static final String TYPE_SETTING_CLEAR_CACHE = "TYPE_SETTING_CLEAR_CACHE";
    public static final String TYPE_SETTING_THEME = "TYPE_SETTING_THEME";
    public static final String TYPE_SETTING_CHAT = "TYPE_SETTING_CHAT";
    public static final String TYPE_SETTING_LOG = "TYPE_SETTING_LOG";
    public static final String TYPE_DEVICE_LOCK = "TYPE_DEVICE_LOCK";
    public static final String TYPE_QUICK_SET = "TYPE_QUICK_SET";
    public static final String TYPE_BOTTOM_MENU_SET = "TYPE_BOTTOM_MENU_SET";
    public static final String TYPE_RUN_PERMISSON = "TYPE_RUN_PERMISSON";
    public static final String TYPE_SWITCH_MAP = "TYPE_SWITCH_MAP";

    /**
     * Package prefix shared by most page classes; the theme page lives in another package and is
     * written out in full below.
     */
    private static final String PAGES = "com.zalmevel.app.businesskit.module.me.ui.fragment.";

    /** The page class of each type (by name: a page is made only when its type is asked for). */
    private static final Map<String, String> FRAGMENTS = new HashMap<>();

    static {
        FRAGMENTS.put(TYPE_SETTING, PAGES + "SettingCommonFragment");
        FRAGMENTS.put(TYPE_SETTING_CLEAR_CACHE, PAGES + "SettingClearCacheFragment");
        FRAGMENTS.put(TYPE_SETTING_CHAT, PAGES + "ChatSetFragment");
        FRAGMENTS.put(TYPE_SETTING_LOG, PAGES + "SettingLogFragment");
        FRAGMENTS.put(TYPE_DEVICE_LOCK, PAGES + "DeviceLockManageFragment");
        FRAGMENTS.put(TYPE_QUICK_SET, PAGES + "QuickSetFragment");
        FRAGMENTS.put(TYPE_BOTTOM_MENU_SET, PAGES + "BottomMenuSetFragment");
        FRAGMENTS.put(TYPE_RUN_PERMISSON, PAGES + "RunPermissionFragment");
        FRAGMENTS.put(TYPE_SWITCH_MAP, PAGES + "SwitchMapFragment");
        FRAGMENTS.put(TYPE_SETTING_THEME, "com.zalmevel.app.businesskit.module.theme.ThemeFragment");
    }

    public static void launch(Context context, String type) {
        // A null context makes the call do nothing at all.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SettingContainActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a context that is not an Activity (application, service)
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A new page of the type, or null when the type has no page in this app. */
    public static Fragment newFragment(String type) {
        // A null type and an unknown type both end as null.
        String className = type == null ? null : FRAGMENTS.get(type);
        if (className == null) {
            return null;
        }
        try {
            // LinkageError covers a class that fails to load or initialise; like a missing class
            // or an inaccessible constructor, it ends as null, which initData treats the same as
            // an unknown type.
            return (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The activity draws no top bar of its own.
     */
    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(-1);
        // After a recreation the fragment manager restores the page that was already added, so
        // adding another here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = newFragment(getIntent().getStringExtra(EXTRA_TYPE));
        if (fragment == null) {
            AppToast.toastShort(LanguageUtil.getTextFromId("207547", getString(R.string.main_not_supported)));
            finish();
            return;
        }
        // commitNow runs the replace at once, so the page is attached before initData returns; its
        // tag is the page's simple class name.
        getSupportFragmentManager().beginTransaction()
                .replace(com.zalmevel.teams.R.id.content_view, fragment, fragment.getClass().getSimpleName())
                .commitNow();
    }
}
