package com.zalmevel.app.schedulelib.domain;

/**
 * The quick repeat choices of the repeat picker.
 */
public enum RepeatFastType {
    everyday,
    everyweek,
    everytwoweek,
    everymonth,
    everyyear,
    custom
}
