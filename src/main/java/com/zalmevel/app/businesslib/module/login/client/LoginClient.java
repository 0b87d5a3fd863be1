/*
 * Persists and reads back login session data through AppCacheUtils under the string keys declared
 * below. Two instance methods are reached through a lazily created singleton, and the other
 * accessors are static. saveLoginResult is the post-login entry point: it fills the Constants temp
 * fields and stores the account and password. It then calls cacheLoginInfo to write cid, uid,
 * tenant key, login key and the current account and password. Both password writes go through
 * AppEncrptyUtils.setEncrpty, and getCurrentLoginPWD reverses it with getDecrypty. The login and
 * force-logout flags are booleans in the DEFAULT cache type and read as false until written.
 */
package com.zalmevel.app.businesslib.module.login.client;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ITimedTaskService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;

/**
 * 描述: 登录client
 */

public class LoginClient {

    /**
     * Each getter below calls the same AppCacheUtils overload (with or without CacheType.DEFAULT)
     * as its matching setter, so keep the pairs aligned when changing one.
     */
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    public static final String KEY_PASSWORD = "KEY_PJOPNGD";
    public static final String KEY_CURRENT_LOGIN_ACCOUNT = "KEY_CURRENT_LOGIN_ACCOUNT";
    public static final String KEY_CURRENT_LOGIN_PASSWORD = "KEY_CURRENT_LOGIN_PASSWORD";
    public static final String KEY_TENANT_KEY = "tenantid";
    public static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    public static final String KEY_LOGIN_CID = "KEY_LOGIN_CID";
    public static final String KEY_ACCOUNT_ID = "KEY_LOGIN_USERID";
    public static final String KEY_LOGIN_USERNAME = "KEY_LOGIN_USERNAME";
    private static final String KEY_HAS_LOGIN = "KEY_HAS_LOGIN";
    private static final String KEY_FROM_PASSWORD_LOGIN = "KEY_SHOULD_FALSE_LOGIN";
    /**
     * Resolved once when the class initializes; saveHasLogin checks it for null before each use.
     */
    private static final ITimedTaskService timedTaskService = EmobileServiceLoader.load(ITimedTaskService.class);

    /**
     * 单例句柄
     */
    public static LoginClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 登录请求成功后，缓存用户的登录信息
     */
    public void cacheLoginInfo(LoginResult loginResult) {
        // Turns a null or empty password into "", so saveCurrentLoginPWD always encrypts a string;
        // this changes the caller's LoginResult object.
        if (TextUtils.isEmpty(loginResult.password)) {
            loginResult.password = "";
        }
        saveLoginCid(loginResult.cid);
        saveLoginUid(loginResult.uid);
        // Both calls write KEY_TENANT_KEY, so whatever the tenantid call stores replaces the
        // tenantkey value, and that is what getTenantKey returns.
        saveTenantKey(loginResult.tenantkey);
        saveTenantKey(loginResult.tenantid);
        saveLoginKey(loginResult.loginkey);
        saveCurrentLoginAccount(loginResult.username);
        saveCurrentLoginPWD(loginResult.password);

        // An empty username leaves mTempLoginName and the "KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE"
        // entry at their previous values.
        if (!TextUtils.isEmpty(loginResult.username)) {
            Constants.mTempLoginName = loginResult.username;
            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE", loginResult.username);
        }

        // The temporary login password is cleared on every call, whatever the result held.
        Constants.mTempLoginPassword = "";
    }

    public void saveLoginResult(LoginResult result) {
        // Order matters: cacheAccountWithPassword sees the password before cacheLoginInfo turns
        // null into "".
        Constants.mTempAc = result.username;
        Constants.mTempPd = result.password;
        cacheAccountWithPassword(result.username, result.password);

        cacheLoginInfo(result);
    }

    /**
     * 保存账号和密码
     */
    public static void cacheAccountWithPassword(String account, String password) {
        AppCacheUtils.put(KEY_ACCOUNT, account, null);
        // An empty password keeps the earlier encrypted value under KEY_PASSWORD, while the
        // account is always overwritten.
        if (!TextUtils.isEmpty(password)) {
            AppCacheUtils.put(KEY_PASSWORD, AppEncrptyUtils.setEncrpty(password), null);
        }
    }


    /**
     * 获取缓存中的账号
     */
    public static String getCachedAccount() {
        return AppCacheUtils.get(KEY_ACCOUNT, "");
    }


    /**
     * 获取账号缓存的密码
     */
    public static String getCachedPassword() {
        return AppCacheUtils.get(KEY_PASSWORD, "");
    }


