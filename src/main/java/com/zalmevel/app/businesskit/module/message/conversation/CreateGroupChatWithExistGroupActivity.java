/*
 * Opens CreateGroupChatWithExistGroupContainerFragment full screen and hands it the candidate
 * groups. The groups travel through the intent as one JSON string, written by getActivityIntent
 * and parsed back in initData.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;

import java.util.ArrayList;

/**
 * Screen of CreateGroupChatWithExistGroupContainerFragment; the choice comes back as the activity
 * result.
 */
public class CreateGroupChatWithExistGroupActivity extends BaseActivity {

    private static final String EXTRA_GROUPS = "EXTRA_GROUPS";

    public static Intent getActivityIntent(Activity activity, ArrayList<SearchAdvanceResult> list) {
        Intent intent = new Intent(activity, CreateGroupChatWithExistGroupActivity.class);
        // A null list is written as an empty JSON array.
        intent.putExtra(EXTRA_GROUPS, new Gson().toJson(list == null ? new ArrayList<>() : list));
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // Runs only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding one here would stack a second copy.
        if (savedInstanceState == null) {
            // Gson returns null for a missing extra, and newInstance then stores an empty list.
            ArrayList<SearchAdvanceResult> list = new Gson().fromJson(getIntent().getStringExtra(EXTRA_GROUPS),
                    new TypeToken<ArrayList<SearchAdvanceResult>>() {
                    }.getType());
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    CreateGroupChatWithExistGroupContainerFragment.newInstance(list)).commit();
        }
    }
}
