/*
 * Computes the current theme's colours and icons from ThemeManager.getThemeConfigInstance(), read
 * fresh on each call. A colour of 0 in the config counts as unset and falls back to
 * PageThemeInfo's default or a fixed value. isLightTheme judges the bar background's luminance,
 * and getTopBarTextColor uses it to choose dark or white text when the theme sets none.
 * paintTopBar and barIcon apply those colours to bar views and icons. The remaining members return
 * fixed resources or pass calls on to TextFontUtil, AppActivityManager and DealLaterManager.
 */
package com.zalmevel.app.businesskit.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.cache.AppCacheUtils;

import io.reactivex.Single;

/**
 * The app's theme service (IThemeUtilsService): the colours and top-bar icons of the theme in use
 * (ThemeManager.getThemeConfigInstance(), chosen in ThemeFragment or SettingUtils), the default
 * light theme (white bar, dark text, blue primary) when none is set. Registered in
 * META-INF/services for EmobileServiceLoader.
 */
public class ThemeUtilsServiceImp implements IThemeUtilsService {

    /**
     * Same blue as ThemeUtils' fallback primary colour, used when the config sets no primary
     * colour.
     */
    static final int DEFAULT_PRIMARY = Color.parseColor("#1E7CF5");

    /**
     * May return null; every caller checks it.
     */
    private static ThemeConfigInfo theme() {
        return ThemeManager.getThemeConfigInstance();
    }

    @Override
    public void themeTopBar(Activity activity, View topView) {
        paintTopBar(topView);
    }

    @Override
    public void themeTopBar(Fragment fragment, View topView) {
        paintTopBar(topView);
    }

    /** Bar background, title and icon/side-text colours from the theme; the back arrow hidden when backImageVisible says so. */
    private void paintTopBar(View topView) {
        // A null bar is ignored, so screens without one can call this safely.
        if (topView == null) {
            return;
        }
        int background = getTopBarBackGroundColor();
        int text = getTopBarTextColor();
        // A TopBar gets all three colours and may hide its back arrow. Any other view only gets
        // its background, plus its text colour when it is a TextView.
        if (topView instanceof TopBar) {
            TopBar topBar = (TopBar) topView;
            topBar.setTopBarBackground(background);
            topBar.setTitleTextColorInt(text);
            topBar.setColorFilterInt(text);
            // backImageVisible always returns true here, so the arrow is never hidden by this
            // method and is never made visible again either.
            if (!backImageVisible()) {
                topBar.setBackImageVisibility(View.GONE);
            }
        } else {
            topView.setBackgroundColor(background);
            if (topView instanceof TextView) {
                ((TextView) topView).setTextColor(text);
            }
        }
    }

    /** The icon tinted with the top bar's text colour, so it shows on the theme's bar. */
    private Drawable barIcon(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        // mutate() gives the drawable its own state, so tinting it does not tint the same resource
        // drawn elsewhere.
        drawable = drawable.mutate();
        drawable.setTint(getTopBarTextColor());
        return drawable;
    }

    @Override
    public Drawable getActionBackIcon(Context context) {
        return barIcon(context, R.drawable.base_top_bar_back);
    }

    @Override
    public boolean isMainActivity() {
        Activity activity = getCurrentActivity();
        // The instanceof test already rejects null; the explicit check just makes that case plain.
        return activity != null && activity instanceof com.zalmevel.app.businesskit.module.main.MainActivity;
    }

    @Override
    public boolean isRichTextActivity(Activity activity) {
        return activity != null && activity instanceof com.zalmevel.app.imkit.ui.RichTextActivity;
    }

    @Override
    public void setFontScale(Configuration configuration) {
        TextFontUtil.setFontScale(configuration);
    }

    @Override
    public int getCloseIcon() {
        return R.drawable.theme_ic_close_white;
    }

    @Override
    public int getCloseIconDark() {
        return R.drawable.theme_ic_close;
    }

    @Override
    public int getTopBarTextColor() {
        ThemeConfigInfo info = theme();
        if (info != null && info.topBarTextColor != 0) {
            return info.topBarTextColor;
        }
        // With no text colour set, a light bar gets the default page theme's dark text and a dark
        // bar gets white, so the text contrasts with the bar.
        return isLightTheme() ? PageThemeInfo.getDefaultInstance().topBarTextColor : Color.WHITE;
    }

    @Override
    public int getMenuOverflowIcon() {
        return R.drawable.theme_ic_more_white;
    }

