package com.zalmevel.app.util.permission;

/** Outcome of an EMobilePermission request. */
public interface PermissionCallBack {

    void onAllGrant();

    void onAtLeastOneDeny(String[] denied);
}
