package com.garsadex.sdk.sso;

import com.garsadex.sdk.sso.adapter.ISsoDataProvider;

/**
 * Builds the value of a control whose value type asks for the user's stored password (value type
 * 3): the password the data provider holds, or "" when there is none.
 */
public class SsoValueProvider {
    private static final SsoValueProvider INSTANCE = new SsoValueProvider();

    public static SsoValueProvider getInstance() {
        return INSTANCE;
    }

    public String buildValue(String control) {
        ISsoDataProvider provider = SSOInfoManager.getInstance().getDataProvider();
        if (provider == null || provider.getSsoPassword() == null) {
            return "";
        }
        return provider.getSsoPassword();
    }
}
