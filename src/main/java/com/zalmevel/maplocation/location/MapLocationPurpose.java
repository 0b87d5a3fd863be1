/*
 * Plain constants without fields; LocationBuilder holds one as purpose, possibly null.
 */
package com.zalmevel.maplocation.location;

/**
 * 定位场景：签到、运动、出行
 */
public enum MapLocationPurpose {
    SignIn,
    Sport,
    Transport,
}