    /**
     * 保存登录后的cid
     */
    public static void saveLoginCid(String cid) {
        AppCacheUtils.put(CacheType.DEFAULT, KEY_LOGIN_CID, cid, null);
    }


    /**
     * 获取登录的cid
     */
    public static String getLoginCid() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_LOGIN_CID, "");
    }


    /**
     * 保存登录后的uid
     */
    public static void saveLoginUid(String uid) {
        AppCacheUtils.put(CacheType.DEFAULT, KEY_LOGIN_UID, uid, null);
    }

    /**
     * 获取登录的uid
     */
    public static String getLoginUid() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_LOGIN_UID, "");
    }


    /**
     * 保存登录后的account id
     */
    public static void saveAccountId(String userId) {
        AppCacheUtils.put(KEY_ACCOUNT_ID, userId, null);
    }


    /**
     * 获取登录的account id
     */
    public static String getAccountId() {
        return AppCacheUtils.get(KEY_ACCOUNT_ID, "");
    }


    /**
     * 保存登录后的tenant key
     */
    public static void saveTenantKey(String tentantId) {
        AppCacheUtils.put(KEY_TENANT_KEY, tentantId, null);
    }


    /**
     * 获取登录后的tenant key
     */
    public static String getTenantKey() {
        return AppCacheUtils.get(KEY_TENANT_KEY, "");
    }


    /**
     * 保存loginkey
     */
    public static void saveLoginKey(String loginKey) {
        Utils.saveLoginKeyValue(loginKey);
    }

    /**
     * 保存当前登录的账号
     */
    public static void saveCurrentLoginAccount(String account) {
        // An empty account is ignored, so the previous current account stays readable.
        if (!TextUtils.isEmpty(account)) {

            AppCacheUtils.put(KEY_CURRENT_LOGIN_ACCOUNT, account, null);
        }
    }


    /**
     * 获取当前登录的账号
     * 如果切换账号后，该方法只会获取刚登录成功状态下的账号，切换账号未登录成功时，该方法将不再使用。
     */
    public static String getCurrentLoginAccount() {
        return AppCacheUtils.get(KEY_CURRENT_LOGIN_ACCOUNT, "");
    }


    /**
     * 保存当前登录的密码（加密保存）
     */
    public static void saveCurrentLoginPWD(String password) {
        // Unlike the account, there is no empty check here, so an empty password replaces the
        // stored one.
        AppCacheUtils.put(KEY_CURRENT_LOGIN_PASSWORD, AppEncrptyUtils.setEncrpty(password), null);
    }


    /**
     * 获取当前登录的密码
     * 如果切换账号后，该方法只会获取刚登录成功状态下的密码，切换账号未登录成功时，该方法将不再使用。
     */
    public static String getCurrentLoginPWD() {
        // With nothing stored, the empty default is what gets passed to getDecrypty.
        return AppEncrptyUtils.getDecrypty(AppCacheUtils.get(KEY_CURRENT_LOGIN_PASSWORD, ""));
    }


    /**
     * 获取登录后的loginkey
     */
    public static String getLoginKey() {
        return Utils.getLoginKeyValue();
    }

    /**
     * Writing true also calls setTimedTaskRemindStop(false) on the service when it loaded; writing
     * false only stores the flag and leaves the service untouched.
     */
    public static void saveHasLogin(boolean login) {

        AppLog.i("intercepteLoginOut", "saveHasLogin-login" + login);
        AppCacheUtils.putBoolean(CacheType.DEFAULT, KEY_HAS_LOGIN, login);
        if (login) {
            if (null != timedTaskService) {
                timedTaskService.setTimedTaskRemindStop(false);
            }
        }
    }

    /**
     * The argument is stored under KEY_FROM_PASSWORD_LOGIN, and isForceLogout reads it back,
     * returning false before the first write.
     */
    public static void shouldForceLogout(boolean neverAutoLogin) {
        AppCacheUtils.putBoolean(CacheType.DEFAULT, KEY_FROM_PASSWORD_LOGIN, neverAutoLogin);
    }

    public static boolean isForceLogout() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_FROM_PASSWORD_LOGIN, Boolean.valueOf(false));
    }

    public static boolean hasLogin() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_HAS_LOGIN, Boolean.valueOf(false));
    }

    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        /**
         * Built once when the holder class initializes, which first happens inside getInstance.
         */
        private static final LoginClient sInstance = new LoginClient();
    }

    /**
     * 单例
     */
    private LoginClient() {
    }
}
