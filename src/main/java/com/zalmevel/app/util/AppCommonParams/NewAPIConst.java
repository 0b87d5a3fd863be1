/*
 * Gathers the server endpoints the app calls or opens as public static String fields, mostly
 * host-less relative paths, and adds helpers that turn such paths or identifiers into full URLs.
 * The helpers read the shared HOST field at call time, so HOST must be assigned before they are
 * used. Paths containing /api or /papi are joined to HOST directly; other leading-slash paths are
 * joined to Utils.getWebHost(HOST). Every field is non-final, so any caller can replace an
 * endpoint at runtime, and the two group-notice helpers rewrite their own path fields. Most
 * results from getPhotoUrl, getLinkUrl, addParams and addParam finish with a pass through
 * Utils.dealWithArouteUrl.
 */
package com.zalmevel.app.util.AppCommonParams;

import android.text.TextUtils;

import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.utils.Utils;

import java.util.HashMap;
import java.util.Set;

public final class NewAPIConst {

    //host
    public static String HOST = "";
    /**
     * Already holds a scheme and host, whereas the URL helpers below prefix HOST or
     * Utils.getWebHost(HOST) and so depend on HOST being assigned first.
     */
    public static String HOST_BEFORE = "https://portal.vendor.example";



    //登录相关
    public static String beforLoginUpdateUrl = "/papi/app/em/base/checkUpdate";
    /**
     * Relative paths like this carry no host; getLinkUrl, for example, would prefix this one with
     * HOST because it contains /api.
     */
    public static String getInitInfoApi = "/api/app/em/base/getInitInfo";
    public static String baseConfigAPI = "/papi/app/em/base/getSysConfig";
    public static String basePackageAPI = "/papi/app/baseserver/queryBaseConfig";

    public static String getMapSettingApi = "/api/bcw/map/selectTemplateByUserId";

    /**
     * Holds a %s slot that must be filled, for example with String.format, before the string is a
     * usable path.
     */
    public static String add_same_team_friend = "/mobile/hrm/addFriendRequest/%s";
    public static String add_external_team_friend = "/mobile/hrm/addExternalFriendRequest/%s";

    //getAllDepListAPI接口
    public static String getAllDepListAPI = "/api/app/hrm/org/query_org_tree";

    //getAllUserListAPI接口
    public static String getAllUserListAPI = "/api/app/hrm/contact/page_query_user_simple";
    public static String getOfflineGatherHtmlZipAPI = "/build/localversion.json";
    public static String getOfflineZipAPI = "/build/zipversion.json";
    public static String getOfflineHtmlAPI = "/build/htmlversion.json";
    /**
     * The /papi and /api variants differ only in their prefix; getLinkUrl and getPhotoUrl treat
     * both prefixes alike and join them to HOST.
     */
    public static String getOfflineRouteConfAPI = "/papi/app/em/base/getLocalRuleList";
    public static String getOfflineRouteConfAPILogined = "/api/app/em/base/getLocalRuleList";
    public static String getOfflinePreloadAPI = "/papi/app/em/base/getLocalPreloadList";
    public static String getOfflinePreloadAPILogined = "/api/app/em/base/getLocalPreloadList";
    public static String GLOBAL_MAP_URL = "/papi/app/em/base/getUrlInfo";

    /**
     * Absolute URL: getLinkUrl sees the http prefix, adds no host and only passes it through
     * Utils.dealWithArouteUrl.
     */
    public static String getMapConfig = "http://maps.vendor.example/mobile/map.php";

    public static String STRONG_REMIND_URL = "/mobile/meeting/strongRemind";
    public static String mutilIdentitySettingUrl = "/api/hrm/common/slaverInMaster";

    public static String protocolUrl = "https://demo.vendor.example/mobile/public/user_privacy_protocol.html";
    public static String protocolUrlForEmb10 = "https://mobile.vendor.example/privacypolicy.html?clientTag=publicMiaoBan";
    public static String protocolUrlForEmobile10 = "https://mobile.vendor.example/privacypolicy.html?clientTag=private&isVivo=true";

    public static String getWeChatTokenApi = "https://chat.vendor.example/imApi/wx/token";

