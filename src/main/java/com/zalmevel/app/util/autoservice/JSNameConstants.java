/*
 * Gathers in one class the string names of the script-callable functions, so code can compare
 * against a shared constant instead of repeating a literal. Almost every member is a public static
 * final String whose value is the exact, case-sensitive name. The Java identifier often differs
 * from its value in wording, casing or separators, so trace a name by its value, not by the
 * identifier. Because each value is a compile-time constant, classes that use one hold their own
 * copy of the string, and changing a value means rebuilding every user. The two members att_id and
 * att_name are mutable static fields, not constants.
 */
package com.zalmevel.app.util.autoservice;

/***
 * js 函数名
 */
public class JSNameConstants {

    /**
     * Java string equality is case-sensitive, so "addDesktop" matches only that exact spelling;
     * "AddDesktop" or "adddesktop" would be a different name.
     */
    public static final String ADD_DESKTOP = "addDesktop";

    /**
     * Renaming the Java identifier leaves the value, and so the name seen by script, unchanged;
     * only editing the literal changes what is matched.
     */
    public static final String PRINT = "print";

    //进入讨论组
    public static final String GET_DISCUSSION = "getDiscussion";

    //发起单聊
    public static final String INITIATE_PRIVATE_CHAT = "initiatePrivateChat";
    //发消息
    public static final String SENDMSG = "sendMsg";
    /**
     * Declared under the sendMsg heading but a separate string; nothing in this class links
     * "textMessage" to "sendMsg".
     */
    public static final String TEXT_MESSAGE = "textMessage";
    /**
     * Another separate value in the send-message group, spelled exactly "toBeSendMessage".
     */
    public static final String TO_BE_SEND_MESSAGE = "toBeSendMessage";
    //扫描二维码
    public static final String SCAN_QR_CODE = "scanQRCode";
    //显示顶部更多按钮
    public static final String SET_MORE_BUTTON = "setMoreButton";
    //取联系人
    public static final String IMPORTCONTACTS = "importContacts";
    //发广播
    public static final String POST_BROADCAST = "postBroadcast";
    //请求
    public static final String REQUEST = "request";
    //检查js接口
    public static final String CHECKJSAPI = "checkJsApi";
    //获取所有支持的js接口
    public static final String GETALLSUPPORTJSAPI = "getAllSupportJsapi";
    //获取最新登录信息
    public static final String GETLASTLOGININFO = "getLastLoginInfo";
    //获取网络环境
    public static final String GETNETWORKINFO = "getNetWorkInfo";
    //打开聊天窗口
    public static final String OPENCHAT = "openChat";
    //注册广播
    public static final String REGISTER_BROADCAST = "registerBroadcast";
    //选择图片/拍照
    public static final String CHOOSE_IMAGE = "chooseImage";
    //获取本地图片数据
    public static final String GET_LOCAL_IMG_DATA = "getLocalImgData";
    //选择文件
    public static final String CHOOSE_FILE = "chooseFile";
    //预览文件
    public static final String PREVIEW_FILE = "previewFile";
    //上传文件
    public static final String UPLOAD_FILE = "uploadFile";
    //下载文件
    public static final String DOWNLOAD_FILE = "downloadFile";
    //使用系统打开文件
    public static final String EDIT_FILE = "editFile";
    //清除文件缓存
    public static final String CLEAR_FILE_CACHES = "clearFileCaches";
    //预览图片
    public static final String PREVIEW_IMAGE = "previewImage";
    //下载图片
    public static final String DOWNLOAD_IMAGE = "downloadImage";
    //使用系统打开图片
    public static final String EDIT_IMAGE = "editImage";
    //录制视频
    public static final String CHOOSE_VIDEO = "chooseVideo";
    //上传视频
    public static final String UPLOAD_VIDEO = "uploadVideo";
    //下载视频
    public static final String DOWNLOAD_VIDEO = "downloadVideo";
    //播放视频
    public static final String SHOW_VIDEO = "showVideo";
    //清除所有缓存
    public static final String CLEAR_ALL_CACHES = "clearAllCaches";
    //清除web缓存
    public static final String CLEAR_WEB_CACHES = "clearWebCaches";
    // 系统通知接口
    public static final String SYSTEM_NOTIFY_MSG_JSPAI = "systemNotifyMsgJspai";
    //日程同步到系统
    public static final String SYNC_SCHEDULE_FROM_OA_2_SYSTEM = "syncScheduleFromOA2System";
    //从系统同步日程
    public static final String SYNC_SCHEDULE_FROM_SYSTEM_2_OA = "syncScheduleFromSystem2OA";
    //忽略强提醒
    public static final String IGNORE_STRONG_ALERT = "ignoreStrongAlert";
    /**
     * Sits beside IGNORE_STRONG_ALERT under its heading, but "forceRemind" is an independent name.
     */
    public static final String FORCE_REMIND = "forceRemind";
    //操作消息
    public static final String MSG_OPERATE_METHOD = "msgOperateMethod";

