/*
 * Holds configuration values as plain public fields with no logic of their own, so whatever code
 * assigns them is their only source. Most fields are static and therefore shared across the whole
 * process, while the few instance fields exist separately in each Config object. Until assigned,
 * strings are null, ints 0 and booleans false, except publicCloud, which starts as true.
 */
package com.zalmevel.app.util.AppCommonParams;

public class Config {

    public static String and_safe;
    public static String and_root;
    public static String and_network;
    public static String and_proxy;
    public static String and_file_share;
    public static String and_copy_security;
    public static String and_force_relogin;
    public static int is_fileassist;
    public static String and_screenshot;
    public static String and_virtual;
    public static String and_ssl;
    public static String and_custom_check_url;

    /**
     * Instance field, unlike most of its neighbours: a value set here belongs to one Config object
     * and is not visible through the class itself.
     */
    public String forceupdate;
    public static String record_may_virtual_android;
    public static String and_ofd;
    public static String and_fuxin_sn;
    public static String no_application_badge;
    public String open_qys_threshold;
    public String qys_domain;
    public String update_notice;
    public String update_notice_delay;

    public static int validateType;
    /**
     * The only field given a true default, so code reading it before any assignment takes the true
     * branch.
     */
    public static boolean publicCloud = true;
    public static String isMeetingVideo;
    public static boolean isRule = false;
    public static int maxCount = 0;
    public static String userAgent;
    public static int isOpenSnapShotUpload;
    public static String allowSecondCheck;
    public static boolean and_localhrm;
    public static boolean wakeupValidate = false;
    public static String and_jsapiWhite;
    public static String and_webview_more;
    public String and_h5_method_support;

    public static String appPreLoadUrl;
    public static String android_weaver_face;

    public static String file_transfer;

    public static String deployEnv;
    public static boolean fileChooserParams_isCapture = false;

    public boolean and_create_tentant_hide;
    public static boolean img_to_txt = false;


    public Config() {
    }

}