    /**获取微信userInfo的API接口**/
    public static String getWXUserInfoApi = "https://portal.vendor.example/papi/app/eb/oauth/getWxUser";
    /**获取微信appId的API接口**/
    public static String getWXAppIdApi = "https://portal.vendor.example/papi/app/eb/oauth/getWxAppId";
    /**获取微信发票的API接口**/
    public static String getWXInvoiceApi = "https://portal.vendor.example/papi/app/eb/open/wxcard";
    public static String meetingVideoInviteMemberApi = "/api/meeting/video/inviteMember";
    public static String meetingVideoInviteUpdateApi = "/api/meeting/video/inviteMemberUpdate";
    public static String queryLockInfoApi = "/api/basiconline/online/qryEmpConnInfo";


    /**
     * The two /api-free paths here (/client.do, /datacenter/index.htm) and
     * /emp/passport/getsetting would take the web-host branch of getLinkUrl, while this /api one
     * joins HOST.
     */
    public static String request_Address_EC9 = "/api/ec/dev/app/test";//url
    public static String request_Address_EM6 = "/client.do";//url
    public static String request_Address_EC8 = "/datacenter/index.htm";//url
    public static String request_Address_EM7 = "/emp/passport/getsetting";//url
    //获取版本更新信息
    public static String updateApi = "https://mobile.vendor.example/clientupgrade.do";
    public static String requestIsNeedPermissionApi = "https://mobile.vendor.example/clientupgrade.do?clientid=YOUR_CLIENT_ID";
    public static String re_login_log = "/api/app/baseserver/log/relogin";

    public static String bindDeviceApi = "/api/app/basicserver/advice/adviceEteamsIdBind";
    public static String checkEteamsid = "/papi/app/baseserver/checkEteamsidAccess";
    public static String shakeSignApi = "/api/attend/card/mobile/shakeSign";
    public static String getInstructInfoUrl = "/api/app/em/msg/instruct/getInfo";
    public static String getQuickFunc = "/sapi/im/instruct/getInfo";
    public static String operateInstructUrl = "/sapi/im/instruct/exec";
    public static String checkAuthTokenEnableApi = "/api/bs/datasecurity/encryptsecondauth/checkSecondAuthToken";
    public static String getSecurity = "/api/bs/datasecurity/encryptsecondauth/getEncryptDesensitizationInfo";
    public static String securitySettingUrl = "/mobile/datasecurity/securitySetting";
    public static String sensitive_save_log = "/api/contentmoderation/sensitiveIntercept/saveLog";
    public static String getSensitiveContentList = "/api/bs/datasecurity/sensitivecontent/contentlist";
    public static String getSensitiveWordBaseSetting = "/api/bs/datasecurity/sensitivewordbasesetting/getdata";

    //获取用户签到配置
    public static String getSignConfigAPI = "/api/app/em/base/getSign";
    public static String previewUrl = "/api/app/em/msg/previewUrl";
    public static String lockDeviceApi = "/api/basiconline/online/lockPage";
    public static String unLockDeviceApi = "/api/basiconline/online/disLockPage";

    public static String attendRuleUrl = "/mobile/attend/kqScope";
    public static String attendUrl = "/mobile/attend";
    public static String shareDocAPI = "/api/app/doc/documentShare/addShare";
    public static String shareCommonAPI = "/api/app/bcw/share/shareAllCommon";
    public static String chunkUpCheck = "/api/app/file/chunkUpCheck";
    public static String getValidUploadAPI = "/api/app/file/valid/upload";
    public static String preUploadCheckLoginedApi = "/api/app/file/preUploadCheck";
    public static String preUploadCheckWithoutLoginApi = "/papi/app/file/preUploadCheck";

    public static String getImI18n = "/api/app/em/msg/getImI18n";
    public static String getInterfaceCacheUrl = "/api/app/em/base/interfaceCache/get";
    public static String reportAppLog = "/api/app/em/base/client/report";
    public static String uploadSnapShotRecord = "/api/app/em/base/uploadSnapShotRecord";
    public static String reportTaskApi = "/api/app/emp/base/reportTask";
    public static String reportTaskLogApi = "/api/app/em/base/saveEmTaskReport";
    public static String getTaskListApi = "/api/app/em/base/getTaskList";
    public static String getTaskListByTaskId = "/api/app/em/base/getTaskListByTaskId";
    //公告列表
    public static String annoucementListUrl = "/mobile/em/groupNotice";
    //公告编辑url
    public static String createrAnnoucementUrl = "/mobile/em/groupNoticeEdit";
    public static String handleLaterListURL = "/mobile/em/handleLater";
    public static String handleLaterSettingURL = "/mobile/em/handleLaterSetting";
    public static String handleLateradd = "/api/app/em/msg/handleLater/add";
    public static String handleLatergetCount = "/api/app/em/msg/handleLater/getCount";