    //选择地址
    public static final String GETADDRESSINFO = "getAddressInfo";

    //打开位置
    public static final String OPENLOCATION = "openLocation";

    //从应用内跳转至链接
    public static final String OPENLINK = "openLink";
    /**
     * "logout" is all lowercase, while LOGIN below is "login"; the two are distinct values.
     */
    public static final String LOGOUT = "logout";
    //调用系统分享
    public static final String SHARE = "share";
    //设置顶部导航右侧view的是否显示
    public static final String SET_TOP_RIGHT_VIEW_VISIBLE = "setTopRightViewVisible";
    //设置顶部导航返回按钮是否显示
    public static final String SET_BACK_IMAGE_VIEW_VISIBLE = "setBackImageVisible";
    //检查应用的安装
    public static final String CHECK_APP_INSTALLED = "checkAppInstalled";
    //打开第三方应用
    public static final String OPEN_THIRD_APP = "openApp";
    //显示关闭按钮
    public static final String SHOW_OR_HIDE_CLOSE_BUTTON = "showOrHideCloseButton";
    //显示loading
    public static final String SHOW_LOADING = "showLoading";
    //安全评估
    public static final String SECURITY_EVALUATION = "securityEvaluation";
    /**
     * Paired in placement with SECURITY_EVALUATION, but "closeSecurityCheck" shares no word with
     * "securityEvaluation", so a search for one will not find the other.
     */
    public static final String CLOSE_SECURITY_CHECK = "closeSecurityCheck";
    //获取目标信息
    public static final String GET_TARGET_INFO = "getTargetInfo";
    //播放语音
    public static final String PLAY_VOICE = "playVoice";
    //停止播放语音
    public static final String STOP_VOICE = "stopVoice";
    //处理手写状态
    public static final String HANDLE_WRITING = "handleWriting";
    //应用事件监听
    public static final String APPEVENTLISTENER = "appEventListener";
    //获取客户端信息
    public static final String GET_CLIENT_INFO = "getClientInfo";
    /**
     * Unlike most values here, this one uses underscores and reverses the identifier's word order,
     * "select_add_group", so searching in camel case or for "add_select" will not find it.
     */
    public static final String ADD_SELECT_GROUP = "select_add_group";
    /**
     * Also underscore style, "exit_type", unlike the camel-case names around it.
     */
    public static final String EXIT_TYPE = "exit_type";
    /**
     * "sendMessage" is a different string from SENDMSG's "sendMsg"; comparing an incoming name
     * with the wrong constant never matches.
     */
    public static final String SENDMESSAGE = "sendMessage";
    /**
     * "shareMessage" is distinct from SHARE ("share") and SHARE_TO_EXTERNAL; equality checks do
     * not treat one as a prefix of another.
     */
    public static final String SHAREMESSAGE = "shareMessage";
    //获取已选文件信息
    public static final String GET_CHOOSE_FILE = "getChoosedFileInfo";
    //从系统剪切板获取数据
    public static final String GET_PASTE_BOARD_TEXT = "getPasteBoardText";
    //向系统剪切板赋值，替换系统剪切板内容
    public static final String SET_PASTE_BOARD_TEXT = "setPasteBoardText";
    // 选人（新）
    public static final String SELECT_USER_OR_GROUP = "selectUserOrGroup";
    /**
     * Declared between the two select-user headings but unrelated to them by value.
     */
    public static final String OPEN_DING = "openDing";
    /**
     * Counterpart of "openDing"; only the first word differs.
     */
    public static final String CREATE_DING = "createDing";
    // 选人（老）
    public static final String SELECTCALLBACK = "selectCallback";
    /**
     * Uncommented name; its value is exactly "showPopup".
     */
    public static final String SHOW_POPUP = "showPopup";
    //监听返回
    public static final String LISTENRETURN = "listenReturn";
    /**
     * Uncommented name; its value is exactly "selectIndex".
     */
    public static final String SELECT_INDEX = "selectIndex";
    /**
     * The value has a capital L, "unLock"; "unlock" would not match under equals.
     */
    public static final String UNLOCK = "unLock";
    //草稿
    public static final String OPEN_DRAFT = "openDraft";

