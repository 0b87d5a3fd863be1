/*
 * Holds the string texts that the rest of the app uses as cache and settings keys. They cover user
 * preferences and feature flags, timestamps, pending upload identifiers, language and host data,
 * and the names of storage areas. The class has no methods and keeps no state beyond its fields,
 * so all behavior lives in the callers. What matters here is each field's text, because that text,
 * not the field name, is what reaches a store. Most fields are static final literals, which javac
 * copies into every caller; a few are plain static fields that can be reassigned while the app
 * runs.
 */
package com.zalmevel.app.util.cache;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would hold
 * nothing, since every field is static and is read through the class name.
 */
public class CacheKeys {
    /**
     * As a final String set from a literal, this is a compile-time constant, and javac inlines its
     * text into each class that reads it. A changed text only takes effect in classes compiled
     * again afterwards. Like most fields here, the text spells out the field name exactly; the
     * fields where the two differ carry their own comments.
     */
    public static final String KEY_CURRENT_LOGIN_USERNAME = "KEY_CURRENT_LOGIN_USERNAME";
    public static final String KEY_LOCATION_DEVICE_ID = "KEY_LOCATION_DEVICE_ID";
    public static final String KEY_USAGE_LOG_FILTER_TYPE = "KEY_USAGE_LOG_FILTER_TYPE";
    public static final String KEY_USAGE_LOG_FILTER_START_TIME = "KEY_USAGE_LOG_FILTER_START_TIME";
    public static final String KEY_USAGE_LOG_FILTER_END_TIME = "KEY_USAGE_LOG_FILTER_END_TIME";
    public static final String KEY_INTERFACE_CACHE = "KEY_INTERFACE_CACHE";
    public static final String KEY_INTERFACE_CACHE_TIME = "KEY_INTERFACE_CACHE_TIME";
    public static final String KEY_SET_PAD_FULL_SCREEN = "KEY_SET_PAD_FULL_SCREEN";
    public static final String KEY_SETTING_PAD_SHOW = "KEY_SETTING_PAD_SHOW";
    public static final String QUICK_MENU_SETTING_DATA = "QUICK_MENU_SETTING_DATA";
    public static final String QUICK_MENU_SETTING_DATA_HANDLE_EMPTY = "QUICK_MENU_SETTING_DATA_HANDLE_EMPTY";
    public static final String KEY_RE_INIT_APP = "KEY_RE_INIT_APP";
    public static final String KEY_LAST_MSG_ID = "KEY_LAST_MSG_ID";
    public static final String KEY_HAS_EMOJI_REPLY_FUNC = "KEY_HAS_EMOJI_REPLY_FUNC";
    public static final String KEY_ATTEND_FOREGROUND_NOTIFICATION = "KEY_ATTEND_FOREGROUND_NOTIFICATION";
    public static final String KEY_ATTEND_WIDGET_BUTTON_TEXT = "KEY_ATTEND_WIDGET_BUTTON_TEXT";
    public static final String KEY_ATTEND_WIDGET_REQUESTING = "KEY_ATTEND_WIDGET_REQUESTING";
    public static final String KEY_IS_NOT_WIDGET_ATTEND = "KEY_IS_NOT_WIDGET_ATTEND";
    public static final String KEY_IM_FULL_INPUT_PRE_UPLOAD_ID = "KEY_IM_FULL_INPUT_PRE_UPLOAD_ID";
    public static final String KEY_IM_SHARE_PRE_UPLOAD_ID = "KEY_IM_SHARE_PRE_UPLOAD_ID";
    public static final String KEY_IM_PRE_UPLOAD_ID = "KEY_IM_PRE_UPLOAD_ID";
    public static final String KEY_START_REMIND_PERMISSION = "KEY_START_REMIND_PERMISSION";
    public static final String KEY_MAP_TYPE = "KEY_MAP_TYPE";
    public static final String KEY_FLOAT_IS_ON_LEFT = "KEY_FLOAT_IS_ON_LEFT";
    public static final String KEY_FLOAT_HEIGHT_RATIO = "KEY_FLOAT_HEIGHT_RATIO";
    public static final String KEY_HAS_NEVER_CHANGE_MAP = "KEY_HAS_NEVER_CHANGE_MAP";
    public static final String KEY_DISTURB_START_HOUR = "KEY_DISTURB_START_HOUR";
    public static final String KEY_DISTURB_END_HOUR = "KEY_DISTURB_END_HOUR";
    public static final String KEY_DISTURB_START_MINUTE = "KEY_DISTURB_START_MINUTE";
    public static final String KEY_DISTURB_END_MINUTE = "KEY_DISTURB_END_MINUTE";
    public static final String KEY_DISTURB_TOGGLE = "KEY_DISTURB_TOGGLE";
    public static final String KEY_BUBBLE_COLOR = "KEY_BUBBLE_COLOR";
    public static final String KEY_BUBBLE_COLOR_NET_CACHE = "KEY_BUBBLE_COLOR_NET_CACHE";
    public static final String KEY_CLEAR_ALL_BEFORE_NUMBER = "KEY_CLEAR_ALL_BEFORE_NUMBER";
    public static final String KEY_CUT_FILE_KEY = "KEY_CUT_FILE_KEY";
    public static final String KEY_UPLOAD_FILE_CHUNK = "KEY_UPLOAD_FILE_CHUNK";
    public static final String KEY_DOWNLOAD_APK_IS_NEED_DELETE = "KEY_DOWNLOAD_APK_IS_NEED_DELETE";
    public static final String KEY_NET_DAT_ANALYSIS_INDEX = "KEY_NET_DAT_ANALYSIS_INDEX";
    public static final String KEY_CAMERA_IMAGE_TEMP_PATH = "KEY_CAMERA_IMAGE_TEMP_PATH";
    public static final String KEY_NAVIGATION_TYPE = "KEY_NAVIGATION_TYPE";
    public static final String KEY_ATTEND_AUTO_CHECK = "KEY_ATTEND_AUTO_CHECK";
    public static final String KEY_ATTEND_SHAKE = "KEY_ATTEND_SHAKE";
    public static final String KEY_ANONYMOUS_TIME = "KEY_ANONYMOUS_TIME";
    public static final String KEY_COMPLAIN_SCOPE = "KEY_COMPLAIN_SCOPE";
    public static final String KEY_FRIEND_IS_OPEN = "KEY_FRIEND_IS_OPEN";
    public static final String KEY_WORK_CONDITION = "KEY_WORK_CONDITION";
    public static final String EXTRA_UPDATE_NOTICE = "EXTRA_UPDATE_NOTICE";
    public static final String EXTRA_QUIT_ONLY_ADMIN = "EXTRA_QUIT_ONLY_ADMIN";
    public static final String KEY_ANONYMOUS_NAME = "KEY_ANONYMOUS_NAME";
    /**
     * The text is KEY_ENTER_WELCOME, without the HAS_ in the field name. Code that rebuilds the
     * key from the field name instead of using this constant would look up a different entry.
     */
    public static final String KEY_HAS_ENTER_WELCOME = "KEY_ENTER_WELCOME";
    public static final String KEY_SETTING_HAS_NEW_VERSION = "KEY_SETTING_HAS_NEW_VERSION";
    public static final String KEY_APP_REPLACE_URL_CONFIG = "KEY_APP_REPLACE_URL_CONFIG";
    public static final String KEY_SCAN_USE_TYPE_NEW = "KEY_SCAN_USE_TYPE_NEW";
    public static final String KEY_ACTIVITY_STARTED_NUMBER = "KEY_ACTIVITY_STARTED_NUMBER";
    public static final String KEY_CURRENT_HOST_IS_CHECK = "KEY_CURRENT_HOST_IS_CHECK";
    public static final String KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME = "KEY_BOOK_DEPARTMENT_LAST_UPDATE_TIME";
    public static final String KEY_BOOK_DEPARTMENT_INTERVAL_TIME = "KEY_BOOK_DEPARTMENT_INTERVAL_TIME";
    public static final String KEY_DELETE_WEAPP_LOG_TIME = "KEY_DELETE_WEAPP_LOG_TIME";
    public static final String KEY_DELETE_LOG_FILE_TIME = "KEY_DELETE_LOG_FILE_TIME";
    public static final String KEY_LOGIN_RESULT = "KEY_LOGIN_RESULT";
    public static final String KEY_MAIN_CURRENT_PAGE_BG_COLOR = "KEY_MAIN_CURRENT_PAGE_BG_COLOR";
    public static final String KEY_PATTERN_PASSWORD = "KEY_PATTERN_PASSWORD";
    public static final String KEY_PATTERN_VISIBLE = "KEY_PATTERN_VISIBLE";
    public static final String KEY_SLID_WIDTH = "KEY_SLID_WIDTH";
    public static final String KEY_PATTERN_MIN_SIZE = "KEY_PATTERN_MIN_SIZE";
    public static final String KEY_SETTING_PRIVACY_BLOG_LOCATION = "KEY_SETTING_PRIVACY_BLOG_LOCATION";
    public static final String KEY_SETTING_PRIVACY_TAKE_PHOTO = "KEY_SETTING_PRIVACY_TAKE_PHOTO";
    public static final String KEY_SETTING_PRIVACY_FEED_BACK = "KEY_SETTING_PRIVACY_FEED_BACK";
    public static final String KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY = "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY";
    public static final String KEY_EDIT_GROUP_IDENTITY_SID = "KEY_EDIT_GROUP_IDENTITY_SID";
    public static final String KEY_EDIT_GROUP_IDENTITY_ID = "KEY_EDIT_GROUP_IDENTITY_ID";
    public static final String KEY_EDIT_GROUP_IDENTITY_NAME = "KEY_EDIT_GROUP_IDENTITY_NAME";
    public static final String KEY_EDIT_GROUP_MEMBER_ID = "KEY_EDIT_GROUP_MEMBER_ID";
    public static final String KEY_EDIT_GROUP_MEMBER_TYPE = "KEY_EDIT_GROUP_MEMBER_TYPE";
    public static final String KEY_SETTING_DOWNLOAD_IMG_NET = "KEY_SETTING_DOWNLOAD_IMG_NET";
    public static final String KEY_SETTING_DOUBLE_CLICK_REFRESH = "KEY_SETTING_DOUBLE_CLICK_REFRESH";
    public static final String KEY_SETTING_ENTER_SEND = "KEY_SETTING_ENTER_SEND";
    public static final String KEY_SETTING_AUTO_VOICE_T_TXT = "KEY_SETTING_AUTO_VOICE_T_TXT";
    public static final String KEY_MODULE_CRM_IS_OPEN = "KEY_MODULE_CRM_IS_OPEN";
    public static final String KEY_IS_HAVE_NEW_VERSION = "KEY_IS_HAVE_NEW_VERSION";
    public static final String KEY_LOGIN_FROM_SINGLE_LOGIN = "KEY_LOGIN_FROM_SINGLE_LOGIN";
    /**
     * This text and KEY_HAS_CLICK_IGNORE further down share a prefix but differ by the _TIME
     * suffix, so they remain two separate keys.
     */
    public static final String KEY_HAS_CLICK_IGNORE_TIME = "KEY_HAS_CLICK_IGNORE_TIME";
    /**
     * This field is not final, so it is not a compile-time constant. Callers read the field's
     * current value when they run, and any code may assign a new text that every later read will
     * see. Reading it also starts the initialization of this class, which reading a final constant
     * does not. The lowercase text does not follow the KEY_ naming pattern.
     */
    public static String SP_CACHE_MMKV_KEY = "cache_mmkv_key_mpref";
    /**
     * Also non-final, like the field above. A reassignment made anywhere changes what every later
     * reader gets.
     */
    public static String SP_DEFAULT_CACHE_DATA = "cache_default_mpref";
    /**
     * The text is just host, in lowercase. Java string comparison is case-sensitive, so only this
     * exact text matches.
     */
    public static final String KEY_SERVER_HOST = "host";
    public static final String KEY_SERVER_SHOW_TOPIC = "server_show_topic";
    /**
     * A mutable static field like SP_CACHE_MMKV_KEY: its value is whatever was last assigned to
     * it, starting from test_name.
     */
    public static String TEST_NAME = "test_name";
    public static final String KEY_MSG_INFO_SETTING = "KEY_MSG_INFO_SETTING";
    /**
     * Non-final as well, so its text can change at run time. Its lowercase value differs from
     * MMKV_DEFAULT_CACHE_DATA further down only in the custom and default parts.
     */
    public static String MMKV_CUSTOM_CACHE_DATA = "mmkv_custom_data";
    public static final String KEY_SENSITIVE_SETTING_DATA = "KEY_SENSITIVE_SETTING_DATA";
    public static final String KEY_LOCAL_SEARCH_HISTORY = "KEY_LOCAL_SEARCH_HISTORY";
    public static final String KEY_LOCAL_COMMON_USE_SEARCH = "KEY_LOCAL_COMMON_USE_SEARCH";
    /**
     * This text and KEY_PATTERN_PASSWORD both end in PASSWORD but are different strings, so they
     * name separate entries.
     */
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    public static final String KEY_PATTERN_PASSWORD_ENABLED = "KEY_PATTERN_PASSWORD_ENABLED";
    public static final String KEY_NOTIFICATION_SHOW_DETAIL = "KEY_NOTIFICATION_SHOW_DETAIL";
    public static final String KEY_TIMED_TASK_EXECUTE_STATE = "KEY_TIMED_TASK_EXECUTE_STATE";
    public static final String KEY_TOP_CONVERSATION_HAS_DATA = "KEY_TOP_CONVERSATION_HAS_DATA";
    public static final String KEY_TOP_SUBSCRIBE_TIP_HAVE_SHOW = "KEY_TOP_SUBSCRIBE_TIP_HAVE_SHOW";
    public static final String SCAN_NOTIFICATION_SHOW = "SCAN_NOTIFICATION_SHOW";
    public static final String SENSITIVE_FILTER_FAIL = "SENSITIVE_FILTER_FAIL";

