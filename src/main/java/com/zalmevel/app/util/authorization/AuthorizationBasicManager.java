/*
 * Holds one shared list of authorization rules and the account fields they are filled with.
 * setAuthRuleList replaces the rules as a whole, getAuthRuleList returns a copy, and matchRule
 * tests a URL against each rule by substring in list order. Rule access is synchronized; the
 * account fields are plain getters and setters.
 */
package com.zalmevel.app.util.authorization;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user's secondary-authorization rules and the account facts they are filled with. */
public class AuthorizationBasicManager {

    private static final AuthorizationBasicManager INSTANCE = new AuthorizationBasicManager();

    private final List<AuthRule> authRuleList = new ArrayList<>();
    private String loginAccount;
    private String mobile;
    private String jobNum;

    public static AuthorizationBasicManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setAuthRuleList(List<AuthRule> rules) {
        // Copies the given list, so later changes to the caller's list do not affect matching;
        // null leaves no rules.
        authRuleList.clear();
        if (rules != null) {
            authRuleList.addAll(rules);
        }
    }

    public synchronized List<AuthRule> getAuthRuleList() {
        return new ArrayList<>(authRuleList);
    }

    /** The first rule whose address is part of url, or null. */
    public synchronized AuthRule matchRule(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (AuthRule rule : authRuleList) {
            // The first match in list order wins, so with rules "a.com" and "a.com/x", the URL
            // "a.com/x/y" matches "a.com". Rules with an empty url never match.
            if (rule != null && !TextUtils.isEmpty(rule.url) && url.contains(rule.url)) {
                return rule;
            }
        }
        return null;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }
}
