/*
 * Formats and parses local date-time strings and turns a repeat rule string into a
 * ScheduleRepeatParam. That parameter is then used to decide whether a repeating schedule shows on
 * a given day, or which quick repeat type it matches. getRepeatParam builds the parameter;
 * isShowCalendar splits its fields with getDateMore and checks them against Calendar fields, while
 * getRepeatFastType compares them as text. No state is shared: each call creates its own Calendar
 * or SimpleDateFormat in the default time zone and locale. The remaining helpers wrap files as
 * Attachment objects and resolve paths in the attachment directory given by AppFileUtils.
 */
package com.zalmevel.app.schedulelib.utils;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.RepeatFastType;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.domain.SemanticIdentifyResult;
import com.zalmevel.app.util.file.AppFileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CooperateLibUtil {

    /**
     * Returns an empty string for zero or negative millis, so the epoch instant itself shows as
     * empty. Any positive value is formatted with full date and seconds in the default time zone.
     * A new formatter is built on every call, so no formatter instance is shared between callers.
     */
    public static String getDateTimeAllDisplay(long dateTime) {
        if (dateTime <= 0) {
            return "";
        }
        Date date = new Date(dateTime);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * Reads the same pattern that getDateTimeAllDisplay writes, in the default time zone. Null or
     * empty text and text that fails to parse both fall back to the current time, so the result is
     * a timestamp in every case. A parse failure is only printed to the error stream.
     */
    public static long getTimeFromTimeStr(String timeStr) {
        if (!TextUtils.isEmpty(timeStr)) {
            SimpleDateFormat simpleFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date date = simpleFormat.parse(timeStr);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return System.currentTimeMillis();
    }

    /**
     * Shows only the hour (24-hour clock) and minute of the local time. Zero or negative input
     * gives an empty string, as in getDateTimeAllDisplay.
     */
    public static String getTime(long dateTime) {
        if (dateTime <= 0) {
            return "";
        }
        Date date = new Date(dateTime);
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * String 1|3|4 解析 或 String 2_7 解析
     */
    public static String[] getDateMore(String s) {
        // Stays null for null or empty input and for any exception during parsing; isShowCalendar
        // reads a null array as that unit being absent from the rule. When the text holds both '|'
        // and '_', the '|' form wins.
        String[] dateMore = null;
        try {
            if (!TextUtils.isEmpty(s)) {
                //String 1|3|4 时，
                if (s.contains("|")) {
                    // split takes a regular expression, so the bar must be escaped. "1|3|4" gives
                    // three entries, and an empty piece between two bars, as in "1||3", stays as
                    // an empty string.
                    dateMore = s.split("\\|");
                    //String 2_7 时，解析成 2 3 4 5 6 7
                } else if (s.contains("_")) {
                    String[] ss = s.split("_");
                    List<String> strings = new ArrayList<>();
                    // Bounds are inclusive and ascending: "2_7" yields six entries, 2 to 7, while
                    // "7_2" yields an empty array rather than null. Non-numeric bounds, or a
                    // missing upper bound as in "2_", throw and are caught, leaving null.
                    for (int i = Integer.parseInt(ss[0]); i <= Integer.parseInt(ss[1]); i++) {
                        strings.add(String.valueOf(i));
                    }
                    dateMore = strings.toArray(new String[strings.size()]);
                    //String 1 时，转成 String Array
                } else {
                    dateMore = new String[] { s };
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateMore;
    }

    /**
     * Parses a bare time of day, so the date part falls on the epoch day in the default time zone;
     * in a UTC zone "01:00:00" gives 3600000. There is no empty check here, and text that fails to
     * parse returns the current time instead.
     */
    public static long getTimeMillis(String timeStr) {
        SimpleDateFormat simpleFormat =
            new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date date = simpleFormat.parse(timeStr);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return System.currentTimeMillis();
    }

    /**
     * 判断用户选择的时间是否对在当前的日期下显示
     *
     * @param chooseStartTime 主动选择的开始日历时间
     * @param chooseEndTime 主动选择的结束时间
     * @param repeatParam 用户选中日期的所做的操作
     */
    public static boolean isShowCalendar(long chooseStartTime, long chooseEndTime,
        ScheduleRepeatParam repeatParam) {
        boolean temp = true;
        // A null parameter counts as shown on every day. Rules without the repeat flag, which
        // getRepeatParam sets for E and A texts, skip all checks below and also return true.
        if (repeatParam == null) {
            return true;
        }

        if (repeatParam.isEveryTime()) {
            //日程开始日期
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(chooseStartTime);

            //当前要添加到日程表的日期天
            Calendar eventCalendar = Calendar.getInstance();
            eventCalendar.setTimeInMillis(chooseEndTime);

            // chooseStartTime is moved to 23:59:59 of its own day, with milliseconds untouched,
            // and the result is false when chooseEndTime lies after that moment. For example,
            // chooseEndTime at 10:00 on the same day passes, while any time on the next day fails.
            // The date fields of startCalendar stay as they were, and every check below reads
            // them.
            startCalendar.set(Calendar.HOUR_OF_DAY, 23);
            startCalendar.set(Calendar.MINUTE, 59);
            startCalendar.set(Calendar.SECOND, 59);

            //当前在选择过了日程的开始日期的前一天，就不显示
            if (startCalendar.getTimeInMillis() < eventCalendar.getTimeInMillis()) {
                return false;
            }

            // Each field becomes null when empty, so only the units present in the rule are
            // checked, and a present unit that fails to match returns false at once.
            String[] years = CooperateLibUtil.getDateMore(repeatParam.getYear());
            String[] months = CooperateLibUtil.getDateMore(repeatParam.getMonth());
            String[] weeks = CooperateLibUtil.getDateMore(repeatParam.getWeek());
            String[] days = CooperateLibUtil.getDateMore(repeatParam.getDay());

            // These flags record whether a year or month was given. When either was, the week and
            // day checks compare absolute positions in chooseStartTime's month. Otherwise each
            // entry is treated as a step, and the difference from chooseEndTime must divide by it.
            boolean isDarYear = false, isDarMonth = false;
            if (years != null) {
                // The year field is parsed below as one whole number, so it must be a single
                // integer. With "1" every year passes. With "2", a year difference of 3 gives 3 %
                // 2 = 1 and returns false, while a difference of 2 passes. A value like "1|2" or
                // "0" throws from that line rather than returning.
                isDarYear = true;
                // 获取循环了几年
                int yearTemp =
                    (startCalendar.get(Calendar.YEAR) - eventCalendar.get(Calendar.YEAR)) % Integer
                        .parseInt(repeatParam.getYear());
                if (yearTemp != 0) {
                    return false;
                }
            }

            if (months != null) {
                isDarMonth = true;
                boolean b = false;
                for (String dateString : months) {
                    int month = Integer.parseInt(dateString);
                    // -x 表示倒数第x个月
                    if (month < 0) {
                        // Negative entries count back from December: -1 becomes 12 and -12 becomes
                        // 1.
                        month += 13;
                    }
                    // 已指定年份时，直接比较月份
                    if (isDarYear) {
                        // With a year given, entries are calendar months 1 to 12, and one must
                        // equal chooseStartTime's month (Calendar.MONTH is zero-based, hence the
                        // +1).
                        if (startCalendar.get(Calendar.MONTH) + 1 == month) {
                            b = true;
                            break;
                        }
                    } else {
                        //获取循环了几个月
                        int mouth = (startCalendar.get(Calendar.MONTH) - eventCalendar.get(Calendar.MONTH)) % month;
                        if (mouth == 0) {
                            b = true;
                            break;
                        }
                    }
                }
                if (!b) {
                    return false;
                }
            }

            if (weeks != null) {
                // Week entries are checked only when the raw repeat text is present, and their
                // meaning depends on its letter: W compares the weekday's occurrence in the month,
                // w the week row of the month. If the text has both letters the W branch runs;
                // with neither, the week field is ignored.
                if (!TextUtils.isEmpty(repeatParam.getRepeatText())) {
                    if(repeatParam.getRepeatText().contains("W")) {
                        boolean b = false;
                        for (String dateString : weeks) {
                            int week = Integer.parseInt(dateString);

                            if (week < 0) {
                                // Negative entries count back from the month's greatest occurrence
                                // count: in a 31-day month the maximum is 5, so -1 becomes 5 and
                                // -2 becomes 4.
                                week =
                                    startCalendar.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH) + week
                                        + 1;
                            }

                            // With a year or month given, the entry must equal the occurrence of
                            // chooseStartTime's weekday within its month. The 15th is the third
                            // such weekday (days 1, 8, 15), so entry "3" matches it.
                            if (isDarYear || isDarMonth) {
                                int weekInMonth = startCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                                int maxWeekInMonth =
                                    startCalendar.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH);
                                if (week > 0) {
                                    if (weekInMonth == week) {
                                        b = true;
                                        break;
                                    }
                                } else {
                                    week++;
                                    if (weekInMonth == maxWeekInMonth + week) {
                                        b = true;
                                        break;
                                    }
                                }
                            } else {
                                // 获取循环了几周
                                int weeks_of_year =
                                    (startCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) - eventCalendar
                                        .get(Calendar.DAY_OF_WEEK_IN_MONTH)) % week;
                                // Without a year or month, the entry is a step, and the difference
                                // of the two occurrence numbers must divide by it. An entry of 0
                                // reaches that modulo unchanged and throws ArithmeticException.
                                if (weeks_of_year == 0) {
                                    b = true;
                                    break;
                                }
                            }
                        }
                        if (!b) {
                            return false;
                        }

                        //计算出第一到第七循环的日
                        if (days != null) {
                            // After a week match, a day list settles the answer on its own. The
                            // weekday of chooseStartTime must be listed, numbered 1 for Monday to
                            // 7 for Sunday by getDayOfWeekToInt. Without a day list, the code
                            // falls through to the interval and day checks below.
                            for (String dateString : days) {
                                int day = Integer.parseInt(dateString);
                                //-x 表示最后的第几天
                                if (day < 0) {
                                    // For a Gregorian calendar the maximum DAY_OF_WEEK is 7, so -1
                                    // becomes 7 (Sunday in getDayOfWeekToInt's numbering) and -7
                                    // becomes 1 (Monday).
                                    day = startCalendar.getActualMaximum(Calendar.DAY_OF_WEEK) + day + 1;
                                }
                                if (getDayOfWeekToInt(startCalendar) == day) {
                                    return true;
                                }
                            }

                            return false;
                        }
                    } else if (repeatParam.getRepeatText().contains("w")) {
                        // The w branch works on WEEK_OF_MONTH, the row of the month's calendar
                        // grid. Its numbering depends on the locale's first day of the week and
                        // its minimal days in the first week.
                        boolean b = false;
                        // 最后一次解析的周数，用于下面按周设置日期
                        int lastWeek = 1;
                        for (String dateString : weeks) {
                            // Keeps the raw entry, before the negative conversion, of the entry
                            // that matched, or of the last entry when none matched. The day check
                            // below places dates in this week row.
                            lastWeek = Integer.parseInt(dateString);
                            int week = lastWeek;
                            //-x 表示一个月的第(startCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH) + week + 1)周
                            if (week < 0) {
                                // Negative entries count back from the number of week rows in the
                                // month: with 5 rows, -1 becomes 5.
                                week =
                                    startCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH) + week
                                        + 1;
                            }

                            if (isDarYear || isDarMonth) {
                                int weekOfMonth = startCalendar.get(Calendar.WEEK_OF_MONTH);
                                int maxWeekOfMonth =
                                    startCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
                                //判断是否是同一周
                                if (week > 0) {
                                    // Besides an exact row match, entry 1 also matches when
                                    // chooseStartTime lies in the month's last row. With 5 rows, a
                                    // day in row 5 matches both "5" and "1".
                                    if (weekOfMonth == week
                                        || (weekOfMonth == maxWeekOfMonth && week == 1)) {
                                        b = true;
                                        break;
                                    }
                                } else {
                                    week++;
                                    int lastWeekOfMonth = week + maxWeekOfMonth;
                                    if (weekOfMonth == lastWeekOfMonth
                                        || (weekOfMonth == maxWeekOfMonth && lastWeekOfMonth == 1)) {
                                        b = true;
                                        break;
                                    }
                                }
                            } else {
                                // 获取循环了几周
                                int weeks_of_year =
                                    (startCalendar.get(Calendar.WEEK_OF_MONTH) - eventCalendar
                                        .get(Calendar.WEEK_OF_MONTH)) % week;
                                // Without a year or month, the entry is a step over the difference
                                // of the two week-row numbers. An entry of 0 throws here.
                                if (weeks_of_year == 0) {
                                    b = true;
                                    break;
                                }
                            }
                        }
                        if (!b) {
                            return false;
                        }

                        //计算出第一到第七循环的日
                        if (days != null) {
                            // Builds two dates from chooseStartTime's year, month and day, with
                            // their time of day taken from the current clock; the second is six
                            // days later, possibly in the next month. For each day entry, both are
                            // moved into row lastWeek and weekday day + 1, and a result on
                            // chooseStartTime's month and day returns true. day + 1 maps 0 to
                            // Calendar.SUNDAY and 1 to MONDAY, so entries here count from Sunday =
                            // 0, not from the Monday = 1 numbering of the W branch. Negative
                            // entries are not converted.
                            Calendar eventTempEndCalendar = Calendar.getInstance();
                            eventTempEndCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                            eventTempEndCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
                            eventTempEndCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
                            eventTempEndCalendar.add(Calendar.DAY_OF_MONTH, 6);

                            Calendar eventTempStartCalendar = Calendar.getInstance();
                            eventTempStartCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                            eventTempStartCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
                            eventTempStartCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
                            for (String dateString : days) {
                                int day = Integer.parseInt(dateString);
                                eventTempEndCalendar.set(Calendar.WEEK_OF_MONTH, lastWeek);
                                eventTempEndCalendar.set(Calendar.DAY_OF_WEEK, day + 1);
                                eventTempStartCalendar.set(Calendar.WEEK_OF_MONTH, lastWeek);
                                eventTempStartCalendar.set(Calendar.DAY_OF_WEEK, day + 1);
                                if (startCalendar.get(Calendar.MONTH) == eventTempEndCalendar
                                    .get(Calendar.MONTH)
                                    && startCalendar.get(Calendar.DAY_OF_MONTH)
                                    == eventTempEndCalendar.get(Calendar.DAY_OF_MONTH)) {
                                    return true;
                                } else {
                                    if (startCalendar.get(Calendar.MONTH) == eventTempStartCalendar
                                        .get(Calendar.MONTH)
                                        && startCalendar.get(Calendar.DAY_OF_MONTH)
                                        == eventTempStartCalendar.get(Calendar.DAY_OF_MONTH)) {
                                        return true;
                                    }
                                }
                            }

                            return false;
                        }
                    }
                }
            }

            /**
             * 每天/小时/分钟/秒的间隔循环
             */
            if (repeatParam.getHour() != 0 || repeatParam.getMinute() != 0
                || repeatParam.getSecond() != 0) {
                // Reached when no week branch returned: the rule has no week, its text has neither
                // W nor w, or a week matched without a day list. For interval rules (hour, minute
                // or second set, as from an A text), chooseEndTime is stepped forward by the
                // interval until it lands on chooseStartTime's date or passes the end of the
                // window. That alone decides the answer; the day check after this block is not
                // used.
                boolean b = false;
                //每天/小时/分钟/秒需要计算每天重复的时间，默认设置的时循环一个月
                Calendar chooseEventTime = Calendar.getInstance();
                chooseEventTime.setTimeInMillis(startCalendar.getTimeInMillis());

                // The window ends at the parameter's repeat end time when one is set. Otherwise it
                // ends one month after chooseStartTime's 23:59:59, since chooseEventTime starts as
                // a copy of the shifted startCalendar.
                long repeatEndTime = 0;
                if (repeatParam.getRepeatEndTime() != 0) {
                    repeatEndTime = repeatParam.getRepeatEndTime();
                } else {
                    chooseEventTime.add(Calendar.MONTH, 1);
                    repeatEndTime = chooseEventTime.getTimeInMillis();
                }

                chooseEventTime.setTimeInMillis(startCalendar.getTimeInMillis());
                chooseEventTime.set(Calendar.HOUR_OF_DAY, 23);
                chooseEventTime.set(Calendar.MINUTE, 59);
                chooseEventTime.set(Calendar.SECOND, 59);

                // includeDay turns true once a day step is applied or the hour step is 24 or more,
                // and then stays true. While it is false, each pass ends by jumping to midnight of
                // the next day, so a sub-day interval is tried once per day. Take an A2h rule with
                // chooseEndTime at 08:00 on day D and chooseStartTime on D+2: 10:00 on D misses,
                // 02:00 on D+1 misses, then 02:00 on D+2 matches and the result is true.
                boolean includeDay = false;
                while (eventCalendar.getTimeInMillis() <= repeatEndTime) {
                    if (days != null) {
                        try {
                            // Only the first day entry is used as the day step. If it is not a
                            // number, the error is printed and the pass goes on without a day
                            // step. includeDay is still set, so the midnight jump is skipped.
                            eventCalendar.add(Calendar.DAY_OF_MONTH,
                                Integer.parseInt(days[0]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        includeDay = true;
                    }

                    if (repeatParam.getHour() != 0) {
                        eventCalendar.add(Calendar.HOUR_OF_DAY, repeatParam.getHour());
                        if (repeatParam.getHour() >= 24) {
                            includeDay = true;
                        }
                    }
                    if (repeatParam.getMinute() != 0) {
                        eventCalendar.add(Calendar.MINUTE, repeatParam.getMinute());
                    }
                    if (repeatParam.getSecond() != 0) {
                        eventCalendar.add(Calendar.SECOND, repeatParam.getSecond());
                    }
                    // Only the calendar date is compared, so landing at any time on
                    // chooseStartTime's day counts as a match.
                    if (isEqualDay(startCalendar, eventCalendar)) {
                        b = true;
                        break;
                    }
                    if (!includeDay) {
                        eventCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        eventCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        eventCalendar.set(Calendar.MINUTE, 0);
                        eventCalendar.set(Calendar.SECOND, 0);
                    }
                }
                if (!b) {
                    return false;
                }

                return true;
            }

            // Runs for rules without an interval whose day field was not already consumed by a
            // week branch.
            if (days != null) {
                boolean b = false;
                for (String dateString : days) {
                    int day = Integer.parseInt(dateString);
                    //-x 表示本月最后的第几天
                    if (day < 0) {
                        // Negative entries count back from the month's last day: in a 31-day
                        // month, -1 becomes 31 and -2 becomes 30.
                        day = startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + day + 1;
                    }

                    if (isDarYear || isDarMonth) {
                        // With a year or month given, the entry is a day of the month and must
                        // equal chooseStartTime's.
                        if (startCalendar.get(Calendar.DAY_OF_MONTH) == day) {
                            b = true;
                            break;
                        }
                    } else {
                        // 获取循环了几天
                        int day_of_month =
                            (startCalendar.get(Calendar.DAY_OF_MONTH) - eventCalendar
                                .get(Calendar.DAY_OF_MONTH)) % day;
                        // Without a year or month, the entry is a step over the difference of the
                        // two day-of-month fields only, not of whole dates. "1" matches any pair,
                        // and "2" matches when the two day numbers differ by an even amount. An
                        // entry of 0 throws ArithmeticException.
                        if (day_of_month == 0) {
                            b = true;
                            break;
                        }
                    }
                }
                if (!b) {
                    return false;
                }
            }
        }

        // Reaching here means every check that ran for this rule matched, or the rule is not a
        // repeating one.
        return temp;
    }

    /**
     * Compares year, month and day of month, each read in its own calendar's time zone. A null on
     * either side gives false.
     */
    public static boolean isEqualDay(Calendar dateTimeA, Calendar dateTimeB) {
        if (dateTimeA != null && dateTimeB != null)
            return dateTimeA.get(Calendar.YEAR) == dateTimeB.get(Calendar.YEAR)
                && dateTimeA.get(Calendar.MONTH) == dateTimeB.get(Calendar.MONTH)
                && dateTimeA.get(Calendar.DAY_OF_MONTH) == dateTimeB.get(Calendar.DAY_OF_MONTH);
        else
            return false;

    }

    /**
     * Maps Calendar's Sunday-first constants to a Monday-first 1 to 7 scale, with Monday 1 and
     * Sunday 7; null gives -1. getRepeatFastType compares this number as text with the rule's day
     * field.
     */
    public static int getDayOfWeekToInt(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return 7;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Applies the same mapping to the largest DAY_OF_WEEK value the calendar allows, rather than
     * to its current day. For a Gregorian calendar that maximum is Calendar.SATURDAY, so the
     * result is 6.
     */
    public static int getDayOfWeekToIntMax(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }

        switch (calendar.getActualMaximum(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return 7;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * 根据，repeatParam 和选择的时间戳，得到快速设置的类型
     */
    public static String getRepeatFastType(ScheduleRepeatParam repeatParam, long chooseTime) {
        // Returns an empty string for a null parameter or one without the repeat flag. A repeating
        // rule starts as custom and stays custom when an hour, minute or second interval is set or
        // when none of the patterns below fits.
        if (repeatParam != null) {
            Calendar chooseCalendar = Calendar.getInstance();
            chooseCalendar.setTimeInMillis(chooseTime);

            // All comparisons are on strings, so the rule's fields must use the same plain digits:
            // "5" matches the fifth month, "05" does not. The month is 1-based, and the weekday
            // uses getDayOfWeekToInt's Monday = 1 numbering.
            String monthStr = String.valueOf(chooseCalendar.get(Calendar.MONTH) + 1);
            String dayStr = String.valueOf(chooseCalendar.get(Calendar.DAY_OF_MONTH));
            String wonnStr = String.valueOf(CooperateLibUtil.getDayOfWeekToInt(chooseCalendar));

            if (repeatParam.isEveryTime()) {
                String repeatFastType = RepeatFastType.custom.name();
                if (repeatParam.getHour() == 0 && repeatParam.getMinute() == 0
                    && repeatParam.getSecond() == 0) {
                    // Yearly needs the year to be exactly "1", plus a month and day equal to
                    // chooseTime's. getRepeatParam gives this for "E1y3M15d" when chooseTime falls
                    // on the 15th of the third month.
                    if ("1".equals(repeatParam.getYear()) && monthStr
                        .equals(repeatParam.getMonth())
                        && dayStr.equals(repeatParam.getDay())) {
                        repeatFastType = RepeatFastType.everyyear.name();
                    } else if (TextUtils.isEmpty(repeatParam.getYear()) && "1"
                        .equals(repeatParam.getMonth())) {
                        // Monthly needs no year, month "1", no week, and a day equal to
                        // chooseTime's day of month, as from "E1M15d" on the 15th. Once the month
                        // is "1" with no year, the later patterns are not tried, even if this
                        // inner test fails.
                        if (TextUtils.isEmpty(repeatParam.getWeek()) && dayStr
                            .equals(repeatParam.getDay())) {
                            repeatFastType = RepeatFastType.everymonth.name();
                        }
                    } else if (TextUtils.isEmpty(repeatParam.getYear()) && TextUtils
                        .isEmpty(repeatParam.getMonth()) && !TextUtils.isEmpty(repeatParam.getWeek())
                        && wonnStr.equals(repeatParam.getDay())) {
                        // Weekly patterns need only a week and a day field, where the day must be
                        // chooseTime's weekday number. "E1w3d" gives everyweek on a Wednesday and
                        // "E2w3d" gives everytwoweek; other week values stay custom.
                        if ("1".equals(repeatParam.getWeek())) {
                            repeatFastType = RepeatFastType.everyweek.name();
                        } else if ("2".equals(repeatParam.getWeek())) {
                            repeatFastType = RepeatFastType.everytwoweek.name();
                        }
                    } else if (TextUtils.isEmpty(repeatParam.getYear()) && TextUtils
                        .isEmpty(repeatParam.getMonth())
                        && TextUtils.isEmpty(repeatParam.getWeek()) && "1"
                        .equals(repeatParam.getDay())) {
                        // Daily needs only the day field, equal to "1", as from "E1d".
                        repeatFastType = RepeatFastType.everyday.name();
                    }
                }

                return repeatFastType;
            }
        }

        return "";
    }

    /**
     * True when chooseTime falls anywhere from the start of startTime's local day to the last
     * millisecond of endTime's local day, both ends included. Only the two bounds are widened to
     * whole days. If endTime's day comes before startTime's, nothing lies between and the result
     * is false.
     */
    public static boolean isBetweenDate(long chooseTime, long startTime, long endTime) {
        Calendar futureCalendar = Calendar.getInstance();
        futureCalendar.setTimeInMillis(startTime);
        Calendar choosedCalendar = Calendar.getInstance();
        choosedCalendar.setTimeInMillis(endTime);

        futureCalendar.set(Calendar.HOUR_OF_DAY, 0);
        futureCalendar.set(Calendar.MINUTE, 0);
        futureCalendar.set(Calendar.SECOND, 0);
        futureCalendar.set(Calendar.MILLISECOND, 0);
        choosedCalendar.set(Calendar.HOUR_OF_DAY, 23);
        choosedCalendar.set(Calendar.MINUTE, 59);
        choosedCalendar.set(Calendar.SECOND, 59);
        choosedCalendar.set(Calendar.MILLISECOND, 999);
        if (chooseTime >= futureCalendar.getTimeInMillis()
            && chooseTime <= choosedCalendar.getTimeInMillis()) {
            return true;
        }

        return false;
    }

    /**
     * Returns null without a result or params. An empty repeat text yields a parameter holding
     * only that text. Parsing splits on marker letters in order: y year, M month, W or w week, d
     * day, then the text before T as time. Every marker but d needs text after it. split drops
     * trailing empty strings, so "E2M" leaves no element after M and index [1] throws; with nothing
     * after d, as in "E2M15d", the time is left unset.
     */
    public static ScheduleRepeatParam getRepeatParam(SemanticIdentifyResult result) {
        if (result == null || result.getParams() == null) {
            return null;
        }

        String repeat = result.getParams().getRepeat();
        ScheduleRepeatParam repeatParam = new ScheduleRepeatParam();
        // Holds the full original text, before the multi-E trimming below; isShowCalendar later
        // looks for W or w in this text.
        repeatParam.setRepeatText(repeat);

        if (TextUtils.isEmpty(repeat)) {
            return repeatParam;
        }

        // 含有多个 E 时只取最后一段
        if (repeat.length() - repeat.replaceAll("E", "").length() > 1) {
            // E characters are counted by the change in length when they are removed. With two or
            // more, only "E" plus the text after the last E is kept, so "E1dE2h" becomes "E2h".
            // split drops a trailing empty segment, so "E1dE" becomes "E1d".
            String[] s = repeat.split("E");
            repeat = "E" + s[s.length - 1];
        }

        // A leading M marks a specific time, and its fields are read only when a y marker follows.
        // "M1y3M5d" gives year "1", month "3" and day "5", while text without y sets only the
        // flag.
        if (repeat.startsWith("M")) {//精确时间
            repeatParam.setSpecificTime(true);
            repeat = repeat.substring(1);

            if (repeat.contains("y")) {
                String[] xTime = repeat.split("y");
                repeatParam.setYear(xTime[0]);
                //circulate by month
                String[] xMonth = xTime[1].split("M");
                repeatParam.setMonth(xMonth[0]);

                //calculate by first day - seventh day
                if (xMonth[1].contains("W") || xMonth[1].contains("w")) {
                    String[] xWeek = null;

                    if (xMonth[1].contains("W")) {
                        xWeek = xMonth[1].split("W");
                    }

                    // If both letters appear, this split replaces the W split above.
                    if (xMonth[1].contains("w")) {
                        xWeek = xMonth[1].split("w");
                    }

                    if (xWeek != null) {
                        repeatParam.setWeek(xWeek[0]);

                        String[] xDay = xWeek[1].split("d");
                        repeatParam.setDay(xDay[0]);

                        if (xDay.length > 1) {
                            String[] xT = xDay[1].split("T");
                            repeatParam.setTime(xT[0]);
                        }
                    }
                } else {
                    String[] xDay = xMonth[1].split("d");
                    repeatParam.setDay(xDay[0]);

                    if (xDay.length > 1) {
                        String[] xT = xDay[1].split("T");
                        repeatParam.setTime(xT[0]);
                    }
                }
            }
        } else if (repeat.startsWith("E")) {//循环时间(每年/每月/每天/每小时/每分钟/每秒钟)
            // In a repeating rule, only the first of these markers that appears picks the branch:
            // y, then M, then W or w, then d. "E1M15d" gives month "1" and day "15"; "E1w3d" gives
            // week "1" and day "3"; "E1d" gives day "1".
            repeatParam.setEveryTime(true);
            repeat = repeat.substring(1);

            if (repeat.contains("y")) {
                String[] xTime = repeat.split("y");
                repeatParam.setYear(xTime[0]);

                String[] xMonth = xTime[1].split("M");
                repeatParam.setMonth(xMonth[0]);

                String[] xDay = null;
                if (xMonth[1].contains("W") || xMonth[1].contains("w")) {
                    String[] xWeek = null;

                    if (xMonth[1].contains("W")) {
                        xWeek = xMonth[1].split("W");
                    }
                    if (xMonth[1].contains("w")) {
                        xWeek = xMonth[1].split("w");
                    }

                    if (xWeek != null) {
                        repeatParam.setWeek(xWeek[0]);
                        xDay = xWeek[1].split("d");
                    }
                } else {
                    xDay = xMonth[1].split("d");
                }
                repeatParam.setDay(xDay[0]);

                if (xDay.length > 1) {
                    String[] xT = xDay[1].split("T");
                    repeatParam.setTime(xT[0]);
                }
            } else if (repeat.contains("M")) {
                String[] xTime = repeat.split("M");
                repeatParam.setMonth(xTime[0]);

                String[] xDay = null;
                if (xTime[1].contains("W") || xTime[1].contains("w")) {
                    String[] xWeek = null;

                    if (xTime[1].contains("W")) {
                        xWeek = xTime[1].split("W");
                    }
                    if (xTime[1].contains("w")) {
                        xWeek = xTime[1].split("w");
                    }

                    if (xWeek != null) {
                        repeatParam.setWeek(xWeek[0]);
                        xDay = xWeek[1].split("d");
                    }
                } else {
                    xDay = xTime[1].split("d");
                }
                repeatParam.setDay(xDay[0]);

                if (xDay.length > 1) {
                    String[] xT = xDay[1].split("T");
                    repeatParam.setTime(xT[0]);
                }
            } else if (repeat.contains("W") || repeat.contains("w")) {
                String[] xWeek = null;

                if (repeat.contains("W")) {
                    xWeek = repeat.split("W");
                }

                if (repeat.contains("w")) {
                    xWeek = repeat.split("w");
                }

                if (xWeek != null) {
                    repeatParam.setWeek(xWeek[0]);

                    String[] xDay = xWeek[1].split("d");
                    repeatParam.setDay(xDay[0]);

                    if (xDay.length > 1) {
                        String[] xT = xDay[1].split("T");
                        repeatParam.setTime(xT[0]);
                    }
                }
            } else if (repeat.contains("d")) {
                String[] xDay = repeat.split("d");
                repeatParam.setDay(xDay[0]);

                if (xDay.length > 1) {
                    String[] xT = xDay[1].split("T");
                    repeatParam.setTime(xT[0]);
                }
            }
        } else if (repeat.contains("A")) {//时间间隔循环(每小时/每分钟/每秒钟)
            repeatParam.setEveryTime(true);
            repeat = repeat.substring(1);

            // A day is followed by an hour or by nothing. "A1d2h30m" gives day "1", hour 2 and
            // minute 30; "A1d" gives day "1" and hour 0. In "A1d30m" the hour parse of "30m" fails,
            // so the minute is never read. Numbers parsed before a failing one keep their values.
            if (repeat.contains("d")) {
                // A limit of -1 keeps a trailing empty piece, so "A1d" still has an element after
                // d. The hour parse, not the array access, is what then fails.
                String[] xDay = repeat.split("d", -1);
                repeatParam.setDay(xDay[0]);

                String[] xHour = xDay[1].split("h");

                try {
                    repeatParam.setHour(Integer.parseInt(xHour[0]));

                    if (xHour.length > 1) {
                        if (xHour[1].contains("m")) {
                            String[] xMinute = xHour[1].split("m");

                            repeatParam.setMinute(Integer.parseInt(xMinute[0]));

                            if (xMinute.length > 1) {
                                if (xMinute[1].contains("s")) {
                                    String[] xSecond = xMinute[1].split("s");
                                    repeatParam.setSecond(Integer.parseInt(xSecond[0]));
                                }
                            }
                        } else if (xHour[1].contains("s")) {
                            String[] xSecond = xHour[1].split("s");

                            repeatParam.setSecond(Integer.parseInt(xSecond[0]));
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (repeat.contains("h")) {
                // An hour interval may be followed by minutes, seconds or both, in that order:
                // "A2h15s" gives hour 2 and second 15. Text after the last unit read is ignored.
                String[] xTime = repeat.split("h");

                try {
                    repeatParam.setHour(Integer.parseInt(xTime[0]));

                    if (xTime.length > 1) {
                        if (xTime[1].contains("m")) {
                            String[] xMinute = xTime[1].split("m");

                            repeatParam.setMinute(Integer.parseInt(xMinute[0]));

                            if (xMinute.length > 1) {
                                if (xMinute[1].contains("s")) {
                                    String[] xSecond = xMinute[1].split("s");

                                    repeatParam.setSecond(Integer.parseInt(xSecond[0]));
                                }
                            }
                        } else if (xTime[1].contains("s")) {
                            String[] xSecond = xTime[1].split("s");
                            repeatParam.setSecond(Integer.parseInt(xSecond[0]));

                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (repeat.contains("m")) {
                // "A30m" gives minute 30, and "A30m10s" adds second 10.
                String[] xTime = repeat.split("m");

                try {
                    repeatParam.setMinute(Integer.parseInt(xTime[0]));

                    if (xTime.length > 1) {
                        if (xTime[1].contains("s")) {
                            String[] xSecond = xTime[1].split("s");
                            repeatParam.setSecond(Integer.parseInt(xSecond[0]));
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (repeat.contains("s")) {
                String[] xTime = repeat.split("s");

                try {
                    repeatParam.setSecond(Integer.parseInt(xTime[0]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Every path that does not throw returns this same object, carrying the raw text and
        // whichever fields were set.
        return repeatParam;
    }

    /**
     * Builds one unsynced Attachment per non-null file, each with its own id from LongIdGenerator,
     * a MIME type from AppFileUtils and a refId pointing at scheduleId. A null list gives an empty
     * list, and null entries are skipped, so the result can be shorter than the input.
     */
    public static List<Attachment> wrapAttachmentList(long scheduleId, List<File> files) {
        List<Attachment> attachmentList = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    Attachment attachment = Attachment.transformFile(file);
                    attachment.setType(AppFileUtils.getMimeType(file));
                    attachment.setId(LongIdGenerator.getInstance().generate());
                    attachment.setSynced(false);
                    attachment.setRefId(scheduleId);
                    attachmentList.add(attachment);
                }
            }
        }
        return attachmentList;
    }

    /**
     * Matches the id as a whole number within the file name, so id 12 does not match 123.
     * listFiles order is unspecified, so the first of several hits is not fixed. Without a match,
     * a path named by the id is returned whether or not it exists.
     */
    public static File getAttachmentFileById(long id) {
        // listFiles returns null when the directory is missing or cannot be read. That case skips
        // the search and goes straight to the fallback path.
        File[] files = new File(AppFileUtils.getCooperateAttachmentDirPath()).listFiles();
        if (files != null) {
            for (File sourceFile : files) {
                if (sourceFile != null && sourceFile.getName().matches(".*(?<!\\d)" + id + "(?!\\d).*")) {
                    return sourceFile;
                }
            }
        }
        // The fallback uses the bare id as the file name, with no extension.
        return new File(AppFileUtils.getCooperateAttachmentDirPath() + File.separator + id);

    }

    /**
     * Only computes where a copy would go, keeping the source file's name inside the attachment
     * directory; nothing is copied or created here. A null source gives null, and two sources with
     * the same name map to the same destination.
     */
    public static File getAttachmentDestFileWithCopy(File sourceFile) {
        if (sourceFile != null) {
            return new File(AppFileUtils.getCooperateAttachmentDirPath() + File.separator + sourceFile.getName());

        }
        return null;

    }

}
