package com.lorsalia.sdk.net.model;

/**
 * How a seal device reports its battery: as a percentage or as a level.
 */
public enum BatteryType {
    PERCENT,
    LEVEL
}