    public static final String KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE = "KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE";
    public static final String KEY_MY_PERSON_CARD_DATA = "KEY_MY_PERSON_CARD_DATA";
    public static final String KEY_CURRENT_CHAT_STR = "KEY_CURRENT_CHAT_STR";
    public static final String KEY_MULTI_LANGUAGE_NEW_MODIFY = "KEY_MULTI_LANGUAGE_NEW_MODIFY";
    public static final String KEY_CURRENT_I18N_DATA = "KEY_CURRENT_I18N_DATA";

    public static final String KEY_HUAWEI_CHECK_INSTALL = "KEY_HUAWEI_CHECK_INSTALL";
    public static final String KEY_IS_SHOW_EMOJI_REPLY = "KEY_IS_SHOW_EMOJI_REPLY";
    public static final String KEY_QUICK_SET_MENU_DATA = "KEY_QUICK_SET_MENU_DATA";
    public static final String KEY_QUICK_CREATE_DATA = "KEY_QUICK_CREATE_DATA";
    /**
     * The text is spelled OPERATON, whereas the field name has OPERATION. Only code that uses this
     * constant gets the matching text; typing out the field name by hand would produce a different
     * key.
     */
    public static final String KEY_IS_CHAT_OPERATION_DEFAULT_DATA = "KEY_IS_CHAT_OPERATON_DEFAULT_DATA";

