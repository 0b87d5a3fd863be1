/*
 * Exposes locating as an RxJava Observable of map-independent MapLocation results.
 */
package com.zalmevel.maplocation.location.client;

import com.zalmevel.maplocation.location.pojo.MapLocation;

import io.reactivex.Observable;

/**
 * 定位客户端：订阅时开始定位，取消订阅时停止
 */
public interface ILocationClient {
    Observable<MapLocation> rxLocate();
}