    @Override
    public int getMenuOverflowIconDark() {
        return R.drawable.theme_ic_more;
    }

    @Override
    public int getTopBarBackGroundColor() {
        ThemeConfigInfo info = theme();
        if (info != null && info.topBarBackgroundColor != 0) {
            return info.topBarBackgroundColor;
        }
        // With no theme or no bar colour set, the default page theme's bar colour is used.
        return PageThemeInfo.getDefaultInstance().topBarColor;
    }

    @Override
    public int getCreateIcon() {
        return R.drawable.theme_ic_create_white;
    }

    @Override
    public int getCreateIconDark() {
        return R.drawable.theme_ic_create;
    }

    @Override
    public int getSettingIcon() {
        return R.drawable.theme_ic_setting;
    }

    @Override
    public int getSaveIcon() {
        return R.drawable.theme_ic_save;
    }

    @Override
    public boolean fitsLayoutOverlap() {
        return false;
    }

    /** The status bar takes the top bar's colour. */
    @Override
    public int getStatusBarColor() {
        // Status bar and top bar share one colour, so they read as a single strip.
        return getTopBarBackGroundColor();
    }

    @Override
    public boolean backImageVisible() {
        return true;
    }

    @Override
    public boolean isFullHideAll() {
        return false;
    }

    @Override
    public Activity getCurrentActivity() {
        return AppActivityManager.getInstance().getCurrentActivity();
    }

    /** Light: the top bar is a light colour (dark text and icons on it). */
    @Override
    public boolean isLightTheme() {
        ThemeConfigInfo info = theme();
        // A missing config or unset bar colour means the default white bar, hence light.
        if (info == null || info.topBarBackgroundColor == 0) {
            return true;
        }
        // Relative luminance runs from 0 (black) to 1 (white). #1E7CF5 gives about 0.21, so it is
        // dark and gets white text; white gives 1.0, so it is light.
        return Color.luminance(info.topBarBackgroundColor) > 0.5f;
    }

    @Override
    public Drawable getMarkReadIcon(Context context) {
        return barIcon(context, R.drawable.theme_ic_mark_read);
    }

    @Override
    public int getColorPrimary() {
        ThemeConfigInfo info = theme();
        if (info != null && info.primaryColor != 0) {
            return info.primaryColor;
        }
        return DEFAULT_PRIMARY;
    }

    /** Shares the current screen's title through the system share sheet. */
    @Override
    public void dealShare() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The screen title is sent as plain text to whatever app the user picks from the chooser.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(activity.getTitle()));
        activity.startActivity(Intent.createChooser(send, null));
    }

    @Override
    public int getBackgroundColor() {
        // The page background follows the bar colour, not a separate theme field.
        return getTopBarBackGroundColor();
    }

    /** The primary colour at 80% brightness. */
    @Override
    public int getColorPrimaryDark() {
        float[] hsv = new float[3];
        // Hue and saturation stay; only value drops. #1E7CF5 (value 245/255) becomes about
        // #1863C4, each channel times 0.8.
        Color.colorToHSV(getColorPrimary(), hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    @Override
    public int getThemeStyRes() {
        return R.style.BaseKitTheme;
    }

    @Override
    public Drawable getFilterFullIcon(Context context) {
        return barIcon(context, R.drawable.theme_ic_filter_full);
    }

    @Override
    public Drawable getFilterIcon(Context context) {
        return barIcon(context, R.drawable.theme_ic_filter);
    }

    @Override
    public Drawable getDealLaterMarkIcon(Context context) {
        return barIcon(context, R.drawable.theme_ic_deal_later_mark);
    }

    @Override
    public Drawable getDealLaterSetIcon(Context context) {
        return barIcon(context, R.drawable.theme_ic_deal_later_set);
    }

    @Override
    public void resetDealLaterShowCounts(int num) {
        // A negative count is stored as 0.
        AppCacheUtils.putInt(DealLaterManager.KEY_COUNT, Math.max(0, num));
    }

    @Override
    public void reqDealLaterCount() {
        DealLaterManager.getDealLaterCounts();
    }

    @Override
    public void saveAutoReplyDatas2Server(String tag, int switchStatus, int time) {
        DealLaterManager.saveAutoReplyDatas2Server(tag, switchStatus, time);
    }

    @Override
    public Single reqDealLaterConfigDatas() {
        return DealLaterManager.reqDealLaterConfigDatas();
    }
}