    /**
     * The lowercase text language_version is distinct from im_language_version, which is used by
     * KEY_IM_LANGUAGE_VERSION below, so the two versions are kept apart.
     */
    public static final String KEY_LANGUAGE_VERSION = "language_version";
    public static final String KEY_VPN_LOGIN_CURRENT_HOST = "KEY_VPN_LOGIN_CURRENT_HOST";
    public static final String KEY_TENANT_NAME = "KEY_TENANT_NAME";

    public static final String SWITCH_ACCOUNT_REAL_HOST = "SWITCH_ACCOUNT_REAL_HOST";



    /**
     * The text loginkey is lowercase and has no separator, unlike the field name, so the field
     * name cannot be used to rebuild the key.
     */
    public static final String KEY_LOGIN_KEY = "loginkey";
    public static final String QUICK_MENU_DEFAULT_LANGUAGE = "QUICK_MENU_DEFAULT_LANGUAGE";
    public static final String KEY_BOOK_INIT_FINISH = "KEY_BOOK_INIT_FINISH";
    public static final String KEY_ACCOUNT_HISTORY = "KEY_ACCOUNT_HISTORY";
    /**
     * The text adds LOCAL, which the field name lacks, and begins that word with a lowercase l.
     * Because matching is case-sensitive, KEY_LOCAL_BOOK_VERSION in full capitals would be a
     * different key.
     */
    public static final String KEY_BOOK_VERSION = "KEY_lOCAL_BOOK_VERSION";
    /**
     * Like KEY_BOOK_VERSION, the text contains LOCAL where the field name does not, but here the
     * word is in full capitals.
     */
    public static final String KEY_DEPARTMENT_VERSION = "KEY_LOCAL_DEPARTMENT_VERSION";
    public static final String KEY_IS_NEED_CLEAR_EMPLOYEE_DATA = "KEY_IS_NEED_CLEAR_EMPLOYEE_DATA";
    public static final String KEY_SET_APP_FORBID_SCREEN = "KEY_SET_APP_FORBID_SCREEN";
    public static final String KEY_SET_APP_GRAY_SCALE = "KEY_SET_APP_GRAY_SCALE";
    public static final String KEY_PAGE_FLOAT_LIST = "KEY_PAGE_FLOAT_LIST";
    /**
     * The order final static means the same as static final, so this field is a compile-time
     * constant just like the others.
     */
    public final static String KEY_SENSITIVE_LIST_VERSION = "KEY_SENSITIVE_LIST_VERSION";