    //自定义接口
    public static String welcomeInfoAPI = "/api/app/basicserver/login/getCustomLoginSkin";
    public static String addChatShare = "/api/app/em/msg/addChatShare";
    public static String clearBlogUnread = "/api/app/blog/prior/readAll";

    public static String checkEntityGroup = "/api/app/em/msg/executeIm/group/entity/checkEntityGroup";
    public static String createEntityGroup = "/api/app/em/msg/executeIm/group/createEntityGroup";
    public static String joinEntityGroup = "/api/app/em/msg/executeIm/group/entity/joinEntityGroup";

    public static String searchConfigApi = "/api/app/em/msg/getTopSearchList";
    public static String serverSearchAPI = "/papi/app/em/base/multiServer/quick/search";

    public static String addMsgExpressionUrl = "/api/app/em/msg/addEmoji";
    public static String deleteMsgExpressionUrl = "/api/app/em/msg/deleteEmoji";
    public static String getMsgExpressionUrl = "/api/app/em/msg/getEmojiList";
    public static String setOrderMsgExpressionUrl = "/api/app/em/msg/emoji/setOrder";

    public static String getMsgInfoAPI = "/api/app/em/msg/getMsgInfo";
    public static String clearCookieUrl = "/build/layout/custom/app/clearcookie.html?appCookies=lanyType";

    public static String getTopMenuListAPI = "/api/app/em/base/getTopMenuList";
    public static String getOpMenuListAPI = "/api/app/em/msg/getOpMenuList";
    public static String getShareMenuListAPI = "/api/app/em/msg/getShareMenuList";
    public static String execMenuInstrust = "/api/app/em/msg/opMenu/exec";
    public static String executeRpc = "/api/app/em/msg/executeRpc";
    public static String msgCommBtn = "/api/app/em/msg/executeIm/msg/msgCommBtn";

    public static String setNavMenuApi = "/api/app/em/base/setNavMenuList";

    public static String setTopMenuAPI = "/api/app/em/base/setTopMenu";
    public static String batchGetWorkState = "/api/bs/hrm/work_condition/msg_batch";
    public static String batchGetWorkStateConfig = "/api/bs/hrm/work_condition/config_batch";
    public static String getWorkStateConfig = "/api/bs/hrm/work_condition/config";
    /**
     * The trailing slash lets getPhotoUrl append a bare file id, e.g. id abc gives HOST +
     * /api/app/file/valid/remotedownload/abc.
     */
    public static String downloadAPI = "/api/app/file/valid/remotedownload/";

    public static String getCurrentSimpleEmployee = "/api/app/hrm/card/getCurrentSimpleEmployee";

    /**
     * Same path as beforLoginUpdateUrl, except that it starts with /api instead of /papi.
     */
    public static String afterLoginUpdateUrl = "/api/app/em/base/checkUpdate";

    //投诉
    public static String complaintNormal = "/mobile/profile/complaint/normal";
    public static String complaintChat = "/mobile/profile/complaint/chat";

    public static String getFaceStatusApi = "/api/app/em/base/getFaceStatus";
    public static String collectFaceApi = "/api/app/em/base/collectFace";
    public static String verifyFaceApi = "/api/app/em/base/verifyFace";

    //群组签到
    public static String getSignConditionApi = "/api/app/attend/card/sign/getSignCondition";

