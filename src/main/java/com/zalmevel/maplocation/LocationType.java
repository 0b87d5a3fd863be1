/*
 * Lists the four map providers a location request can choose from.
 */
package com.zalmevel.maplocation;

/**
 * 定位使用的地图类型，EmLocationManager 按它选择定位方式
 */
public enum LocationType {
    AMap,
    BaiduMap,
    TencentMap,
    GoogleMap,
}