    //调用打电话硬件
    public static final String TEL = "tel";
    // 调用邮件
    public static final String MAILTO = "mailto";
    // 取消监听
    public static final String UN_LISTEN = "unListen";
    //预览人员详情
    public static final String OPENUSERCARD = "openUserCard";
    //发送名片
    public static final String SHARE_PERSON_CARD = "sendUserCard";
    //分享至外部平台
    public static final String SHARE_TO_EXTERNAL = "shareToExternal";
    //分享消息到微信
    public static final String SHARE_TO_WECHAT = "shareToWechat";
    //设置默认地图类型
    public static final String SET_LOCALMAP_TYPE = "setLocalMapType";
    //获取地图类型
    public static final String GET_MAP_TYPE = "getMapType";
    //原生app同步地图类型到前端缓存
    public static final String SYNC_MAP_TYPE = "syncMapType";
    //导航
    public static final String NAVIGATION_LBS = "navigationLBS";
    //跳转登录页
    public static final String PUSH_TO_LOGIN = "pushToLogin";
    //跳转主页
    public static final String PUSH_TO_MAIN = "pushToMain";
    /**
     * "skipToMain" and PUSH_TO_MAIN's "pushToMain" are two separate names; both exist, so choose
     * by the exact value expected.
     */
    public static final String SKIP_TO_MAIN = "skipToMain";
    // 人脸采集
    public static final String COLLECTION_FACE = "collectionFace";
    // 选择发票
    public static final String CHOOSE_INVOICE = "chooseInvoice";
    // 禁止截屏
    public static final String FORBID_SCREENSHOT = "forbidScreenshot";
    // 设置屏幕亮度
    public static final String SET_SCREEN_BRIGHTNESS = "setScreenBrightness";
    // 支付订单
    public static final String PAY_ORDER = "payOrder";
    // 获取第三方授权信息
    public static final String GET_THIRD_AUTH_INFO = "getThirdAuthInfo";
    // 获取第三方账号信息
    public static final String GET_THIRD_ACCOUNT_INFO = "getThirdAccountInfo";
    //上传图片
    public static final String UPLOAD_IMAGE = "uploadImage";
    //获取第三方应用安装信息
    public static final String GET_THIRD_INSTALL_INFO = "getThirdAppInstallInfo";
    // 启动华为推送
    public static final String START_HUAWEI_PUSH_JSAPI = "startHuaweiPushJsapi";
    // 获取安全类型
    public static final String SECURITY_SUPPORT = "securitySupport";
    // 鉴权
    public static final String SECURITY_STATUS = "securityStatus";
    //设置图标红点数目
    public static final String SET_BADGE_NUM = "setBadgeNum";
    //保存当前登录信息
    public static final String EOFFICE_SAVE_CURRENT_LOGIN_INFO = "loginEoffice11";
    //手动切换服务器
    public static final String OPEN_SWITCH_SERVER = "switchServer";
    //打开设置
    public static final String OPEN_SETTING = "openSetting";
    //获取本身的user信息
    public static final String GET_USER_INFO = "getUserInfo";
    //获取账号
    public static final String GET_ACCOUNT = "getAccount";
    //获取水印信息
    public static final String GET_WATERMARK_INFO = "getWatermarkInfo";
    //是否能获取本地人员或部门
    public static final String CAN_GET_LOCAL_USER_OR_DEP = "canGetLocalUserOrDep";
    /**
     * First of four related names: a plain pair and a "common"-prefixed pair, which differ only by
     * that prefix.
     */
    public static final String GET_PARAM_FROM_NATIVE = "getParamFromNative";
    /**
     * The identifier joins TONATIVE, but the value keeps camel case, "notifyResultToNative".
     */
    public static final String NOTIFY_RESULT_TONATIVE = "notifyResultToNative";
    /**
     * Differs from GET_PARAM_FROM_NATIVE only by the leading "common"; mixing the two gives a
     * non-matching name.
     */
    public static final String COMMON_GET_PARAM_FROM_NATIVE = "commonGetParamFromNative";
    /**
     * Matches NOTIFY_RESULT_TONATIVE's value apart from the "common" prefix and the resulting
     * capital N.
     */
    public static final String COMMON_NOTIFY_RESULT_TO_NATIVE = "commonNotifyResultToNative";
    /**
     * The value keeps NFC in capitals, "readNFC".
     */
    public static final String READ_NFC = "readNFC";//读取nfc

