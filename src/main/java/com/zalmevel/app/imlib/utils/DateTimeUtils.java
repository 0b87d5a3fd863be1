/*
 * Formats epoch-millisecond timestamps into display strings and computes month boundaries, using
 * Calendar in the device's default time zone. Most methods read Calendar fields and zero-pad them
 * with pad. The relative formatters compare against the current time to choose a today, yesterday,
 * same-year or cross-year form, and some fetch localized patterns through ResourcesUtils or
 * LanguageUtil. Each call builds its own Calendar instances, so the methods share no state.
 */
package com.zalmevel.app.imlib.utils;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.Calendar;

public class DateTimeUtils {
	
	/*
	 * 获得时间
	 */
	public static String getDataTime (long timeStamp) {

		// Zero is treated as no time and gives an empty string, so the epoch itself can never be
		// displayed.
		if (timeStamp == 0) {//空字符
			return "";
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		
		String result;
		// MONTH is zero-based, hence the +1. For example, 5 March 2021 08:07:09 gives "2021-03-05
		// 08:07:09".
		result = String.format(("%s-%s-%s %s:%s:%s"),
				String.valueOf(cal.get(Calendar.YEAR)),
				pad(cal.get(Calendar.MONTH)+1), pad(cal.get(Calendar.DATE)),
				pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)), pad(cal.get(Calendar.SECOND)));
		
