/*
 * Gives the business screens their theme colours and icons. Each getter loads the
 * IThemeUtilsService again and uses its value when one is registered and the value is set
 * (non-zero or non-null), otherwise a built-in default. Close and create icons are chosen per
 * theme brightness; the remaining icons are fixed resources that never consult the service.
 */
package com.zalmevel.app.businesskit.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;

/**
 * The business screens' view of the current theme: its colours and top-bar icons, from the app's
 * theme service when one is registered, else the default (light) theme.
 */
public class ThemeUtils {

    /**
     * Fallbacks used when no service is registered or it reports 0.
     */
    public static final int DEFAULT_PRIMARY = Color.parseColor("#1E7CF5");
    public static final int DEFAULT_TOP_BAR_TEXT = Color.parseColor("#111111");

    private ThemeUtils() {
    }

    /**
     * Loaded on every call rather than cached, so each getter sees whichever service the loader
     * returns at that moment.
     */
    private static IThemeUtilsService service() {
        return EmobileServiceLoader.load(IThemeUtilsService.class);
    }

    public static int getColorPrimary(Context context) {
        IThemeUtilsService service = service();
        // 0 counts as unset, so a fully transparent black can never come from the service.
        if (service != null && service.getColorPrimary() != 0) {
            return service.getColorPrimary();
        }
        return DEFAULT_PRIMARY;
    }

    public static int getTopBarTextColor() {
        IThemeUtilsService service = service();
        if (service != null && service.getTopBarTextColor() != 0) {
            return service.getTopBarTextColor();
        }
        return DEFAULT_TOP_BAR_TEXT;
    }

    public static int getBackgroundColor() {
        IThemeUtilsService service = service();
        if (service != null && service.getBackgroundColor() != 0) {
            return service.getBackgroundColor();
        }
        return Color.WHITE;
    }

    public static boolean isLightTheme() {
        IThemeUtilsService service = service();
        // With no service the theme counts as light, matching the light defaults used elsewhere
        // here.
        return service == null || service.isLightTheme();
    }

    public static Drawable getActionBackIcon(Context context) {
        IThemeUtilsService service = service();
        // The service is asked twice; its drawable is used only when the first answer was not
        // null.
        if (service != null && service.getActionBackIcon(context) != null) {
            return service.getActionBackIcon(context);
        }
        return ContextCompat.getDrawable(context, R.drawable.theme_ic_back);
    }

    public static Drawable getFilterIcon(Context context) {
        IThemeUtilsService service = service();
        if (service != null && service.getFilterIcon(context) != null) {
            return service.getFilterIcon(context);
        }
        return ContextCompat.getDrawable(context, R.drawable.theme_ic_filter);
    }

    public static int getCloseIcon() {
        IThemeUtilsService service = service();
        if (service != null && service.getCloseIcon() != 0) {
            // A light bar needs the dark icon; a dark bar takes the service's normal icon, which
            // ThemeUtilsServiceImp provides in white. The service's getCloseIcon only gates this
            // choice.
            return isLightTheme() ? service.getCloseIconDark() : service.getCloseIcon();
        }
        return R.drawable.theme_ic_close;
    }

    public static int getCreateIcon() {
        IThemeUtilsService service = service();
        if (service != null && service.getCreateIcon() != 0) {
            return isLightTheme() ? service.getCreateIconDark() : service.getCreateIcon();
        }
        return R.drawable.theme_ic_create;
    }

    /**
     * Fixed resources: these never consult the service, whatever the theme.
     */
    public static int getConfirmIcon() {
        return R.drawable.theme_ic_confirm;
    }

    public static int getDeleteIcon() {
        return R.drawable.theme_ic_delete;
    }

    public static int getRecordIcon() {
        return R.drawable.theme_ic_record;
    }

    public static int getSecretChatIcon() {
        return R.drawable.theme_ic_secret_chat;
    }

    public static int getSelectAllIcon() {
        return R.drawable.theme_ic_select_all;
    }

    public static int getShareIcon() {
        return R.drawable.theme_ic_share;
    }

    public static int getBatchSubscribeIcon() {
        return R.drawable.theme_ic_batch_subscribe;
    }

    /** The status icon of a topic group: closed (finished) or open. */
    public static Drawable getTopicStatusDrawable(Activity activity, boolean closed) {
        // closed picks the finished icon, false the open one.
        return ContextCompat.getDrawable(activity, closed ? R.drawable.theme_topic_closed : R.drawable.theme_topic_open);
    }
}
