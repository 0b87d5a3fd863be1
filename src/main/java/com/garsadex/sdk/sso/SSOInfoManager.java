/*
 * Process-wide holder, with one instance, of the SSO credential provider that SsoValueProvider
 * reads.
 */
package com.garsadex.sdk.sso;

import com.garsadex.sdk.sso.adapter.ISsoDataProvider;

/**
 * Holds the provider of the user's credentials for single sign-on.
 */
public class SSOInfoManager {
    private static final SSOInfoManager INSTANCE = new SSOInfoManager();

    /**
     * volatile, so a provider set on one thread is seen by readers on other threads; it stays null
     * until setDataProvider is called.
     */
    private volatile ISsoDataProvider dataProvider;

    public static SSOInfoManager getInstance() {
        return INSTANCE;
    }

    public ISsoDataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(ISsoDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }
}