    public final static String KEY_DEVELOP_SWITCH = "KEY_DEVELOP_SWITCH";

    public static final String KEY_SYSTEM_MESSAGE_UN_HANDLER = "KEY_SYSTEM_MESSAGE_UN_HANDLER";
    public static final String KEY_IS_NEED_CLEAR_TASK = "KEY_IS_NEED_CLEAR_TASK";

    /**
     * This is a lowercase text under an uppercase field name; callers must use the constant, or
     * this exact lowercase spelling, to reach the same entry.
     */
    public static final String KEY_TOPIC_MSG_CACHE = "key_topic_msg_cache";

    public static final String KEY_REMIND_LOCK_SCREEN = "KEY_REMIND_LOCK_SCREEN";

    public static final String KEY_DESK_TOP_CLEAR_CACHE = "KEY_DESK_TOP_CLEAR_CACHE";

    public static final String KEY_UPDATE_INFO = "KEY_UPDATE_INFO";

    public static final String KEY_GET_LOCATION_LIST_LATITUDE = "KEY_GET_LOCATION_LIST_LATITUDE";
    public static final String KEY_GET_LOCATION_LIST_LONGITUDE = "KEY_GET_LOCATION_LIST_LONGITUDE";
    public static final String KEY_GET_LOCATION_LIST_ADRESS = "KEY_GET_LOCATION_LIST_ADRESS";

