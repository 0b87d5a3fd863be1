/*
 * Turns a creation request into a Note or a Schedule, and works out the schedule's start time, end
 * time and all-day flag when the request leaves them unset or a repeat rule applies.
 * transformCreateParam2Schedule takes one of three paths. The first is a specific-time rule with
 * no start time, the second an every-interval rule, and the third a given start time, with a plain
 * fallback when there is neither a rule nor a start. Each path only computes startTime, endTime
 * and isAllDay, and one Schedule is built from them at the end. Date arithmetic uses
 * java.util.Calendar in the default time zone. CooperateLibUtil splits the repeat fields and
 * decides which days a rule shows on. getInstance hands out one shared instance.
 */
package com.zalmevel.app.schedulelib.mapper;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleRemind;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;

import java.util.Calendar;

public class ParamDomainMapper {

    /**
     * Private, so the only instance is the one held by SingletonHolder.
     */
    private ParamDomainMapper() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the instance, once, on
     * the first call to getInstance, with no explicit locking.
     */
    private static class SingletonHolder {
        private static final ParamDomainMapper singleInstance = new ParamDomainMapper();
    }

    public static ParamDomainMapper getInstance() {
        return SingletonHolder.singleInstance;
    }

    /**
     * Builds a Note with a fresh id and equal create and update times, taking name and content
     * from the request. On null input it returns an empty Note with none of these fields set, not
     * null.
     */
    public Note transformCreateParam2Note(CreateParam createParam) {
        Note note = new Note();
        if (createParam != null) {
            note.setId(new LongIdGenerator().generate());
            note.setCreateTime(System.currentTimeMillis());
            note.setUpdateTime(note.getCreateTime());
            note.setName(createParam.getName());
            note.setContent(createParam.getContent());
        }
        return note;
    }

