/*
 * Stores and reads per-user settings in one private SharedPreferences file through a single shared
 * instance. init must receive a Context first; until then getSharedPreferences returns null, every
 * save is dropped and every read returns its default. Typed saveData and getter overloads wrap the
 * editor and reader calls. The named setting methods build their key by appending getLoginUid() to
 * a constant, so each user's values sit under separate keys in the same file and every setting
 * access also reads the login uid.
 */
package com.zalmevel.app.schedulelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CooperateSPUtil {

    /**
     * File name passed to getSharedPreferences; changing it points every read at a different,
     * empty file, so all settings fall back to their defaults.
     */
    private static final String SP_NAME = "COOPERATE_LIB_SP";
    /**
     * Null until init runs, then reused for every lookup, so it should be a Context that lives as
     * long as the process, such as the application Context.
     */
    private Context applicationContext;

    private static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    /**
     * Uid used when no login uid is stored, so settings made without one land under keys ending in
     * this value, e.g. "EXTRA_WEEK_START1000000".
     */
    public static final String VALUE_VISITOR_UID = "1000000";

    private CooperateSPUtil() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and JVM class-initialization rules make that creation happen once even under concurrent
     * calls.
     */
    private static class SingletonHolder {
        private final static CooperateSPUtil INSTANCE = new CooperateSPUtil();
    }

    public static CooperateSPUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must be called before any save or read has an effect; calling it again replaces the Context,
     * but the file name stays the same.
     */
    public void init(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Asks the Context for the file on each call rather than caching it; returns null only when
     * init has not run.
     */
    public SharedPreferences getSharedPreferences() {
        if (applicationContext == null) {
            return null;
        }

        return applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All four saveData overloads check for null and then write through apply. apply updates the
     * in-memory values at once and writes to disk in the background, so a save returns before it
     * is persisted and reports no failure. The preferences are fetched twice, once for the check
     * and once for the editor.
     */
    public void saveData(String key, String value) {
        if (getSharedPreferences() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void saveData(String key, boolean value) {
        if (getSharedPreferences() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public void saveData(String key, int value) {
        if (getSharedPreferences() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public void saveData(String key, long value) {
        if (getSharedPreferences() != null) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Returns defaultValue both before init and when the key is absent. The one-argument form
     * below uses "" as its default, and the int, long and boolean getters follow the same pattern
     * with 0, 0L and false.
     */
    public String getString(String key, String defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        } else {
            return getSharedPreferences().getString(key, defaultValue);
        }
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        } else {
            return getSharedPreferences().getBoolean(key, defaultValue);
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        } else {
            return getSharedPreferences().getLong(key, defaultValue);
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public int getInt(String key, int defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        } else {
            return getSharedPreferences().getInt(key, defaultValue);
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Returns the uid stored under the unsuffixed KEY_LOGIN_UID, or VALUE_VISITOR_UID when that
     * key is absent or before init. Every per-user key below depends on this value, so after the
     * stored uid changes, settings saved under the earlier uid can no longer be reached through
     * these methods until it changes back.
     */
    public String getLoginUid() {
        return getString(KEY_LOGIN_UID, VALUE_VISITOR_UID);
    }

    public static final String EXTRA_WEEK_START = "EXTRA_WEEK_START";   // 一周（日历月视图）的第一天
    /**
     * The key is the constant plus the uid, e.g. uid "42" gives "EXTRA_WEEK_START42"; getWeekStart
     * under the same uid returns the saved value, and under any other uid it returns "".
     */
    public void saveWeekStart(String value) {
        saveData(EXTRA_WEEK_START + getLoginUid(), value);
    }

    public String getWeekStart() {
        return getString(EXTRA_WEEK_START + getLoginUid());
    }


    public static final String EXTRA_CALENDAR_LUNAR_SHOW = "EXTRA_CALENDAR_LUNAR_SHOW";   // 日历月视图是否显示农历
    public void saveShowLunar(boolean value) {
        saveData(EXTRA_CALENDAR_LUNAR_SHOW + getLoginUid(), value);
    }

    public boolean isShowLunar() {
        // Defaults to true, so lunar display stays on until false is saved for this uid; the
        // voice, auto-recognize, subscribe and on-time flags below share this default.
        return getBoolean(EXTRA_CALENDAR_LUNAR_SHOW + getLoginUid(), true);
    }

    // 完成笔记的语音播报
    public static final String EXTRA_FINISH_NOTE_VOICE = "EXTRA_FINISH_NOTE_VOICE";    // 完成笔记的语音播报
    public void saveFinishVoice(boolean value) {
        saveData(EXTRA_FINISH_NOTE_VOICE + getLoginUid(), value);
    }

    public boolean isFinishVoice() {
        return getBoolean(EXTRA_FINISH_NOTE_VOICE + getLoginUid(), true);
    }

    // 创建笔记的语音播报
    public static final String EXTRA_CREATE_VOICE_REMIND = "EXTRA_CREATE_VOICE_REMIND";    // 创建笔记的语音播报
    public void saveCreateVoiceRemind(boolean value) {
        saveData(EXTRA_CREATE_VOICE_REMIND + getLoginUid(), value);
    }

    public boolean isCreateVoiceRemind() {
        return getBoolean(EXTRA_CREATE_VOICE_REMIND + getLoginUid(), true);
    }

    // 自动识别日程时间
    public static final String KEY_ENABLE_DATETIME_AUTO_RECOGNIZE = "KEY_ENABLE_DATETIME_AUTO_RECOGNIZE";    // 自动识别日程时间
    public void saveDateTimeAutoRecognizeEnabled(boolean value) {
        saveData(KEY_ENABLE_DATETIME_AUTO_RECOGNIZE + getLoginUid(), value);
    }

    public boolean isDateTimeAutoRecognizeEnabled() {
        return getBoolean(KEY_ENABLE_DATETIME_AUTO_RECOGNIZE + getLoginUid(), true);
    }

    // 订阅日程
    public static final String EXTRA_SUBSCRIPTION_SCHEDULE = "EXTRA_SUBSCRIPTION_SCHEDULE";    // 订阅日程
    public void saveSubscribeSchedule(boolean value) {
        saveData(EXTRA_SUBSCRIPTION_SCHEDULE + getLoginUid(), value);
    }

    public boolean isSubscribeSchedule() {
        return getBoolean(EXTRA_SUBSCRIPTION_SCHEDULE + getLoginUid(), true);
    }

    // 默认全天的提醒
    public static final String DEFAULT_ALL_DAY_INDEX = "DEFAULT_ALL_DAY_INDEX";
    public void saveDefaultAllDayRemindIndex(int value) {
        saveData(DEFAULT_ALL_DAY_INDEX + getLoginUid(), value);
    }

    public int getDefaultAllDayRemindIndex() {
        // Index 2 is returned when nothing is saved for this uid; the non-all-day index below
        // defaults to 4 instead.
        return getInt(DEFAULT_ALL_DAY_INDEX + getLoginUid(), 2);
    }

    // 默认非全天的提醒
    public static final String DEFAULT_NOT_ALL_DAY_INDEX = "DEFAULT_NOT_ALL_DAY_INDEX";
    public void saveDefaultNotAllDayRemindIndex(int value) {
        saveData(DEFAULT_NOT_ALL_DAY_INDEX + getLoginUid(), value);
    }

    public int getDefaultNotAllDayRemindIndex() {
        return getInt(DEFAULT_NOT_ALL_DAY_INDEX + getLoginUid(), 4);
    }

    // 默认全天的提醒
    public static final String DEFAULT_ALL_DAY_AHEAD = "DEFAULT_ALL_DAY_AHEAD";
    public void saveDefaultAllDayRemindAhead(long value) {
        saveData(DEFAULT_ALL_DAY_AHEAD + getLoginUid(), value);
    }

    public long getDefaultAllDayRemindAhead() {
        // Uses the one-argument getLong, so an unset value reads as 0; the non-all-day value below
        // does the same.
        return getLong(DEFAULT_ALL_DAY_AHEAD + getLoginUid());
    }

    // 默认非全天的提醒
    public static final String DEFAULT_NOT_ALL_DAY_AHEAD = "DEFAULT_NOT_ALL_DAY_AHEAD";
    public void saveDefaultNotAllDayRemindAhead(long value) {
        saveData(DEFAULT_NOT_ALL_DAY_AHEAD + getLoginUid(), value);
    }

    public long getDefaultNotAllDayRemindAhead() {
        return getLong(DEFAULT_NOT_ALL_DAY_AHEAD + getLoginUid());
    }

    // 默认全天提醒的时间
    public static final String DEFAULT_ALL_DAY_AHEAD_TIME = "DEFAULT_ALL_DAY_AHEAD_TIME";
    public void saveDefaultAllDayRemindTime(String value) {
        saveData(DEFAULT_ALL_DAY_AHEAD_TIME + getLoginUid(), value);
    }

    public String getDefaultAllDayRemindTime() {
        // Returns "20:00" when unset; a saved value is returned exactly as the caller passed it,
        // with no format check.
        return getString(DEFAULT_ALL_DAY_AHEAD_TIME + getLoginUid(), "20:00");
    }

    // 非全天日程按时提醒（开/关）
    public static final String EXTRA_NOT_ALL_DAY_ON_TIME_SETTING = "EXTRA_NOT_ALLDAY_ONTIME_SETTING";
    /**
     * The stored key comes from the constant's string, which is spelled differently from the
     * constant's name. The name can change freely, but editing the string would leave earlier
     * saved values unread.
     */
    public void saveNotAllDayOnTimeSetting(boolean value) {
        saveData(EXTRA_NOT_ALL_DAY_ON_TIME_SETTING + getLoginUid(), value);
    }

    public boolean isNotAllDayOnTimeSetting() {
        return getBoolean(EXTRA_NOT_ALL_DAY_ON_TIME_SETTING + getLoginUid(), true);
    }

    private static final String KEY_IS_LOGIN_FROM_ETEAMS = "KEY_IS_LOGIN_FROM_ETEAMS";
    public void saveIsLoginFromEteams(boolean value) {
        saveData(KEY_IS_LOGIN_FROM_ETEAMS + getLoginUid(), value);
    }

    public boolean isLoginFromEteams() {
        // Unlike the flags above, this flag and the inside-version flag below default to false.
        return getBoolean(KEY_IS_LOGIN_FROM_ETEAMS + getLoginUid(), false);
    }

    // 设置当前eteams的版本是否为内部版本
    private static final String KEY_ETEAMS_IS_INSIDE_VERSION = "KEY_ETEAMS_IS_INSIDE_VERSION";
    public void saveEteamsIsInsideVersion(boolean value) {
        saveData(KEY_ETEAMS_IS_INSIDE_VERSION + getLoginUid(), value);
    }

    public boolean isEteamsInsideVersion() {
        return getBoolean(KEY_ETEAMS_IS_INSIDE_VERSION + getLoginUid(), false);
    }

    private static final String KEY_SCHEDULE_CLI_UC = "KEY_SCHEDULE_CLI_UC";
    public void saveScheduleCliUc(long cliUc) {
        saveData(KEY_SCHEDULE_CLI_UC + getLoginUid(), cliUc);
    }

    public long getScheduleCliUc() {
        // Passes 0 explicitly, which matches what getLong(key) would return; the note counter
        // below behaves the same.
        return getLong(KEY_SCHEDULE_CLI_UC + getLoginUid(), 0);
    }

    private static final String KEY_NOTE_CLI_UC = "KEY_NOTE_CLI_UC";
    public void saveNoteCliUc(long cliUc) {
        saveData(KEY_NOTE_CLI_UC + getLoginUid(), cliUc);
    }

    public long getNoteCliUc() {
        return getLong(KEY_NOTE_CLI_UC + getLoginUid(), 0);
    }
}