    public static final String KEY_IM_BG_CACHE_FILE_NAME = "KEY_IM_BG_CACHE_FILE_NAME";

    // 安全使用权限
    public static final String KEY_SECURITY_STRATEGY_TYPE = "KEY_SECURITY_STRATEGY_TYPE";

    public static final String KEY_UPDATE_DIALOG_HEIGHT = "KEY_UPDATE_DIALOG_HEIGHT";

    public static final String KEY_SPLASH_IS_SKIP = "KEY_SPLASH_IS_SKIP";

    public static final String KEY_IS_SET_GES = "KEY_IS_SET_GES";

    public static final String KEY_LOCATION_TYPE = "KEY_LOCATION_TYPE";

    /**
     * This is the fifth non-final static field. Its text can be replaced at run time, and it is
     * read fresh by each caller instead of being inlined.
     */
    public static String MMKV_DEFAULT_CACHE_DATA = "mmkv_default_data";
    public static final String KEY_NET_DAT_SWITCH_IS_OPEN = "KEY_NET_DAT_SWITCH_IS_OPEN";
    /**
     * The text has no _TIME suffix, which keeps it separate from KEY_HAS_CLICK_IGNORE_TIME above.
     */
    public static final String KEY_HAS_CLICK_IGNORE = "KEY_HAS_CLICK_IGNORE";
    public static final String KEY_NET_DAT_ANALYSIS_CURRENT_TIME = "KEY_NET_DAT_ANALYSIS_CURRENT_TIME";