    /**
     * Returns null on null input. Otherwise it resolves the times through the branches below.
     * Example: with no start time and no repeat parameter, both times become the current time,
     * unless an end time was given, which is then kept.
     */
    public Schedule transformCreateParam2Schedule(CreateParam createParam) {
        if (createParam == null)
            return null;
        String name = createParam.getName();
        String content = createParam.getContent();
        long startTime = createParam.getStartTime();
        long endTime = createParam.getEndTime();
        boolean isAllDay = createParam.isAllDay();
        ScheduleRepeatParam scheduleRepeatParam = createParam.getScheduleRepeatParam();
        ScheduleRemind scheduleRemind = createParam.getScheduleRemind();
        RemindObj remindObj = createParam.getRemindObj();

        // A zero start time means the caller left it unset, so it is derived from a specific-time
        // rule, from an every-interval rule, or from the current clock.
        if (startTime == 0) {
            if (scheduleRepeatParam != null && scheduleRepeatParam.isSpecificTime()) {
                // Each field may hold several values, which getDateMore splits into an array; a
                // null result means the field is absent. Only the first year value and the first
                // week value are used.
                String[] year = CooperateLibUtil.getDateMore(scheduleRepeatParam.getYear());
                String[] month = CooperateLibUtil.getDateMore(scheduleRepeatParam.getMonth());
                String[] week = CooperateLibUtil.getDateMore(scheduleRepeatParam.getWeek());
                String[] day = CooperateLibUtil.getDateMore(scheduleRepeatParam.getDay());


                // Without year, month and day, nothing is computed here and startTime stays 0.
                if (year != null && month != null && day != null) {
                    // The base is 08:00:00.000 in the chosen year; the time-of-day offset from
                    // getTime is added to this base later.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, Integer.parseInt(year[0]));
                    calendar.set(Calendar.HOUR_OF_DAY, 8);//设置为早上的8点钟
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    // Each month and each day overwrite the calendar and the times in turn, so the
                    // last month and day in the lists decide the result.
                    for (String ms : month) {
                        // Resetting to the 1st before the month changes keeps a current day such
                        // as the 31st from rolling into the following month when the calendar is
                        // next computed.
                        calendar.set(Calendar.DATE, 1);
                        // Positive values are 1-based months (3 gives MONTH 2, March). Negative
                        // values count back from the year's end (-1 gives 11, December). Zero
                        // leaves the month unchanged.
                        if (Integer.parseInt(ms) > 0) {
                            calendar.set(Calendar.MONTH, Integer.parseInt(ms) - 1);
                        } else if (Integer.parseInt(ms) < 0) {
                            calendar.set(Calendar.MONTH, Integer.parseInt(ms) + 12);
                        }

                        // date holds which Calendar field the day values fill: day of month by
                        // default, day of week when a week value is present.
                        int date = Calendar.DATE;
                        if (week != null) {
                            /*
                                W表示这个月的第几个周几
                                w表示这个月的第几周
                             */
                            if (!TextUtils.isEmpty(scheduleRepeatParam.getRepeatText())) {
                                // Upper-case W is checked first, so repeat text holding both
                                // letters is treated as the nth weekday. Text with neither letter
                                // leaves the week position unchanged.
                                if (scheduleRepeatParam.getRepeatText().contains("W")) {
                                    if (Integer.parseInt(week[0]) > 0) {
                                        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, Integer.parseInt(week[0]));
                                    } else if (Integer.parseInt(week[0]) < 0) {
                                        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, Integer.parseInt(week[0]));
                                    }
                                } else if (scheduleRepeatParam.getRepeatText().contains("w")) {
                                    if (Integer.parseInt(week[0]) > 0) {
                                        calendar.set(Calendar.WEEK_OF_MONTH, Integer.parseInt(week[0]));
                                    } else if (Integer.parseInt(week[0]) < 0) {
                                        // A negative week counts from the month's end: with 5
                                        // weeks, -1 gives 5 and -2 gives 4.
                                        calendar.set(Calendar.WEEK_OF_MONTH, calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) + Integer.parseInt(week[0]) + 1);
                                    }
                                }
                            }
                            // 有周时，日表示周几
                            date = Calendar.DAY_OF_WEEK;
                        }

                        for (String d : day) {
                            // Day-of-week values are shifted by one because Calendar numbers
                            // SUNDAY as 1. So 1 gives 2 (MONDAY), and -1 gives 7 + (-1) + 1 = 7
                            // (SATURDAY).
                            if (date == Calendar.DAY_OF_WEEK) {
                                if (Integer.parseInt(d) > 0) {
                                    calendar.set(date, Integer.parseInt(d) + 1);
                                } else {
                                    calendar.set(date, calendar.getActualMaximum(date) + Integer.parseInt(d) + 1);
                                }
                            } else {
                                // Day-of-month values are used as they stand; negatives count from
                                // the month's end, so -1 in a 30-day month gives 30.
                                if (Integer.parseInt(d) > 0) {
                                    calendar.set(date, Integer.parseInt(d));
                                } else {
                                    calendar.set(date, calendar.getActualMaximum(date) + Integer.parseInt(d) + 1);
                                }
                            }
                            // With no time text, the times are left at 0 in this branch. Text
                            // "a_b" gives separate start and end offsets from the 08:00 base, and
                            // a single value gives equal start and end.
                            if (!TextUtils.isEmpty(scheduleRepeatParam.getTime())) {
                                String time = scheduleRepeatParam.getTime();
                                if (time.contains("_")) {
                                    String[] times = time.split("_");
                                    startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[0]);
                                    endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[1]);
                                } else {
                                    startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                                    endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                                }
                            }
                        }
                    }
                }
            } else if (scheduleRepeatParam != null && scheduleRepeatParam.isEveryTime()) {
                /**
                 * 每隔一定时间来一次
                 * 开始时间是现在算起
                 */
                Calendar calendar = Calendar.getInstance();
                // If hour, minute and second are all zero, the rule steps by calendar days, so the
                // first matching day from today is searched. Otherwise the first occurrence is now
                // plus the interval.
                if (scheduleRepeatParam.getHour() == 0
                        && scheduleRepeatParam.getMinute() == 0
                        && scheduleRepeatParam.getSecond() == 0) {
                    // The end time is written into the caller's ScheduleRepeatParam, the same
                    // object later stored on the Schedule, so the change stays visible there.
                    if (endTime != 0) {
                        scheduleRepeatParam.setRepeatEndTime(endTime);
                    }
                    // Advances one day at a time until isShowCalendar accepts the day. The loop
                    // has no upper bound and ends only on a match.
                    while (!(CooperateLibUtil.isShowCalendar(calendar.getTimeInMillis(), System.currentTimeMillis(), scheduleRepeatParam))) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    // The time of day is reset only after the search, so the search runs from the
                    // current moment.
                    calendar.set(Calendar.HOUR_OF_DAY, 8);//设置为早上的8点钟
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (!TextUtils.isEmpty(scheduleRepeatParam.getTime())) {
                        String time = scheduleRepeatParam.getTime();
                        if (time.contains("_")) {
                            String[] times = time.split("_");
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[0]);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[1]);
                        } else {
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                        }
                    } else {/*如果时间为空，则是记录全天的日程，将开始、结束时间设置成一样*/
                        startTime = calendar.getTimeInMillis();
                        endTime = calendar.getTimeInMillis();
                        isAllDay = true;
                    }
                } else {
                    // The offset from now is day[0] days plus hour, minute and second; for
                    // example, day "1" with hour 2 gives now + 26 hours. A non-numeric day value
                    // is logged and skipped.
                    String[] day = CooperateLibUtil.getDateMore(scheduleRepeatParam.getDay());
                    if (day != null) {
                        try {
                            calendar.add(Calendar.DATE, Integer.parseInt(day[0]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    if (scheduleRepeatParam.getHour() != 0) {
                        calendar.add(Calendar.HOUR_OF_DAY, scheduleRepeatParam.getHour());
                    }
                    if (scheduleRepeatParam.getMinute() != 0) {
                        calendar.add(Calendar.MINUTE, scheduleRepeatParam.getMinute());
                    }
                    if (scheduleRepeatParam.getSecond() != 0) {
                        calendar.add(Calendar.SECOND, scheduleRepeatParam.getSecond());
                    }
                    // An interval occurrence is a single point in time, so start and end are
                    // equal.
                    startTime = calendar.getTimeInMillis();
                    endTime = calendar.getTimeInMillis();
                }
            } else {
                startTime = System.currentTimeMillis();
                if (endTime == 0) {
                    endTime = startTime;
                }
            }
        } else {
            Schedule schedule = new Schedule();
            schedule.setId(new LongIdGenerator().generate());
            // With a given start time and a repeat rule, the rule is anchored at that start and
            // the first occurrence is worked out from it. Without a rule, only the end time is
            // defaulted.
            if (scheduleRepeatParam != null && (scheduleRepeatParam.isEveryTime() || scheduleRepeatParam.isSpecificTime())) {
                // Read before the overwrite below, so the step further down can tell whether the
                // rule already carried its own repeat start.
                long givenRepeatStartTime = scheduleRepeatParam.getRepeatStartTime();
                /*把开始时间添加到重复参数中*/
                scheduleRepeatParam.setRepeatStartTime(startTime);
                // A repeat end already set on the rule wins over the request's end time.
                if (scheduleRepeatParam.getRepeatEndTime() == 0) {
                    scheduleRepeatParam.setRepeatEndTime(endTime);
                }
                schedule.setRepeatParam(scheduleRepeatParam);
                schedule.setRepeat(CooperateLibUtil.getRepeatFastType(scheduleRepeatParam, startTime));
                /**
                 * 如果当前不在显示期中，需要往后算出第一个在显示期中的时间来进行起始
                 */
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                // An interval rule with a day, hour, minute or second step moves forward one step,
                // and only when it had no repeat start of its own. Specific-time rules and
                // interval rules with no step use the day search instead.
                if (scheduleRepeatParam.isEveryTime() && (!TextUtils.isEmpty(scheduleRepeatParam.getDay()) || scheduleRepeatParam.getHour() != 0 || scheduleRepeatParam.getMinute() != 0 || scheduleRepeatParam.getSecond() != 0)) {
                    if (givenRepeatStartTime == 0) {
                        String[] day = CooperateLibUtil.getDateMore(scheduleRepeatParam.getDay());
                        if (day != null) {
                            try {
                                calendar.add(Calendar.DATE, Integer.parseInt(day[0]));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (scheduleRepeatParam.getHour() != 0) {
                            calendar.add(Calendar.HOUR_OF_DAY, scheduleRepeatParam.getHour());
                        }
                        if (scheduleRepeatParam.getMinute() != 0) {
                            calendar.add(Calendar.MINUTE, scheduleRepeatParam.getMinute());
                        }
                        if (scheduleRepeatParam.getSecond() != 0) {
                            calendar.add(Calendar.SECOND, scheduleRepeatParam.getSecond());
                        }
                        startTime = calendar.getTimeInMillis();
                        endTime = calendar.getTimeInMillis();
                    }
                } else {
                    // The search starts at 08:00 on the start day and asks isShowCalendar about
                    // each day relative to the given start time, with no upper bound.
                    calendar.set(Calendar.HOUR_OF_DAY, 8);//设置为早上的8点钟
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    while (!(CooperateLibUtil.isShowCalendar(calendar.getTimeInMillis(), startTime, scheduleRepeatParam))) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    /**
                     * 如果是输入一个时间段，就求出这一天对应的开始时间与结束时间
                     */
                    if (!TextUtils.isEmpty(scheduleRepeatParam.getTime())) {
                        String time = scheduleRepeatParam.getTime();
                        if (time.contains("_")) {
                            String[] times = time.split("_");
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[0]);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(times[1]);
                        } else {
                            startTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                            endTime = calendar.getTimeInMillis() + CooperateLibUtil.getTimeMillis(time);
                        }
                    } else {/*如果时间为空，则是记录全天的日程，将开始、结束时间设置成一样*/
                        startTime = calendar.getTimeInMillis();
                        endTime = calendar.getTimeInMillis();
                        isAllDay = true;
                    }
                }

            } else {
                // With no repeat rule, the given start is kept and a missing end time is set equal
                // to it.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);
                if (endTime == 0) {
                    endTime = calendar.getTimeInMillis();
                }
            }
        }

        // Every path meets here, and the returned Schedule is built from the resolved values.
        Schedule schedule = new Schedule();
        schedule.setId(new LongIdGenerator().generate());
        schedule.setName(name);
        // Uses the resolved startTime, not the one in the request; the repeat parameter is passed
        // as is, even when null.
        schedule.setRepeat(CooperateLibUtil.getRepeatFastType(scheduleRepeatParam, startTime));
        schedule.setContent(content);
        // Create and update times come from two separate clock reads, so they can differ by a
        // millisecond.
        schedule.setCreateTime(System.currentTimeMillis());
        schedule.setUpdateTime(System.currentTimeMillis());
        schedule.setStartTime(startTime);
        schedule.setEndTime(endTime);
        schedule.setAllDay(isAllDay);
        schedule.setRepeatParam(scheduleRepeatParam);
        schedule.setScheduleRemind(scheduleRemind);
        schedule.setRemindObj(remindObj);
        return schedule;
    }
}
