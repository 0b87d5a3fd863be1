package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

/**
 * The badge of the "me" tab: one while the update check has found a new version
 * (KEY_IS_HAVE_NEW_VERSION, kept by UpdateHelper), reported to the screen that listens.
 */
public class NavigationViewBadgeNumUtil {

    public interface BadgeNumResultCallBack {
        void badgeNumCallBack(int num);
    }

    private static final NavigationViewBadgeNumUtil INSTANCE = new NavigationViewBadgeNumUtil();

    private BadgeNumResultCallBack callBack;

    public static NavigationViewBadgeNumUtil getInstance() {
        return INSTANCE;
    }

    /** Sets the screen that shows the badge and reports the current number to it. */
    public void setListening(BadgeNumResultCallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            callBack.badgeNumCallBack(getBadgeNum());
        }
    }

    private int getBadgeNum() {
        return AppCacheUtils.get(CacheType.SERVER_KEY, "KEY_IS_HAVE_NEW_VERSION", false) ? 1 : 0;
    }
}