    public static final String KEY_IS_FROM_LOGIN_PAGE = "KEY_IS_FROM_LOGIN_PAGE";
    public static final String KEY_IS_FROM_SHARE_ACTIVITY = "KEY_IS_FROM_SHARE_ACTIVITY";

    public static final String KEY_BATTERY_OPTIMIZE_TIME = "KEY_BATTERY_OPTIMIZE_TIME";
    public static final String KEY_NOTIFICATION_HAS_DENY = "KEY_NOTIFICATION_HAS_DENY";
    public static final String KEY_REQUEST_NOTIFICATION_PERMISSION_TIME = "KEY_REQUEST_NOTIFICATION_PERMISSION_TIME";
    public static final String KEY_NAV_KEY = "KEY_NAV_KEY";

    public static final String KEY_REQUEST_GET_AUTH_PARAMS_TIME = "KEY_REQUEST_GET_AUTH_PARAMS_TIME";
    public static final String KEY_CURRENT_FILE_UPLOAD_PAUSE = "KEY_CURRENT_FILE_UPLOAD_PAUSE";
    public static final String KEY_SET_HOME_LOAD_PRE = "KEY_SET_HOME_LOAD_PRE";
    public static final String KEY_SPLASH_IMAGE = "KEY_SPLASH_IMAGE";
    public static final String KEY_SPLASH_DURATION = "KEY_SPLASH_DURATION";
    public static final String KEY_SPLASH_IS_OPEN = "KEY_SPLASH_IS_OPEN";
    public static final String KEY_UNREAD_MESSAGE_COUNT = "KEY_UNREAD_MESSAGE_COUNT";
    public static final String KEY_NAV_HASE_MESSAGE_KEY = "KEY_NAV_HASE_MESSAGE_KEY";
    public static final String KEY_UNIQUE_CONTENT_KEY = "KEY_UNIQUE_CONTENT_KEY";
    public static final String KEY_HAS_SET_ROUTE_CONFIG = "KEY_HAS_SET_ROUTE_CONFIG";
    public static final String KEY_ROUTE_UNIQUE_CONFIG = "KEY_ROUTE_UNIQUE_CONFIG";
    /**
     * The text config_and_ssl is lowercase and does not repeat the field name, so it cannot be
     * derived from the field name.
     */
    public static final String KEY_AND_SSL = "config_and_ssl";
    public static final String AND_CTREXSHARE = "and_ctrexshare";
    public static final String AND_CTREXSHARE_URL_MATCH = "and_ctrexshare_url_match";


    /**
     * These fields drop the KEY_ prefix, but their texts still equal their names exactly.
     */
    public static final String DEAL_LATER_COUNT = "DEAL_LATER_COUNT";
    public static final String DEAL_LATER_INDEX = "DEAL_LATER_INDEX";
    public static final String DEALLATER_IS_NOT_HAS_DEALLATER_MENU = "DEALLATER_IS_NOT_HAS_DEALLATER_MENU";