		return result;
	}
	
	/**
	 * 根据与当前时间的关系格式化显示时间
	 * @param timeStamp
	 * @return
	 */
	public static String getDateTimeDisplay (long timeStamp) {
		
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		
		String result;
		
		// The checks run in order. A different year shows the full date, the same day-of-year
		// shows time only, and a later day this year shows month-day and time. Earlier days split
		// into yesterday or month-day.
		if(now.get(Calendar.YEAR) != cal.get(Calendar.YEAR)){
			//跨年显示
			result = String.format(("%s-%s-%s %s:%s"), 
					 (String.valueOf(cal.get(Calendar.YEAR))),
							 pad(cal.get(Calendar.MONTH)+1), pad(cal.get(Calendar.DATE)),
							 pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));
		} else if (now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			//今天  11:12
			result = String.format(("%s:%s"),
							 pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));
		} else if (now.getTimeInMillis() < timeStamp) {
			//晚于当前时间
			result = String.format(("%s-%s %s:%s"),
							 pad(cal.get(Calendar.MONTH)+1), pad(cal.get(Calendar.DATE)),
							 pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));
		} else {
			//昨天 11:12，更早则显示月-日 时:分
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			// Moves now to midnight at the start of yesterday, so a now of 10 June 15:00 becomes 9
			// June 00:00. Any earlier time this year that is after that point counts as yesterday.
			// A timestamp exactly at that midnight is not after it and falls to the month-day
			// form.
			now.add(Calendar.DAY_OF_YEAR, -1);
			if (cal.after(now)) {//  昨天 11:12
				// The yesterday label is looked up by id with a Chinese fallback and is followed
				// by " HH:mm".
				result = LanguageUtil.getTextFromId(Utils.getApp(),"55042","昨天") + String.format((" %s:%s"),
						                                   pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));
			} else {
				result = String.format(("%s-%s %s:%s"),
						pad(cal.get(Calendar.MONTH)+1), pad(cal.get(Calendar.DATE)),
						pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));
			}
		}
		
		return result;
	}

	/**
	 * 不同年份显示 yyyy-MM-dd HH:mm，同一年显示 MM-dd HH:mm
	 *
	 * @param timeStamp milliseconds of the epoch time.
	 * @return
	 */
	public static String getTimeForRecord(long timeStamp) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);

		String result;

		// The year is shown only when it differs from the current year.
		if (now.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
			//跨年显示
			result = String.format(("%s-%s-%s %s:%s"),
					(String.valueOf(cal.get(Calendar.YEAR))),
					pad(cal.get(Calendar.MONTH) + 1), pad(cal.get(Calendar.DATE)),
					pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));
		} else {
			result = String.format(("%s-%s %s:%s"),
					pad(cal.get(Calendar.MONTH) + 1), pad(cal.get(Calendar.DATE)),
					pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));

		}

		return result;
	}

	/**
	 * 获取月日-时间，格式 MM-dd HH:mm
	 *
	 * @param timeStamp
	 * @return
	 */
	public static String getMonthDayHourMinute(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);

		String result = String.format(("%s-%s %s:%s"),
				pad(cal.get(Calendar.MONTH) + 1), pad(cal.get(Calendar.DATE)),
				pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));

		return result;
	}

	/**
	 * 返回形如 yyyy - MM (年 - 月)
	 *
	 * @param timeMillis
	 * @return
	 */
	public static String getYearMonthDisplay(long timeMillis) {
		String result;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		// The pattern comes from the et_yyyy_mm resource. The year is passed as an int and the
		// month as a padded string.
		result = ResourcesUtils.getString(
				R.string.et_yyyy_mm, cal.get(Calendar.YEAR), pad(cal.get(Calendar.MONTH) + 1));

		return result;
	}

	/**
	 * 获取某月开始时间戳, HH、mm、ss都为0
	 *
	 * @param timeMillis
	 * @return
	 */
	public static long getMonthStart(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		// Setting day 1 and zeroing the time fields gives the first instant of the month, so 17
		// Feb 2022 14:30 becomes 1 Feb 2022 00:00:00.000.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * 获取某月结束时间戳，即下月开始时间戳减1毫秒
	 *
	 * @param timeMillis
	 * @return
	 */
	public static long getMonthEnd(long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		// Adding a month before resetting to day 1 reaches the start of the next month, and
		// Calendar carries December over into January of the next year. Subtracting 1 ms then
		// gives the month's last instant, so 17 Feb 2022 yields 28 Feb 2022 23:59:59.999.
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() - 1;
	}


	/**
	 * yyyy/MM/dd
	 *
	 * @param timeStamp
	 * @return
	 */
	public static String getDateTimeDisplayForSlash(long timeStamp) {

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		return String.format("%s/%s/%s",
				cal.get(Calendar.YEAR),
				pad(cal.get(Calendar.MONTH) + 1),
				pad(cal.get(Calendar.DATE))
		);
	}

	/**
	 * 根据与当前时间的关系格式化简短日期
	 * @param timeStamp
	 * @return
	 */
	public static String getSimpleDateTimeDisplay (long timeStamp) {

		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		
		String result;
		
		// Uses the same branch order as getDateTimeDisplay, but the cross-year form shows a
		// two-digit year, and only the today branch shows a time.
		if(now.get(Calendar.YEAR) != cal.get(Calendar.YEAR)){
			//跨年显示 yy/MM/dd
			result = String.format("%s/%s/%s",
					(sliceYear(cal.get(Calendar.YEAR))),
							 pad(cal.get(Calendar.MONTH)+1), pad(cal.get(Calendar.DATE)));
		} else if (now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			//今天  11:12
			result = ResourcesUtils.getString(R.string.et_hh_mm,
					pad(cal.get(Calendar.HOUR_OF_DAY)), pad(cal.get(Calendar.MINUTE)));

		} else if (now.getTimeInMillis() < timeStamp) {
			//晚于当前时间
			result = ResourcesUtils.getString(R.string.et_mm_dd,
					pad(cal.get(Calendar.MONTH)+1), pad(cal.get(Calendar.DATE)));
		} else {
			//昨天，更早则显示月-日
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			// Applies the same start-of-yesterday cutoff as getDateTimeDisplay, including the
			// strict after() comparison.
			now.add(Calendar.DAY_OF_YEAR, -1);
			if (cal.after(now)) {//  昨天
				result = LanguageUtil.getTextFromId(Utils.getApp(),"55042","昨天");
			} else {
				result = ResourcesUtils.getString(R.string.et_mm_dd,
						pad(cal.get(Calendar.MONTH)+1), pad(cal.get(Calendar.DATE)));

			}
		}
		return result;
	}

	public static String getSimpleTimeDisplay(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		// The positional arguments give HH:mm:ss, so 9:05 a.m. exactly shows "09:05:00".
		return String.format("%1$s:%2$s:%3$s",
				pad(cal.get(Calendar.HOUR_OF_DAY)),
				pad(cal.get(Calendar.MINUTE)),
				pad(cal.get(Calendar.SECOND))
		);
	}

	public static String getYearDateDisplay(long timeStamp) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);

		// The year is concatenated with "" so the resource pattern receives it as a string.
		return ResourcesUtils.getString(
				R.string.et_yyyy_mm_dd,
				cal.get(Calendar.YEAR) + "",
				pad(cal.get(Calendar.MONTH) + 1),
				pad(cal.get(Calendar.DATE))
		);
	}

	public static boolean isSameDate(long timeStampCompleteDayEndFisrt, long timeStampCompleteDayEndSecond) {
		Calendar calOne = Calendar.getInstance();
		calOne.setTimeInMillis(timeStampCompleteDayEndFisrt);

		Calendar calTwo = Calendar.getInstance();
		calTwo.setTimeInMillis(timeStampCompleteDayEndSecond);

		// Compares year and day-of-year, so two times on the same local date match however far
		// apart they are within the day.
		return calOne.get(Calendar.YEAR) == calTwo.get(Calendar.YEAR)
				&& calOne.get(Calendar.DAY_OF_YEAR) == calTwo.get(Calendar.DAY_OF_YEAR);
	}

	public static String sliceYear(int year) {
		String sYear = String.valueOf(year);

		// The start is clamped to the range 0 to 2. 2024 gives start 2 and "24", 987 gives start 1
		// and "87", and one- or two-digit years are returned whole.
		int start = Math.max(0, Math.min(2, sYear.length() - 2));

		return sYear.substring(start, sYear.length());
	}

	public static String pad(int input) {
		// Values below 10 get a leading zero, so 7 becomes "07". Values of 10 and above, including
		// three-digit ones, are returned unchanged.
		if (input >= 10) {
			return String.valueOf(input);
		} else {
			return "0" + input;
		}
	}

	public static String getDurationDisplay(long duration) {
		// A zero duration gives an empty string. Any other duration below one second, including a
		// negative one, is raised to 1 second and shows "00:01".
		if (duration == 0) {
			return "";
		}
		// Dividing by a float and flooring truncates to whole seconds. For example, 3725400 ms
		// becomes 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05".
		int sec = (int) Math.floor(duration / (1000f));
		if (sec < 1) {
			sec = 1;
		}

		int hour = sec / 3600;
		sec %= 3600;

		int min = sec / 60;
		sec %= 60;

		String secString = pad(sec);
		// Hours appear only from one hour up, so 65 s shows "01:05".
		if (hour < 1) {
			return String.format("%s:%s", pad(min), secString);
		} else {
			return String.format("%s:%s:%s", pad(hour), pad(min), secString);
		}
	}

	public static String getHMTimeDisplay(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return String.format("%s:%s", pad(calendar.get(Calendar.HOUR_OF_DAY)),
				pad(calendar.get(Calendar.MINUTE)));

	}

	public static String stampToYearMouthDay(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		// Gives the date alone as yyyy-MM-dd, with no time part.
		return String.format("%s-%s-%s",
				String.valueOf(calendar.get(Calendar.YEAR)),
				pad(calendar.get(Calendar.MONTH) + 1),
				pad(calendar.get(Calendar.DATE)));
	}

	public static String stampToYearMouthDayHM(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return String.format("%s-%s-%s %s:%s",
				String.valueOf(calendar.get(Calendar.YEAR)),
				pad(calendar.get(Calendar.MONTH) + 1),
				pad(calendar.get(Calendar.DATE)),
				pad(calendar.get(Calendar.HOUR_OF_DAY)),
				pad(calendar.get(Calendar.MINUTE)));
	}
}