    //获取消息信息
    public static final String GET_MSG_INFOS = "getMsgInfos";
    /**
     * "getMsgInfo" is "getMsgInfos" minus the final s. A startsWith test on "getMsgInfo" would
     * also accept "getMsgInfos", so compare whole strings.
     */
    public static final String GET_MSG_INFO = "getMsgInfo";
    //获取消息详情
    public static final String GET_MSG_DETAIL = "getMsgDetail";
    //获取会话关联信息
    public static final String GET_SESSION_RELATION_INFO = "getSessionRelationInfo";
    //获取艾特消息数量
    public static final String GET_FOOT_MARK_COUNT = "getFootMarkCount";
    //打开@列表
    public static final String OPEN_FOOT_MARK = "openFootMark";
    //打开在线客服
    public static final String OPEN_ONLINE_SERVICE = "openOnlineService";
    //角标更新操作
    public static final String REFRESH_TAB_COUNT = "refreshTabCount";
    //跳转至消息
    public static final String JUMP_TO_MESSAGE = "openMsgContext";
    //打开会话
    public static final String OPEN_CONVERSATION = "openConversation";
    //选择企业联系人
    public static final String SELECT_ENTERPRISE_CONTACT = "selectEnterpriseContact";


    // 蓝牙
    public static final String START_BLUE_TOOTH_DEVICES_DISCOVERY = "startBluetoothDevicesDiscovery";
    /**
     * In the Bluetooth values, Bluetooth is one word, such as "stopBluetoothDevicesDiscovery",
     * although identifiers split it as BLUE_TOOTH.
     */
    public static final String STOP_BLUE_TOOTH_DEVICES_DISCOVERY = "stopBluetoothDevicesDiscovery";
    public static final String GET_BLUE_TOOTH_DEVICES = "getBluetoothDevices";
    /**
     * The identifier says DEVICES, but the value is singular: "onBluetoothDeviceFound".
     */
    public static final String ON_BLUE_TOOTH_DEVICES_FOUND = "onBluetoothDeviceFound";
    /**
     * BLE stays in capitals inside the values, as in "createBLEConnection".
     */
    public static final String CREATE_BLE_CONNECTION = "createBLEConnection";
    public static final String GET_CONNECTED_BLUE_TOOTH_DEVICES = "getConnectedBluetoothDevices";
    public static final String CLOSE_BLE_CONNECTION = "closeBLEConnection";
    /**
     * The value is exactly "onBLEConnectionStateChange"; the "on" prefix is part of the name.
     */
    public static final String ON_BLE_CONNECTION_STATE_CHANGE = "onBLEConnectionStateChange";
    /**
     * Singular "Device" in the value, "getBLEDeviceServices", despite DEVICES in the identifier.
     */
    public static final String GET_BLE_DEVICES_SERVICES = "getBLEDeviceServices";
    /**
     * Singular "Device" as well: "getBLEDeviceCharacteristics".
     */
    public static final String GET_BLE_DEVICES_CHARACTERISTICS = "getBLEDeviceCharacteristics";
    public static final String READ_BLE_CHARACTERISTIC_VALUE = "readBLECharacteristicValue";
    public static final String WRITE_BLE_CHARACTERISTIC_VALUE = "writeBLECharacteristicValue";
    public static final String NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE = "notifyBLECharacteristicValueChange";
    public static final String ON_BLE_CHARACTERISTIC_VALUE_CHANGE = "onBLECharacteristicValueChange";
    /**
     * Adapter names form an open, close, get-state and state-change set, each a separate string.
     */
    public static final String OPEN_BLUE_TOOTH_ADAPTER = "openBluetoothAdapter";
    public static final String CLOSE_BLUE_TOOTH_ADAPTER = "closeBluetoothAdapter";
    public static final String GET_BLUE_TOOTH_ADAPTER_STATE = "getBluetoothAdapterState";
    public static final String ON_BLUE_TOOTH_ADAPTER_STATE_CHANGE = "onBluetoothAdapterStateChange";
    //登录
    public static final String LOGIN = "login";
    /**
     * The value starts in lowercase, "ssoLogin", not "SSOLogin".
     */
    public static final String SSO_LOGIN = "ssoLogin";
    /**
     * First of three entity-group names; each value ends in "EntityGroup".
     */
    public static final String CREATE_ENTITY_GROUP = "createEntityGroup";
    public static final String JOIN_ENTITY_GROUP = "joinEntityGroup";
    public static final String CHECK_ENTITY_GROUP = "checkEntityGroup";
    /**
     * The value "setAuthTag" shares no word with the identifier, so search by value when tracing
     * it.
     */
    public static final String SECRET_AUTH = "setAuthTag";
    //刷新任务
    public static final String REFRESH_TASK = "refreshTask";
    /**
     * The identifier starts with OPEN_, but the value does not: "groupMemberManager".
     */
    public static final String OPEN_GROUP_MEMBER_MANAGER = "groupMemberManager";
    /**
     * The value is "entityGroupSetting", with no "open" prefix.
     */
    public static final String OPEN_GROUP_SETTING = "entityGroupSetting";
    public static final String RELOAD = "reload";
    public static final String FLOAT_WINDOW = "floatWindow";
    public static final String CREATE_GROUP = "createGroup";
    public static final String JOIN_MEETING = "joinMeeting";
    /**
     * The value "getScreenShot" has a capital S, while LISTEN_SCREENSHOT uses "listenScreenshot";
     * the casings differ and are not interchangeable.
     */
    public static final String GET_SCREEN_SHOOT = "getScreenShot";
    /**
     * Paired with SHOW_SYSTEM_BAR; the two values differ only in their first word.
     */
    public static final String HIDDEN_SYSTEM_BAR = "hiddenSystemBar";
    public static final String SHOW_SYSTEM_BAR = "showSystemBar";
    //扫码
    public static final String LISTEN_SCAN_QR_CODE = "listenScanQRCode";
    public static final String OPEN_TOPIC_GROUP = "openTopicGroup";
    public static final String SHOW_MSG = "showMsg";
    public static final String KILL_PROCESS = "killProcess";
    /**
     * The value carries a trailing "Notification" that the identifier drops:
     * "listenRightItemClickNotification".
     */
    public static final String LISTEN_RIGHT_ITEM_CLICK = "listenRightItemClickNotification";
    /**
     * Set counterpart of GET_NATIVE_LANGUAGE_TYPE; the values differ only in "set" versus "get".
     */
    public static final String SET_NATIVE_LANGUAGE_TYPE = "setNativeLanguageType";
    public static final String SHOW_NET_ERROR = "showNetError";
    public static final String GET_NATIVE_LANGUAGE_TYPE = "getNativeLanguageType";

