/*
 * Holds client system switches as strings, most named with an and_ prefix, plus two further string
 * values. Every field is public and also has a getter and setter, so direct field access and the
 * accessors read and write the same storage. No field has a default, so each one is null until it
 * is set, and an unset switch cannot be told apart from one that was sent as null.
 */
package com.zalmevel.app.businesslib.result.initInfo;

public class SysConfigInfo {
    public String and_network;
    public String and_safe;  // 删除右键菜单.
    /**
     * TeamConfigInfo has a field with the same name; the two objects keep separate values and
     * nothing here copies one into the other.
     */
    public String and_screenshot;
    public String and_ssl;  // 安装证书的控制
    public String and_proxy;  // 代理设置的控制
    public String and_root;  // ROOT设备的控制
    public String and_clipboard_protect;
    /**
     * This is the only field whose accessors do not carry its name: it is read and written through
     * getGrayscale and setGrayscale, so a search for the field name alone misses those callers.
     */
    public String and_app_gray;
    public String and_custom_check_url;
    public String and_app_security_check;
    public String and_evil_url_check;
    public String and_evil_wifi_check;
    public String jsapiWhite;
    /**
     * The same field name also appears in TeamConfigInfo, and each class stores its own copy.
     */
    public String appPreLoadUrl;

    public String getAnd_network() {
        return and_network;
    }

    public void setAnd_network(String and_network) {
        this.and_network = and_network;
    }

    public String getAnd_safe() {
        return and_safe;
    }

    public void setAnd_safe(String and_safe) {
        this.and_safe = and_safe;
    }

    public String getAnd_screenshot() {
        return and_screenshot;
    }

    public void setAnd_screenshot(String and_screenshot) {
        this.and_screenshot = and_screenshot;
    }

    public String getAnd_ssl() {
        return and_ssl;
    }

    public void setAnd_ssl(String and_ssl) {
        this.and_ssl = and_ssl;
    }

    public String getAnd_proxy() {
        return and_proxy;
    }

    public void setAnd_proxy(String and_proxy) {
        this.and_proxy = and_proxy;
    }

    public String getAnd_root() {
        return and_root;
    }

    public void setAnd_root(String and_root) {
        this.and_root = and_root;
    }

    public String getAnd_clipboard_protect() {
        return and_clipboard_protect;
    }

    public void setAnd_clipboard_protect(String and_clipboard_protect) {
        this.and_clipboard_protect = and_clipboard_protect;
    }
    /**
     * Anything that maps by accessor name sees this value as Grayscale, while code that reads the
     * public field sees and_app_gray; both paths hold the same value.
     */
    public String getGrayscale(){
        return and_app_gray;
    }
    public void setGrayscale(String and_app_gray){
        this.and_app_gray = and_app_gray;
    }

    public String getAnd_custom_check_url() {
        return and_custom_check_url;
    }

    public void setAnd_custom_check_url(String and_custom_check_url) {
        this.and_custom_check_url = and_custom_check_url;
    }

    public String getAnd_app_security_check() {
        return and_app_security_check;
    }

    public void setAnd_app_security_check(String and_app_security_check) {
        this.and_app_security_check = and_app_security_check;
    }

    public String getAnd_evil_url_check() {
        return and_evil_url_check;
    }

    public void setAnd_evil_url_check(String and_evil_url_check) {
        this.and_evil_url_check = and_evil_url_check;
    }

    public String getAnd_evil_wifi_check() {
        return and_evil_wifi_check;
    }

    public void setAnd_evil_wifi_check(String and_evil_wifi_check) {
        this.and_evil_wifi_check = and_evil_wifi_check;
    }

    public String getJsapiWhite() {
        return jsapiWhite;
    }

    public void setJsapiWhite(String jsapiWhite) {
        this.jsapiWhite = jsapiWhite;
    }

    public String getAppPreLoadUrl() {
        return appPreLoadUrl;
    }

    public void setAppPreLoadUrl(String appPreLoadUrl) {
        this.appPreLoadUrl = appPreLoadUrl;
    }
}
