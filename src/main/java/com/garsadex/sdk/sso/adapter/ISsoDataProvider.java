package com.garsadex.sdk.sso.adapter;

/**
 * Supplies the signed-in user's name and password that SSO values put in place of $username$,
 * $user$ and $password$.
 */
public interface ISsoDataProvider {
    String getSsoUserName();

    String getSsoPassword();
}
