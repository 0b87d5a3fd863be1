package com.zalmevel.app.schedulekit.calendarview.domain;

import java.util.Locale;

/**
 * One day of the calendar (month 1-12) and its mark (scheme), e.g. that it has schedules.
 */
public class ScheduleCalendar {
    private int year;
    private int month;
    private int day;
    private String scheme;

    public ScheduleCalendar() {
    }

    public ScheduleCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isSameDay(ScheduleCalendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    /** The key of the day in scheme maps: "yyyyMMdd", e.g. "20261215". */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
