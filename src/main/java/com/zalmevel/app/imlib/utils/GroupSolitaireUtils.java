package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Names of the people in a group-solitaire (sign-up list) message.
 */
public class GroupSolitaireUtils {

    /**
     * user's cached name; when it is not cached, its uid is added to missingUids (to be loaded) and
     * an empty name is given.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String handleUserToGetName(User user, List missingUids) {
        if (user == null) {
            return "";
        }
        UserInfo info = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
        if (info != null && info.getName() != null) {
            return info.getName();
        }
        if (missingUids != null && !missingUids.contains(user.getUid())) {
            missingUids.add(user.getUid());
        }
        return "";
    }
}
