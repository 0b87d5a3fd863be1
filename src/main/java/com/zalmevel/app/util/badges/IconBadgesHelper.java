package com.zalmevel.app.util.badges;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.notification.NotificationHelper;

/**
 * The unread count shown on the launcher icon. Launchers read it from the app's notifications
 * (setNumber); the count is also kept for the launchers that ask for it.
 */
public class IconBadgesHelper {

    private static final String KEY_BADGE = "KEY_ICON_BADGE_NUM";

    public static void setBadgeNum(int num) {
        AppCacheUtils.putInt(KEY_BADGE, Math.max(0, num));
        if (num <= 0) {
            NotificationHelper.cancelAll();
        }
    }

    public static int getBadgeNum() {
        return AppCacheUtils.get(KEY_BADGE, 0);
    }
}
