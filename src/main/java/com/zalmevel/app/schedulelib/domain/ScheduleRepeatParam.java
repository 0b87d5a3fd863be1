/*
 * Holds one repeat rule as a plain serializable bean. It has flags for the kind of rule, the start
 * and end of the repeating period, calendar parts kept as strings, a time of day, a count, the
 * rule's type and text, and the times left out. DomainDataMapper sends the whole object as JSON in
 * repeat_obj and parses it back with Gson by field name. A renamed field is therefore dropped on
 * both sides.
 */
package com.zalmevel.app.schedulelib.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Repeat rule of a schedule, as parsed from its repeat text.
 */
public class ScheduleRepeatParam implements Serializable {
    /**
     * Not set by DomainDataMapper from the schedule's id; it travels only inside the repeat_obj
     * JSON.
     */
    private long sid;
    private boolean specificTime;
    private boolean everyTime;
    private boolean endRepeat;
    private long repeatStartTime;
    private long repeatEndTime;
    private String year;
    private String month;
    private String day;
    private String week;
    private String time;
    /**
     * Hour, minute and second are kept as int. The long overloads below narrow by a plain cast.
     */
    private int hour;
    private int minute;
    private int second;
    private long count;
    private String repeatType;
    private String repeatText;
    /**
     * Null unless set; serialized with the rest of the rule in repeat_obj.
     */
    private List<RepeatTimeExclusion> repeatTimeExclusionList;

    public ScheduleRepeatParam() {
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public boolean isSpecificTime() {
        return specificTime;
    }

    public void setSpecificTime(boolean specificTime) {
        this.specificTime = specificTime;
    }

    public boolean isEveryTime() {
        return everyTime;
    }

    public void setEveryTime(boolean everyTime) {
        this.everyTime = everyTime;
    }

    public boolean isEndRepeat() {
        return endRepeat;
    }

    public void setEndRepeat(boolean endRepeat) {
        this.endRepeat = endRepeat;
    }

    public long getRepeatStartTime() {
        return repeatStartTime;
    }

    public void setRepeatStartTime(long repeatStartTime) {
        this.repeatStartTime = repeatStartTime;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Narrows with a plain cast, so the upper bits are dropped. 25L stays 25, but 4294967321L
     * (2^32 + 25) also becomes 25. No range check is done.
     */
    public void setHour(long hour) {
        this.hour = (int) hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Same narrowing cast as setHour(long), with no range check.
     */
    public void setMinute(long minute) {
        this.minute = (int) minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Same narrowing cast as setHour(long), with no range check.
     */
    public void setSecond(long second) {
        this.second = (int) second;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatText() {
        return repeatText;
    }

    public void setRepeatText(String repeatText) {
        this.repeatText = repeatText;
    }

    public List<RepeatTimeExclusion> getRepeatTimeExclusionList() {
        return repeatTimeExclusionList;
    }

    public void setRepeatTimeExclusionList(List<RepeatTimeExclusion> repeatTimeExclusionList) {
        this.repeatTimeExclusionList = repeatTimeExclusionList;
    }
}