    //云笔记
    public static String getGroupNoteAPI = "/api/app/em/msg/groupNote/get";
    public static String getDingListAPI = "/mobile/em/dingList";
    public static String getDingCountAPI = "/api/app/em/base/getDingCount";
    /**
     * The trailing slash lets an identifier be appended straight onto the path.
     */
    public static String getDingDetailAPI = "/mobile/em/dingDetail/";
    public static String updateDingComfirmAPI = "/api/app/em/base/updateDingComfirm";
    public static String loadDingDetailAPI = "/api/app/em/base/getDing";
    public static String deleteDingAPI = "/api/app/em/base/delDing";
    public static String createDingAPI = "/mobile/em/createDing";
    //群组标签
    public static String getGroupsByTagUrl = "/api/app/em/msg/executeIm/group/getUserGroupLabelList";
    public static String getGroupsByOneTagId = "/api/app/em/msg/executeIm/group/getUserLabelGroupList";
    public static String setGroupFavContentUrl = "/mobile/em/attentionText";
    public static String openSelectGroupTagUrl = "/mobile/em/selectGroupTag";

    public static String SearchAdvanced = "/mobile/em/searchadvanced";



    //搜索历史
    public static String getSearchHistory = "/api/app/em/msg/getTopSearchHistory";
    public static String saveSearchHistory = "/api/app/em/msg/addTopSearchHistory";
    public static String clearSearchHistory = "/api/app/em/msg/clearTopSearchHistory";

    public static String solitaireCreateUrl = "/mobile/em/solitaireCreate";


    public static String solitaireEditUrl = "/mobile/em/solitaireEdit";
    public static String solitaireMemberUrl = "/mobile/em/solitaireMember";
    //客户投诉
    public static String complaintUrl = "https://support.vendor.example/mobilemode/mobile/view.html?appHomepageId=2407&mTokenFrom=anonymous&mToken=YOUR_M_TOKEN";

    public static String relationTopic = "/mobile/em/relation";
    public static String msgWatchUrl = "/mobile/em/selectFollow";
    public static String getChatShareList = "/api/app/em/msg/getChatShareList";
    public static String getChatRemind = "/api/app/em/msg/getMsgRemindList";

    //crm
    public static String API_URL_SCAN_CREATE_CONTACT = "crmapp/mobile/contact/createAndAddress";

    public static String personCardScanUrl = "/mobile/hrm/nameCardScan/%s";
    public static String DEPARTMENT_MEMBER = "/mobile/hrm/orgMember/%s";
    public static String HRM_GROUP_INFO = "/api/bs/hrm/group/get";
    /**
     * The %s slot sits mid-path, so the filled value ends up in front of /memberList.
     */
    public static String HRM_GROUP_MEMBER_LIST = "/mobile/hrm/employeeGroupMember/%s/memberList";


    public static String getPreferenceSetting = "/api/app/em/msg/getPreferenceSetting";
    public static String savePreferenceSetting = "/api/app/em/msg/savePreferenceSetting";
    public static String quickReplySettingget = "/api/app/em/msg/quickReplySetting/get";
    public static String quickReplySettingsave = "/api/app/em/msg/quickReplySetting/save";
    //扫码
    public static String scanResultActionApi = "/api/app/em/base/scanConvert";

    //机器人指令
    public static String robotInstructInfoUrl = "/mobile/em/instruct?id=";
    /**
     * Ends in ?id= so an id can be concatenated directly; addParam would then join any further
     * keys with & because a ? is already present.
     */
    public static String robotListUrl = "/mobile/em/groupRobots?id=";
    public static String creatGroupIdentityUrl = "/mobile/em/groupIdentity?id=";

    /**
     * Builds the absolute group-notice list URL from the possibly reconfigured annoucementListUrl;
     * e.g. groupid 42, p true and no ? in the path give web host +
     * /mobile/em/groupNotice?id=42&handle=15&editor=1. The p flag sets editor to 1 when true and
     * to 0 when false.
     */
    public static String getGroupNoticeUrl(long groupid, boolean p) {
        // A configured path that already carries a query string is extended with &, otherwise the
        // query is started with ?.
        if (annoucementListUrl.contains("?")) {
            return Utils.getWebHost(HOST) + annoucementListUrl + "&id=" + groupid + "&handle=15&editor=" + (p ? "1" : "0");
        } else {
            // Writes the trimmed path back into the static field, so later calls see it trimmed;
            // the & branch above does not trim.
            annoucementListUrl = annoucementListUrl.trim();
            return Utils.getWebHost(HOST) + annoucementListUrl + "?id=" + groupid + "&handle=15&editor=" + (p ? "1" : "0");
        }
    }