    /**
     * The value is "listenShake", in camel case, although the identifier has no underscore.
     */
    public static final String LISTENSHAKE = "listenShake";
    public static final String LISTEN_KEYBOARD = "listenKeyboard";
    public static final String LISTENVISIBLE = "listenVisible";
    public static final String USER_INTERACTION_ENABLED = "userInteractionEnabled";
    /**
     * The value is spelled "userInteractionDisabled", independent of the identifier's spelling.
     */
    public static final String USER_INTERACTION_DISABLEED = "userInteractionDisabled";

    public static final String LISTEN_SCREENSHOT = "listenScreenshot";
    /**
     * One of three storage-style names: "setItem", "getItem" and "removeItem", each matched
     * separately.
     */
    public static final String SET_ITEM = "setItem";
    public static final String WORK_STATUS_CHANGE = "workStatusChange";
    public static final String GET_BADGE = "getBadge";
    public static final String GET_ITEM = "getItem";
    public static final String REMOVE_ITEM = "removeItem";
    /**
     * The value is "continueSpeech", in camel case, though the identifier has no underscore.
     */
    public static final String CONTINUESPEECH = "continueSpeech";

    public static final String BIND_PHONE_STATUS = "bindPhoneStatus";
    public static final String SELECT_SYNC_CHAT_HISTORY = "selectSyncChatHistory";
    /**
     * "udpRequest" is distinct from REQUEST's "request"; a suffix or contains test on "request"
     * would fail or match wrongly, so compare exact values.
     */
    public static final String UDP_REQUEST = "udpRequest";

