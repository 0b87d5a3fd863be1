package com.zalmevel.app.util.callback;

import java.util.Map;

/** Team names of users, uid → team. */
public interface OnGetUserTeamNameCallBack {

    void onGetUserTeam(Map<String, String> uidToTeam);
}