    /**
     * Same pattern as getGroupNoticeUrl for the create-notice page: groupid is appended as gid,
     * followed by type=add, and the path field is trimmed and stored back only when it has no ?.
     */
    public static String addGroupNoticeUrl(String groupid) {
        if (createrAnnoucementUrl.contains("?")) {
            return  Utils.getWebHost(HOST) + createrAnnoucementUrl + "&gid=" + groupid + "&type=add";
        } else {
            createrAnnoucementUrl = createrAnnoucementUrl.trim();
            return Utils.getWebHost(HOST) + createrAnnoucementUrl + "?gid=" + groupid + "&type=add";
        }
    }

    /**
     * Unlike the two group-notice helpers, it returns a host-less path, e.g. cid 7 and uid 9 give
     * /mobile/em/robotCard?cid=7&uid=9.
     */
    public static String getRobotInfoUrl(String cid, String uid) {
        return "/mobile/em/robotCard?cid=" + cid + "&uid=" + uid;
    }

    // 二审
    public static String getAuthRuleList = "/api/app/em/base/getAuthRuleList";
    public static String getAuthParams = "/api/app/em/base/getAuthParams";

    public static String userAuthUrl = "/mobile/em/CheckPlugin"; // 二审插件授权地址
    public static String dynamicRuleUrl = "/mobile/em/dynamicRule";

    /**
     * <p>
     * 根据用户id获取头像的url
     */
    public static String getPhotoUrl(String uid, HashMap<String, String> param) {
        // Null or empty ids yield an empty string right away, without the dealWithArouteUrl pass
        // the other branches get.
        if(TextUtils.isEmpty(uid)) {
            return "";
        }

        // The prefix tests run on the trimmed id, but this branch returns the id untrimmed, and
        // param is ignored for ids that are already http URLs.
        if (uid.trim().startsWith("http")) {
            return uid;
        } else if (uid.trim().startsWith("/")) {
            // /api or /papi anywhere in the path sends it to HOST; any other leading-slash path
            // goes to the web host.
            if(uid.contains("/api") || uid.contains("/papi")) {
                return addParams(HOST + uid, param);
            }
            return addParams(Utils.getWebHost(HOST) + uid, param);
        } else if (uid.trim().startsWith("data:image/jpeg;base64,")
                || uid.trim().startsWith("data:image/png;base64,")
                || uid.trim().startsWith("data:image/gif;base64,")) {
            // Inline data URIs for jpeg, png and gif are returned trimmed, with no host and no
            // parameters added.
            return uid.trim();
        } else {
            // Any other value counts as a file id: it is appended to HOST + downloadAPI,
            // untrimmed, and then gets the parameters.
            return addParams(HOST + downloadAPI + uid, param);
        }
    }

    /**
     * Passing null means addParams adds nothing and only applies Utils.dealWithArouteUrl.
     */
    public static String getPhotoUrl(String uid) {
        return getPhotoUrl(uid, null);
    }

    /**
     * Appends each map entry through addParam, so the same skip rules apply per key. With an empty
     * url or a null or empty map, only dealWithArouteUrl is applied.
     */
    public static String addParams(String url, HashMap<String, String> param) {
        if (!TextUtils.isEmpty(url) && param != null && param.size() > 0) {
            Set<String> set = param.keySet();

            // HashMap iteration order is not defined, so with several keys their order in the URL
            // can vary.
            for (String key : set) {
                url = addParam(url, key, param.get(key));
            }
        }
        // dealWithArouteUrl has already run inside each addParam call, so it runs here once more
        // on that result.
        return Utils.dealWithArouteUrl(url);
    }

