package com.zalmevel.app.schedulelib.domain;

import java.io.Serializable;

/**
 * One time left out of a repeating schedule: the unit and the value in that unit.
 */
public class RepeatTimeExclusion implements Serializable {
    public long unit;
    public String value;

    public RepeatTimeExclusion() {
    }
}
