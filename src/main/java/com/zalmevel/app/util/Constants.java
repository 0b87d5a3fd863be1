/*
 * Holds process-wide mutable state as public static fields grouped by purpose; nothing here reads
 * or checks them, so each value means only what its writers and readers agree on. Most strings
 * start empty rather than null, but bubbleColor, custom_search_info, mThirdCookies, the JSONObject
 * fields and mConfigMap start null, so readers of those need a null check. The lists and maps are
 * shared by reference and are not final, so a change in place is seen by every reader, while
 * replacing one is not seen by code still holding the old reference.
 */
package com.zalmevel.app.util;

import com.zalmevel.app.util.bean.RemindConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide settings and state shared between modules: map keys handed out by the server,
 * search switches, login/logout flags and small caches. Values are set at run time.
 */
public class Constants {

    // map keys (set from the server's map configuration)
    public static String GOOGLE_KEY = "";
    public static String MAP_A_MAP_KEY = "";
    public static String MAP_A_MAP_WEB_KEY = "";
    public static String MAP_B_MAP_KEY = "";
    public static String MAP_TX_MAP_KEY = "";
    public static String mTencentLocationKey = "";
    /**
     * Starts at 0 alongside the empty location key above; nothing here ties the two together, so
     * whoever sets the key must set the type too.
     */
    public static int mTencentLocationKeyType = 0;
    public static boolean isStopLocation = false;

    // server configuration
    public static String PASSPORT_HOST = "";
    public static boolean IS_OPEN_UNESCAPE_ENABLE = false;
    /**
     * The only switch in the server group that starts true; IS_OPEN_UNESCAPE_ENABLE starts false.
     */
    public static boolean IS_STRONG_REMIND_ENABLE = true;
    public static String adn_doc_share = "";
    public static String commonGetParamData = "";
    public static String bubbleColor;
    public static String sysId = "";
    /**
     * A plain ArrayList shared across the process, so code that changes it in place changes it for
     * every reader.
     */
    public static List<RemindConfig> RmindSeqListData = new ArrayList<>();

    // search configuration (CommonRequestHelper.initSearchConfig); the list holds SearchConfig.sList
    public static List<com.zalmevel.app.businesskit.model.SearchConfig.sList> common_search_list = new ArrayList<>();
    /**
     * Starts null, unlike the list above, which starts empty.
     */
    public static com.zalmevel.app.businesskit.model.SearchConfig.CustomSearchInfo custom_search_info;
    /**
     * Until changed, search and contact and group search are on, while group-tag, agent, external
     * and both detail searches are off.
     */
    public static boolean enableSearch = true;
    public static boolean search_contact = true;
    public static boolean search_group = true;
    public static boolean search_group_tag = false;
    public static boolean search_agent = false;
    public static boolean search_external = false;
    public static String search_type = "";
    public static boolean detail_search_group = false;
    public static boolean detail_search_message = false;
    public static boolean isMainIdentityInMutil = false;
    public static boolean enable_group_tag = false;

    // login and session state
    public static boolean isFromSingleLogin = false;
    public static boolean isLogoutByException = false;
    public static boolean isLogoutHasRemind = false;
    public static boolean isSwitchAccount = false;
    public static boolean isSwitchLanguage = false;
    public static boolean isNotNeedRequestPermission = false;
    public static boolean isNeedResetSwitchState = false;
    /**
     * These start empty, not null, so an emptiness check rather than a null check tells whether
     * one was set.
     */
    public static String mTempAc = "";
    public static String mTempPd = "";
    public static String mTempLoginName = "";
    public static String mTempLoginPassword = "";
    public static String mThirdCookies;

    // UI state
    public static boolean isAppGrayOpen = false;
    public static boolean isClickConfigRightMenu = false;
    public static boolean isOpenSplit = false;
    public static boolean isQuickConversation = false;
    public static boolean isInnerGroupAdd = false;
    public static boolean isJsApiSelectEnterPrise = false;
    public static boolean hasRegisterListenNotification = false;
    public static boolean checkUpdateHandler = false;
    public static boolean isUploading = false;
    public static boolean mIsScan = false;
    public static boolean isSaveAppCheck = false;
    public static boolean isSaveUrlCheck = false;
    public static boolean isSaveWifiCheck = false;

    // data handed between screens
    public static String att_id = "";
    public static String att_name = "";
    public static String mBlueDeviceId = "";
    public static JSONObject selectContactJSONData;
    public static JSONObject mConfigJSONObject;
    public static JSONObject relationTopicData;
    /**
     * Starts null, while the two maps below start as empty HashMaps; HashMap has no locking of its
     * own.
     */
    public static Map<Object, Boolean> mConfigMap;
    public static Map<String, String> mImagePreviewScanMap = new HashMap<>();
    public static Map<String, Boolean> firstInSingleChatMap = new HashMap<>();
}
