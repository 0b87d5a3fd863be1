/*
 * Holds the process-wide map provider choice in a static field, restores it from the cache on
 * install, and sets the language for AMap search services.
 */
package com.zalmevel.maplocation;

import android.content.Context;

import com.amap.api.services.core.ServiceSettings;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheKeys;
import com.zalmevel.maplocation.map.MapLanguageEnum;

/**
 * 以比较灵活的形式为 map 地图类型进行选择
 */

public class MapKit {

    public static final String TAG = "MapKit";

    public static MapType mapType = MapType.amap;



    public static void setMapType(MapType mapType) {
        MapKit.mapType = mapType;
    }


    public static void install(Context context) {
        // valueOf throws if the cached name matches no MapType constant; amap's name is passed as
        // the fallback.
        setMapType(MapType.valueOf(AppCacheUtils.get(CacheKeys.KEY_MAP_TYPE,MapType.amap.name())));
    }

    /**
     * Any value other than chinese, including null, selects English.
     */
    public static void setSearchLanguage(MapLanguageEnum mle) {
        if (mle == MapLanguageEnum.chinese) {
            ServiceSettings.getInstance().setLanguage("zh-CN");
        } else {
            ServiceSettings.getInstance().setLanguage("en");
        }
    }

}