    public static final String DEFAULT_MAP_SETTING_DATA = "DEFAULT_MAP_SETTING_DATA";

    // 钉钉
    public static final String DING_DIALOG_REFRESH_TYPE = "DING_DIALOG_REFRESH_TYPE";
    /**
     * As with the field above, the text here matches the field name, so the name alone gives the
     * stored key.
     */
    public static final String DING_INDEX_KEY = "DING_INDEX_KEY";
    public static final String DING_DING_NUMBER = "DING_DING_NUMBER";
    public static final String DING_IM_NOT_CONNECT_TIME = "DING_IM_NOT_CONNECT_TIME";
    public static final String DING_IS_NOT_HAS_DING_MENU = "DING_IS_NOT_HAS_DING_MENU";

    // 获取群员工信息
    public static final String MEMBER_TOTAL_COUNT = "MEMBER_TOTAL_COUNT";
    // 群成员角色
    public static final String MEMBER_ROLE_TYPE  = "MEMBER_ROLE_TYPE";
    // 是否安装高德地图、百度地图、腾讯地图、谷歌地图
    public static final String IS_CONTAIN_GAODE_MAP = "IS_CONTAIN_GAODE_MAP";
    public static final String IS_CONTAIN_BAIDU_MAP = "IS_CONTAIN_BAIDU_MAP";
    public static final String IS_CONTAIN_TENCENT_MAP = "IS_CONTAIN_TENCENT_MAP";
    public static final String IS_CONTAIN_GOOGLE_MAP = "IS_CONTAIN_GOOGLE_MAP";
    public static final String KEY_ADD_SHORT_CUT_IS_SHOW_DIALOG = "KEY_ADD_SHORT_CUT_IS_SHOW_DIALOG";

    // E-office多语言适配
    public static final String E_OFFICE_SET_CURRENT_LAN = "E_OFFICE_SET_CURRENT_LAN";
    public static final String CURRENT_OPERATION_IS_FROM_HELP = "CURRENT_OPERATION_IS_FROM_HELP";

    public static final String KEY_SECRET_SINGLE_CHAT = "KEY_SECRET_SINGLE_CHAT";

    // IM多语言包
    public final static String KEY_IM_LANGUAGE_VERSION = "im_language_version";
    /**
     * The text ends in an uppercase ID after lowercase words. Only im_language_ID in exactly that
     * case matches, since string comparison is case-sensitive.
     */
    public final static String KEY_IM_LANGUAGE_ID = "im_language_ID";

    // 会话分群设置
    public final static String KEY_SESSION_GROUP_SET_DATA = "KEY_SESSION_GROUP_SET_DATA";

    public final static String KEY_MUL_SUB_DOMAIN = "KEY_MUL_SUB_DOMAIN";
    public final static String KEY_IS_OPEN_BOTTOM_CUSTOM_MENU = "KEY_IS_OPEN_BOTTOM_CUSTOM_MENU";
    public final static String KEY_LAST_MAP_DATA = "KEY_LAST_MAP_DATA";

    // 文档E-office缓存信息
    public final static String KEY_E_OFFICE_CACHE_SERVER_DATA = "KEY_E_OFFICE_CACHE_SERVER_DATA";

    /**
     * The double underscore appears in both the name and the text, so the two still match
     * character for character.
     */
    public final static String APP_OUT__COPY_CONTENT = "APP_OUT__COPY_CONTENT";

    public final static String KEY_IS_FROM_EMPTY_ACTIVITY = "KEY_IS_FROM_EMPTY_ACTIVITY";

    public final static String KEY_SYSTEM_SHARE_FILE_KEY = "KEY_SYSTEM_SHARE_FILE_KEY";

    // 群成员数量缓存
    public final static String CACHE_GROUP_MEMBER_COUNT = "cache_group_member_count_";

    /**
     * The lowercase text differs from cache_group_member_count_ above, so the two fields name
     * separate entries.
     */
    public final static String MEMBER_COUNT_CACHE_NAME = "member_count_cache_name";

}
