/*
 * Contract for theme styling: applying a theme to an Activity's or a Fragment's top view, and
 * supplying icons, colors, drawables and a style resource, with some icons in a base and a Dark
 * variant. It also exposes the current activity, a font-scale hook, a share action, and to-do
 * count and auto-reply requests, one of which returns an RxJava Single.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.Single;

/**
 * description:更换主题
 *
 */
public interface IThemeUtilsService {
    /**
     * 更改顶部主题
     *
     * @param activity
     */
    void themeTopBar(Activity activity, View topView);


    Drawable getActionBackIcon(Context context);

    void themeTopBar(Fragment fragment, View topView);

    boolean isMainActivity();

    boolean isRichTextActivity(Activity activity);

    /**
     * Returns void, so any scale change reaches the caller only through the passed Configuration
     * object.
     */
    void setFontScale(Configuration configuration);

    /**
     * Several icons come in pairs, a base getter and a Dark getter, both returned as int.
     * isLightTheme is the query available for choosing between them.
     */
    int getCloseIcon();

    int getCloseIconDark();


    int getTopBarTextColor();

    int getMenuOverflowIcon();

    int getMenuOverflowIconDark();

    int getTopBarBackGroundColor();

    int getCreateIcon();

    int getCreateIconDark();

    int getSettingIcon();

    int getSaveIcon();

    boolean fitsLayoutOverlap();

    int getStatusBarColor();

    boolean backImageVisible();

    boolean isFullHideAll();

    /**
     * Returns the activity tracked by the implementation. Nothing here promises it is non-null.
     */
    Activity getCurrentActivity();

    boolean isLightTheme();

    Drawable getMarkReadIcon(Context context);

    int getColorPrimary();

    /**
     * 分享
     */
    void dealShare();

    int getBackgroundColor();

    int getColorPrimaryDark();

    int getThemeStyRes();

    Drawable getFilterFullIcon(Context context);
    /**
     * 筛选全员
     */
    Drawable getFilterIcon(Context context);
    /**
     * 待办已读
     *
     * @return
     */
    Drawable getDealLaterMarkIcon(Context context);

    Drawable getDealLaterSetIcon(Context context);

    /**
     * 重置待办的数量
     *
     * @param num
     */
    void resetDealLaterShowCounts(int num);

    /**
     * 请求待办数量
     */
    void reqDealLaterCount();

    /**
     * 保存自动回复datas到服务器
     */
    void saveAutoReplyDatas2Server(String tag, int switchStatus, int time);

    /**
     * 请求待办数据
     *
     * @return
     */
    Single reqDealLaterConfigDatas();

}