    public static final String TRANSFORM_TOPIC = "transformTopic";
    //获取群规
    public static final String GET_GROUP_RULE = "getDynamicRule";
    /**
     * Pairs with PLAY_AUDIO_RECORD; both values end in "AudioRecord" and differ only in their
     * verb.
     */
    public static final String GET_AUDIORECORD = "getAudioRecord";
    public static final String PLAY_AUDIO_RECORD = "playAudioRecord";
    //考勤打卡
    public static final String GET_ATTEND_SIGN = "getSign";
    //屏幕方向
    public static final String CHANGE_ORIENTATION = "changeOrientation";
    /**
     * One of three orientation names with CHANGE_ORIENTATION and LISTEN_ORIENTATION.
     */
    public static final String GET_ORIENTATION = "getOrientation";
    public static final String LISTEN_ORIENTATION = "listenOrientation";
    public static final String LISTEN_PUSH_NOTIFICATION = "listenPushNotification";
    //打开微信小程序
    public static final String OPEN_WX_MINIPROGRAM = "openWXMiniProgram";
    //获取部门 公司
    public static final String GET_DEPARTMENT_WITH_SQL = "listenGetDepartment";
    //获取部门下所有人
    public static final String GET_USER_LIST_WITH_SQL = "listenGetUserlist";

    //获取部门下所有子部门
    public static final String GET_LISTEN_GET_ALLSUBDEP_LIST = "listenGetAllSubDeplist";
    //获取部门下所有子人员
    public static final String GET_LISTEN_GET_ALLSUBUSER_LIST = "listenGetAllSubUserlist";
    //分页读取人员
    public static final String GET_LISTEN_GET_PAGE_USER = "listenGetPageUserlist";

    //人员信息刷新
    public static final String REFRESH_USER_INFO = "refreshUserInfo";

    /**
     * Here the value uses "Callback" with a lowercase b; GET_SELECT_TAGS_CALL_BACK uses
     * "CallBack", so the two spellings are not interchangeable.
     */
    public static final String ADD_GROUP_NOTE_DATA_CALLBACK = "addGroupNoteDataCallback";

