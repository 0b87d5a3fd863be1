/*
 * Holds team-level configuration switches and values for the client, a mix of String flags and int
 * values. Every field except and_font_size is public, so most of them can be read either directly
 * or through the matching accessor, and both routes touch the same storage. An unset int field
 * reads 0 and an unset String field reads null, so an unset switch looks the same as one sent as 0
 * or null. and_create_tentant_hide has only a getter, and one accessor pair uses a name that does
 * not follow its field.
 */
package com.zalmevel.app.businesslib.result.initInfo;

public class TeamConfigInfo {
    public String qys_domain;  //起翼沙箱的域名
    public String open_qys_threshold;  //是否开启起翼沙箱(64位)
    /**
     * This is the only private field, so code outside this class can reach it only through
     * getAnd_font_size and setAnd_font_size.
     */
    private String and_font_size;  // 自适应内容字体大小的开关
    public int fileChooserParams_isCapture; //this is a mark to know if use camera to capture first
    /**
     * This field has a getter but no setter, so it can only be assigned through the public field.
     */
    public String and_create_tentant_hide;
    /**
     * Its setter sits further down, away from the getter, but both act on this field; it reads 0
     * until set.
     */
    public int img_to_txt;
    public String isMeetingVideo;
    /**
     * This int flag reads 0 until it is set, the same as a value explicitly sent as 0.
     */
    public int and_localhrm;
    public int is_open_android_snapshot_upload;  // 是否开启服务端拍摄双向通信.

    public int is_fileassist;  // 文件助手的功能状态
    public String and_force_relogin;  // 在更换userType之后强制退出账号登录的状态
    public String and_virtual;  // 在无法访问系统内网情况下切换直连内网模式的控制
    public String and_ofd;  // 是否开启OFD文件的预览
    public String and_file_share;  // 文档共享
    public String and_webview_more;  // webview左上角的更多选项功能
    public String no_application_badge;
    public String record_may_virtual_android; // 接入会议时判断语音记录功能应用状态
    /**
     * SysConfigInfo has a field of the same name; the two are separate, and nothing in these
     * classes copies one into the other.
     */
    public String and_screenshot; // APP进行截屏时强制退出
    /**
     * The value is kept as a String, so the codes in the comment arrive as text such as "0" or "1"
     * rather than as numbers.
     */
    public String allowSecondCheck ; //两次校验 0：关闭 1：开启帐号：帐号校验+免密校验，免密：免密校验
    public String update_notice;  // 控制是否进行升级的结构控制
    public String update_notice_delay;  // 控制“稍后提醒”的功能控制
    /**
     * Plain int with no unit conversion or range check in this class; getWakeupValidate returns
     * whatever number was stored, or 0 if none was.
     */
    public int wakeupValidate;  // 锁屏时间
    /**
     * Held as an int, so an unset value reads 0, which lies outside the listed codes 1 to 5.
     */
    public int validateType; // 安全校验方式  1：手势密码，2：人脸识别（验证码识别），3：密码（暂无），4：指纹识别（仅限ios），5：无提示安全校验
    public String android_pad_full_screen;  // pad设备界面的展示的布局
    public String file_transfer;  // 文件传输助手的功能开启
    public String and_h5_method_support;  // 在webview中调用h5方法,提供给开发调试用的
    public String and_ctrexshare;  // 高速传输模块的功能控制
    public String and_ctrexshare_url_match;  // 高速传输模块根据APP的url地址进行匹配控制
    public String and_home_load_pre;  // 首页的模板预加载
    public int open_unescape;  // 模拟在进行url地址解析之后追加额外的URL参数.
    /**
     * The same field name also appears in SysConfigInfo, and each class keeps its own value.
     */
    public String appPreLoadUrl;
    /**
     * Stored as a raw int with no range check; 0 is both what an unset field reads and what a
     * value sent as 0 reads.
     */
    public int and_contacts_sync_cycle;// 通讯同步的周期

    public String getOpen_qys_threshold() {
        return open_qys_threshold;
    }

    public void setOpen_qys_threshold(String open_qys_threshold) {
        this.open_qys_threshold = open_qys_threshold;
    }

    public String getQys_domain() {
        return qys_domain;
    }

    public void setQys_domain(String qys_domain) {
        this.qys_domain = qys_domain;
    }

    public String getAnd_font_size() {
        return and_font_size;
    }

    public void setAnd_font_size(String and_font_size) {
        this.and_font_size = and_font_size;
    }

    public int getFileChooserParams_isCapture() {
        return fileChooserParams_isCapture;
    }

    public void setFileChooserParams_isCapture(int fileChooserParams_isCapture) {
        this.fileChooserParams_isCapture = fileChooserParams_isCapture;
    }

    /**
     * There is no matching setter, so assign the public field directly to change this value.
     */
    public String getAnd_create_tentant_hide() {
        return and_create_tentant_hide;
    }

    public int getImg_to_txt() {
        return img_to_txt;
    }

    public int getAnd_contacts_sync_cycle() {
        return and_contacts_sync_cycle;
    }

    public void setAnd_contacts_sync_cycle(int and_contacts_sync_cycle) {
        this.and_contacts_sync_cycle = and_contacts_sync_cycle;
    }

    public int getAnd_localhrm() {
        return and_localhrm;
    }

    public void setAnd_localhrm(int and_localhrm) {
        this.and_localhrm = and_localhrm;
    }

