package com.zalmevel.maplocation.location;

/**
 * 定位参数，由定位客户端（如 BdClient.create）读取
 */
public class LocationBuilder {
    /** 定位模式，为 null 时不设置 */
    public MapLocationMode mode = MapLocationMode.High_Accuracy;
    /** 定位间隔(ms)，小于 1000 时只定位一次 */
    public int interval;
    /** 是否需要地址 */
    public boolean needAddress = true;
    /** 是否允许模拟位置 */
    public boolean mockEnable;
    /** 定位场景，为 null 时不设置 */
    public MapLocationPurpose purpose;
}