    /**
     * Appends one key=value pair, choosing & if the URL already has a ? and ? otherwise; e.g. /a
     * plus k=v gives /a?k=v, and adding t=1 then gives /a?k=v&t=1. An empty url, key or value
     * leaves the url unchanged apart from dealWithArouteUrl.
     */
    public static String addParam(String url, String key, String value) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // If the text key= already appears anywhere in the URL, nothing is added, so an
            // existing value is never overwritten or duplicated.
            if(!url.contains(key+"=")) {
                if (url.contains("?")) {
                    url += "&" + key + "=" + value;
                } else {
                    url += "?" + key + "=" + value;
                }
            }
        }
        return Utils.dealWithArouteUrl(url);
    }

    public static String getQuickEntry = "/api/app/em/msg/getQuickEntry";

    public static String newFilePreviewTypeUrl = "/api/file/processing/getFunctionFileTypes";
    public static String onlineFilePreviewApi = "/api/app/file/preview";

    public static String getRobotInfosUrl = "/sapi/im/robot/infos";

    /**
     * Only non-empty values that Utils.isRelativeAddress reports as relative are rewritten; empty
     * and absolute values come back unchanged.
     */
    public static String formatPassportHost(String passportHost) {
        if (!TextUtils.isEmpty(passportHost) && Utils.isRelativeAddress(passportHost)) {
            // A non-empty Constants.PASSPORT_HOST is prefixed as is, with no dealWithArouteUrl
            // pass, while the fallback resolves against HOST through getLinkUrl.
            if (!TextUtils.isEmpty(Constants.PASSPORT_HOST)) {
                passportHost = Constants.PASSPORT_HOST + passportHost;
            } else {
                passportHost = getLinkUrl(passportHost);
            }
        }
        return passportHost;
    }

    /**
     * Resolves the same way as getPhotoUrl, but with no parameters, no data-URI case and no
     * file-id fallback, and every branch ends in Utils.dealWithArouteUrl.
     */
    public static String getLinkUrl(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // The http test uses the trimmed value, but the untrimmed value is what gets returned.
            if (uid.trim().startsWith("http")) {
                return Utils.dealWithArouteUrl(uid);
            } else if (uid.trim().startsWith("/")) {
                // /api or /papi anywhere in the path routes it to HOST instead of the web host,
                // matching getPhotoUrl.
                if(uid.contains("/api") || uid.contains("/papi")) {
                    return Utils.dealWithArouteUrl(HOST + uid);
                }
                return Utils.dealWithArouteUrl(Utils.getWebHost(HOST) + uid);
            } else {
                // A value without a leading slash gets one inserted, e.g. a/b becomes web host +
                // /a/b.
                return Utils.dealWithArouteUrl(Utils.getWebHost(HOST) + "/" + uid);
            }
        } else {
            // Null or empty input still goes through dealWithArouteUrl rather than returning early
            // as in getPhotoUrl.
            return Utils.dealWithArouteUrl(uid);
        }
    }

    public static String getSessionGroup = "/api/app/em/msg/getSessionGroup";
    public static String setSessionGroup = "/api/app/em/msg/setSessionGroup";
    public static String resetSessionGroup = "/api/app/em/msg/resetSessionGroup";
    public static String getSetBackground = "/api/app/em/msg/background/get";
    public static String getDefaultBackground = "/api/app/em/msg/background/getDef";
    public static String saveBackground = "/api/app/em/msg/background/save";

    public static String getGroupTagByTargetId = "/api/app/my/tag/common/queryEntityTag";

    public static String addMsgWatch = "/api/app/my/watch/addMsg";
    /**
     * Two %s slots: the first fills the path segment and the second the disabledAutoReply query
     * value.
     */
    public static String addMsgToDo = "/mobile/my/wait/msg/%s?disabledAutoReply=%s";

    public static String getLink = "/api/app/em/msg/xiaoe/getLink";
    public static String xiaoeFaq = "/api/app/em/msg/xiaoe/faq";

    public static String getMainPageGreyStatusApi = "/api/baseserver/getGreyInfo";

    public static String source2targetLang = "/api/app/i18n/autoTrans/source2targetLang";
    public static String itRecognitionocr = "/api/app/em/base/media/img/ocr";
    public static String unbindDeviceApi = "/api/app/basicserver/adviceconfig/removebind.json";
    public static String getBindDeviceInfoApi = "/api/app/basicserver/adviceconfig/myAdvice.json";
    public static String getBirthdayInfoApiNew = "/api/app/hr/tip/common/appShow";

    public static String logoutApi = "/api/app/baseserver/login/teamsLogout";
    public static String passportNormalCheckApi = "/papi/passport/checkTenant/normalCheck";
    public static String passportSwitchTeamApi = "";
    public static String switchTeamApi = "/papi/passport/appnew/login/appNewChangeTenant";
    public static String getSiblingTenantListApi = "/api/app/basicserver/siblingstenant/list";
    public static String getQuickCreateApi = "/api/app/basicserver/menu/getQuickLink";
    public static String getCardInfoApi = "/api/app/hrm/card/getResourceImageinfo";
    public static String getTodayBirthdayInfoApi = "/api/app/hrm/employee/queryBirthdayEmployees";
    public static String getUserProfile = "/api/bs/hrm/profile/getUserProfile";
    public static String getUserSimpleInit = "/api/app/hrm/contact/user_simple_init";
    public static String getBaseServerUrlInfo = "/papi/app/baseserver/info/getUrlInfo";


    public static String getVideoSdkInfo  = "/api/app/meeting/video/getVideoSdkInfo";
    public static String addMeetingVideo = "/api/meeting/video/addMeetingVideo";

    public static String toCoordinate = "/api/app/em/msg/doc/toCoordinate";
    public static String userRegionManageApi = "/mobile/i18n/muserregionmanage";
    public static String mainLineCountTask = "/api/app/project/mainline/countTask";

    public static String setThemeApi = "/api/app/basicserver/theme/setTheme";
    public static String navMenuListApi = "/api/app/em/base/getNavMenuList";
    public static String resetNavMenuListApi = "/api/app/em/base/resetNavMenuList";
    public static String themeListApi = "/api/app/basicserver/theme/getThemeInfoList";
    public static String themeConfigApi = "/api/app/basicserver/theme/getThemeConfig";
    public static String getModuleLabelsApi = "/api/app/i18n/getModuleLabels";

    public static String updateUserLangApi = "/api/app/i18n/updateUserLang";
    public static String languageBaseApi = "/api/bs/i18n/userlanguagemanage/getUserSyslanguageForApp";
    /**
     * Already contains a query string, so addParam would join extra parameters with &.
     */
    public static String outUserRulesUrl = "/api/app/em/msg/contactsPermission/getRule?rule=1";


    public static String getEmployeeByIdApi = "/api/app/hrm/common/getEmployeeByIds";
    public static String getEmployeeByKeyApi = "/api/app/hrm/common/getEmployeeByKeyWords";


    public static String obtainWorkState = "/api/bs/hrm/work_condition/msg_batch_ios_android";
    public static String getEmployeeWorkState = "/api/attend/web/empStatus/queryEmpStatus";

    public static String getUnReadCountAndTime = "/api/app/em/msg/loginMsg/getCorpUnreadNum";

    public static String getChannelKeyAPI = "/api/app/em/msg/getChannelKey";
    public static String getTokenAPI = "/api/app/em/msg/getToken";
    public static String uploadCallAPI = "/api/app/em/msg/videoCall/uploadCall";

    public static String getSystemMsgInfoApi = "/api/app/em/msg/getMsgType";
    public static String getEntityMsgInfoApi = "/api/app/em/msg/getEntityType";

    public static String syncGroupUserAttr = "/sapi/im/group/syncGroupUserAttr";

    public static String COMMON_WORDS_URL = "/mobile/em/commonphrase";

    public static String isMsgDel = "/api/em/msg/message/validate";
    public static String msgDel = "/api/em/msg/message/remove";

    public static String WATERMARK_URL = "/mobile/em/watermark";

    /**
     * The %s slot sits between remotedownload/ and /token/true, so it has to be filled before use.
     */
    public static String fileDownloadApi = "/api/app/file/remotedownload/%s/token/true";
    public static String fileUploadApi = "/api/app/file/module/upload";

    public static String checkMsgStatus = "/api/app/bs/hrm/friend/msgStatus";
    public static String checkFriendSwitch = "/api/app/bs/hrm/friend/setting";

    /**
     * Absolute URLs on an outside service; getLinkUrl would add no host to them.
     */
    public static String API_URL_SEARCH_GOODS_BY_BARCODE = "https://www.mxnzp.com/api/barcode/goods/details";

    public static String API_URL_SEARCH_IS_EXPRESS_NUMBER = "https://www.mxnzp.com/api/logistics/discern";

    /**
     * Ends in nu= so the value can be concatenated directly as that parameter.
     */
    public static String API_URL_SEARCH_EXPRESS_INFO = "https://m.kuaidi100.com/result.jsp?nu=";
}
