/*
 * Adapts SelectUserActivity to the Activity Result API. createIntent passes along an optional
 * SelectUserParam. parseResult rebuilds users from the returned id list, giving each uid the login
 * cid and leaving name and avatar null.
 */
package com.zalmevel.app.businesskit.module.employee.fake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.zalmevel.app.businesskit.module.employee.select.SelectUserActivity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the user picker (SelectUserActivity) and hands back the chosen users of the login company
 * (an empty list when the picker was cancelled).
 */
public class PickUserContract extends ActivityResultContract<PickUserParam, List<UserInfo>> {

    @Override
    public Intent createIntent(Context context, PickUserParam input) {
        Intent intent = new Intent(context, SelectUserActivity.class);
        // Without a param the picker falls back to its defaults.
        if (input != null && input.selectParam != null) {
            intent.putExtra(SelectUserActivity.EXTRA_PARAM, input.selectParam);
        }
        return intent;
    }

    @Override
    public List<UserInfo> parseResult(int resultCode, Intent intent) {
        List<UserInfo> users = new ArrayList<>();
        // A cancelled pick or a missing result intent yields an empty list, never null.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return users;
        }
        ArrayList<String> uids = intent.getStringArrayListExtra(SelectUserActivity.RESULT_SELECTED_IDS);
        if (uids != null) {
            for (String uid : uids) {
                users.add(new UserInfo(LoginClient.getLoginCid(), uid, null, null));
            }
        }
        return users;
    }
}