    public void setImg_to_txt(int img_to_txt) {
        this.img_to_txt = img_to_txt;
    }

    public String getIsMeetingVideo() {
        return isMeetingVideo;
    }

    public void setIsMeetingVideo(String isMeetingVideo) {
        this.isMeetingVideo = isMeetingVideo;
    }
    /**
     * Returns 0 when the field was never set.
     */
    public int getOpen_unescape() {
        return open_unescape;
    }

    public void setOpen_unescape(int open_unescape) {
        this.open_unescape = open_unescape;
    }

    /**
     * The accessor name differs from the field is_open_android_snapshot_upload, so lookups by
     * property name see it as IsOpenSnapShotUpload while direct field access uses the underscored
     * name.
     */
    public int getIsOpenSnapShotUpload(){
        return is_open_android_snapshot_upload;
    }

    public void setIsOpenSnapShotUpload(int is_open_android_snapshot_upload) {
        this.is_open_android_snapshot_upload = is_open_android_snapshot_upload;
    }

    public int getIs_fileassist() {
        return is_fileassist;
    }

    public void setIs_fileassist(int is_fileassist) {
        this.is_fileassist = is_fileassist;
    }

    public String getAnd_force_relogin() {
        return and_force_relogin;
    }

    public void setAnd_force_relogin(String and_force_relogin) {
        this.and_force_relogin = and_force_relogin;
    }

    public String getAnd_virtual() {
        return and_virtual;
    }

    public void setAnd_virtual(String and_virtual) {
        this.and_virtual = and_virtual;
    }

    public String getAnd_ofd() {
        return and_ofd;
    }

    public void setAnd_ofd(String and_ofd) {
        this.and_ofd = and_ofd;
    }

    public String getAnd_file_share() {
        return and_file_share;
    }

    public void setAnd_file_share(String and_file_share) {
        this.and_file_share = and_file_share;
    }

    public String getAnd_webview_more() {
        return and_webview_more;
    }

    public void setAnd_webview_more(String and_webview_more) {
        this.and_webview_more = and_webview_more;
    }

    public String getNo_application_badge() {
        return no_application_badge;
    }

    public void setNo_application_badge(String no_application_badge) {
        this.no_application_badge = no_application_badge;
    }

    public String getRecord_may_virtual_android() {
        return record_may_virtual_android;
    }

    public void setRecord_may_virtual_android(String record_may_virtual_android) {
        this.record_may_virtual_android = record_may_virtual_android;
    }

    public String getAnd_screenshot() {
        return and_screenshot;
    }

    public void setAnd_screenshot(String and_screenshot) {
        this.and_screenshot = and_screenshot;
    }

    public String getAllowSecondCheck() {
        return allowSecondCheck;
    }

    public void setAllowSecondCheck(String allowSecondCheck) {
        this.allowSecondCheck = allowSecondCheck;
    }

    public String getUpdate_notice() {
        return update_notice;
    }

    public void setUpdate_notice(String update_notice) {
        this.update_notice = update_notice;
    }

    public String getUpdate_notice_delay() {
        return update_notice_delay;
    }

    public void setUpdate_notice_delay(String update_notice_delay) {
        this.update_notice_delay = update_notice_delay;
    }

    public int getWakeupValidate() {
        return wakeupValidate;
    }

    public void setWakeupValidate(int wakeupValidate) {
        this.wakeupValidate = wakeupValidate;
    }

    /**
     * Returns the raw code without checking it against the listed values, so 0 or any other int
     * passes through unchanged.
     */
    public int getValidateType(){
        return validateType;
    }

    /**
     * Accepts any int; nothing here limits it to the codes 1 to 5.
     */
    public void setValidateType(int validateType){
        this.validateType = validateType;
    }

    public String getAndroid_pad_full_screen() {
        return android_pad_full_screen;
    }

    public void setAndroid_pad_full_screen(String android_pad_full_screen) {
        this.android_pad_full_screen = android_pad_full_screen;
    }

    public String getFile_transfer() {
        return file_transfer;
    }

    public void setFile_transfer(String file_transfer) {
        this.file_transfer = file_transfer;
    }

    public String getAnd_h5_method_support() {
        return and_h5_method_support;
    }

    public void setAnd_h5_method_support(String and_h5_method_support) {
        this.and_h5_method_support = and_h5_method_support;
    }

    public String getAnd_ctrexshare() {
        return and_ctrexshare;
    }

    public void setAnd_ctrexshare(String and_ctrexshare) {
        this.and_ctrexshare = and_ctrexshare;
    }

    public String getAnd_ctrexshare_url_match() {
        return and_ctrexshare_url_match;
    }

    public void setAnd_ctrexshare_url_match(String and_ctrexshare_url_match) {
        this.and_ctrexshare_url_match = and_ctrexshare_url_match;
    }

    public String getAnd_home_load_pre() {
        return and_home_load_pre;
    }

    public void setAnd_home_load_pre(String and_home_load_pre) {
        this.and_home_load_pre = and_home_load_pre;
    }
    /**
     * Returns this class's own copy, which is independent of getAppPreLoadUrl in SysConfigInfo.
     */
    public String getAppPreLoadUrl() {
        return appPreLoadUrl;
    }

    public void setAppPreLoadUrl(String appPreLoadUrl) {
        this.appPreLoadUrl = appPreLoadUrl;
    }
}
