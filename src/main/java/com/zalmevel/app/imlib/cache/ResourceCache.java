/*
 * Caches resources for the client: a template table, system groups and system message types keyed
 * by id, and a snapshot of the groups that survives clear. Callers fill the tables in batches,
 * read them by id, and call needInitSysInfo to learn whether either system table is still empty.
 * clear empties the live tables but first copies the groups into the snapshot, which
 * getTempSysGroup serves until the next clear.
 */
package com.zalmevel.app.imlib.cache;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.event.SystemGroupInfoEvent;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ResourceCache {
    private static final ArrayMap</**i18nKey*/String, /**template*/String> i18nMap = new ArrayMap<>(1000);
    private static final ArrayMap<Long, UISysGroup> sysGroup = new ArrayMap<>(200);
    private static final ArrayMap<Long, UISysMsgType> sysType = new ArrayMap<>(200);
    private static final ArrayMap<Long, UISysGroup> mTempSysGroup = new ArrayMap<>(200);

    public static void cacheTemplate(String i18nKey, String template) {
        i18nMap.put(i18nKey, template);
    }

    /**
     * 获取多语言key值
     */
    public static String getTemplate(String i18nKey) {
        // Any non-empty key is resolved through ImMultiLanguageMemoryCache's key-to-id file table
        // and its template table. i18nMap is read only for a null or empty key, and null is looked
        // up as the empty string.
        if (!TextUtils.isEmpty(i18nKey)) {
            return ImMultiLanguageMemoryCache.getId18nForI18nTemplate(i18nKey);
        }
        return i18nMap.get(i18nKey == null ? "" : i18nKey.toLowerCase(Locale.ROOT));
    }

    /**
     * A group whose id is already cached is replaced by the new one.
     */
    public static void cacheSysGroup(List<UISysGroup> sysGroupList) {
        for (UISysGroup group : sysGroupList) {
            ResourceCache.sysGroup.put(group.id, group);
        }
    }

    /**
     * 根据gid查询对应系统门户。为支持保底走userInfo接口同步门户。
     */
    public static UISysGroup getSysGroup(long id) {
        // Starts a user-info lookup for the id through the client's provider. On a non-empty
        // result it forwards the first user's group fields as a SystemGroupInfoEvent through the
        // business-kit service, if one loads; errors are only printed.
        WeaverIMClient.getUserInfoProvider().getUserInfo(Collections.singletonList(new User("212121", String.valueOf(id)))).subscribe(new Consumer<List<UserInfo>>() {
            @Override
            public void accept(List<UserInfo> userInfos) throws Exception {
                if (userInfos == null || userInfos.isEmpty()) return;
                IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
                if (service == null) return;
                UserInfo userInfo = userInfos.get(0);
                service.sendEventBusEvent(Collections.singletonList(new SystemGroupInfoEvent(id, userInfo.getTypeIds(), userInfo.getGtype(), userInfo.getSys_clear(), userInfo.getSys_top(), userInfo.getSys_remind(), userInfo.getSys_enable(), userInfo.getIgnore(), userInfo.getDefmark(), userInfo.getMark(), userInfo.getJumpAll())));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
        // The return value is read from sysGroup right after subscribing and does not use the
        // lookup's result, so an id not yet cached returns null.
        return ResourceCache.sysGroup.get(id);
    }

    public static void cacheSysType(List<UISysMsgType> sysMsgTypeList) {
        for (UISysMsgType sysMsgType : sysMsgTypeList) {
            ResourceCache.sysType.put(sysMsgType.id, sysMsgType);
        }
    }

    public static UISysMsgType getSysType(long id) {
        return ResourceCache.sysType.get(id);
    }

    /**
     * True while either table is empty; for example, groups loaded but types not still reports
     * that initialization is needed.
     */
    public static boolean needInitSysInfo() {
        return ResourceCache.sysGroup.isEmpty() || ResourceCache.sysType.isEmpty();
    }

    public static void clear() {
        i18nMap.clear();
        // Must run before sysGroup is cleared, or the snapshot would be taken from an empty map.
        copyDataToTempMap();
        sysGroup.clear();
        sysType.clear();
    }

    private static void copyDataToTempMap() {
        try {
            mTempSysGroup.clear();
            if (sysGroup.size() > 0) {
                // Copies references only, so the snapshot shares the same UISysGroup objects the
                // live table held.
                for (long id : sysGroup.keySet()) {
                    UISysGroup group = sysGroup.get(id);
                    mTempSysGroup.put(id, group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static UISysGroup getTempSysGroup(long id) {
        return mTempSysGroup.get(id);
    }

}
