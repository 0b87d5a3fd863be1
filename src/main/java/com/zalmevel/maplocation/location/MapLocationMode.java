/*
 * Plain constants without fields; LocationBuilder holds one as its mode.
 */
package com.zalmevel.maplocation.location;

/**
 * 定位模式：高精度、低功耗、仅设备
 */
public enum MapLocationMode {
    High_Accuracy,
    Battery_Saving,
    Device_Sensors,
}