    /**
     * "reloadAllPages" is separate from RELOAD's "reload"; a prefix test on "reload" would match
     * both.
     */
    public static final String RELOAD_ALL_PAGES = "reloadAllPages";

    //关闭窗口
    public static final String CLOSEWINDOW = "closeWindow";
    /**
     * The value is exactly "openModal".
     */
    public static final String OPEN_MODAL = "openModal";

    //设置地图类型
    public static final String CHANGE_MAP_TYPE = "changeMapType";
    //快速登录(新)
    public static final String QUICK_LOGIN = "cmccQuickLogin";
    //是否支持一键登录
    public static final String SUPPORT_QUICK_LOGIN = "supportCmccQuickLogin";
    public static final String GET_FILE_FORMAT_CAN_SIGN = "getFileFormatCanSign";
    public static final String SWITCH_ACCOUNT = "switchAccount";
    /**
     * The value "chooseMsgs" drops the identifier's SHARE word.
     */
    public static final String SHARE_CHOOSE_MSGS = "chooseMsgs";
    public static final String CHANGE_TITLE = "changeTitle";
    /**
     * Get counterpart of CHANGE_TITLE ("changeTitle").
     */
    public static final String GET_TITLE = "getTitle";

    public static final String GET_LOCATION = "getLocation";
    /**
     * "getLocation" is a prefix of "getLocationList", so only whole-string equality tells them
     * apart.
     */
    public static final String GET_LOCATION_LIST = "getLocationList";

    /**
     * Ends the location group; the value is exactly "stopLocation".
     */
    public static final String STOP_LOCATION = "stopLocation";

    /**
     * Not final, so any code may assign it; being static, one value is shared by all users of the
     * class and is null until something sets it.
     */
    public static String att_id;
    /**
     * Same as att_id: a mutable shared static field that holds null until assigned.
     */
    public static String att_name;

    //导航栏颜色
    public static final String CHANGE_NAV_COLOR = "changeNavColor";
    /**
     * Get counterpart of CHANGE_NAV_COLOR ("changeNavColor").
     */
    public static final String GET_NAV_COLOR = "getNavColor";

    public static final String CONFIG_NAVIGATION = "configNavigation";
    /**
     * The identifier reads REST, but the value is "resetNavigation".
     */
    public static final String REST_NAVIGATION = "resetNavigation";

    /**
     * The identifiers use IBEACON, but the values say "Beacon" with no leading i, as in
     * "startBeaconDiscovery".
     */
    public static final String IBEACON_DISCOVERY = "startBeaconDiscovery";
    public static final String IBEACON_STOP_DISCOVERY = "stopBeaconDiscovery";
    public static final String IBEACON_GET = "getBeacons";
    /**
     * The value "listenBeaconUpdate" puts the verb first, unlike the identifier order.
     */
    public static final String IBEACON_UPDATE_LISTEN = "listenBeaconUpdate";
    public static final String IBEACON_SERVICE_CHANGE = "listenBeaconServiceChange";

    public static final String LISTEN_BACKGROUND = "listenBackground";
    public static final String LISTEN_FOREGROUND = "listenForeground";
    /**
     * "ToolBar" has a capital B in both HIDE_BOTTOM_TOOLBAR and SHOW_BOTTOM_TOOLBAR values.
     */
    public static final String HIDE_BOTTOM_TOOLBAR = "hideBottomToolBar";
    public static final String SHOW_BOTTOM_TOOLBAR = "showBottomToolBar";
    /**
     * The value is "getSelectedInfo", in camel case, though the identifier has no underscore.
     */
    public static final String GETSELECTEDINFO = "getSelectedInfo";
    /**
     * The identifier ends in CALLBACK, but the value is just "getGroupNoteMembers".
     */
    public static final String GET_GROUP_NOTE_MEMBERS_CALLBACK = "getGroupNoteMembers";
    /**
     * The value is "selectTagsCallBack", with a capital B.
     */
    public static final String GET_SELECT_TAGS_CALL_BACK = "selectTagsCallBack";

}
