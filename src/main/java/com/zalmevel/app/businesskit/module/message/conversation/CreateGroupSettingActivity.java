/*
 * Hosts CreateGroupSettingContainerFragment full screen and passes the CreateGroupParam and the
 * isFinish flag through the intent, under the fragment's own extra keys.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;

/**
 * Screen of CreateGroupSettingContainerFragment; the edited CreateGroupParam comes back as the
 * activity result.
 */
public class CreateGroupSettingActivity extends BaseActivity {

    public static Intent getActivityIntent(Activity activity, CreateGroupParam param, boolean isFinish) {
        Intent intent = new Intent(activity, CreateGroupSettingActivity.class);
        intent.putExtra(CreateGroupSettingContainerFragment.EXTRA_CREATE_GROUP_PARAM, param);
        intent.putExtra(CreateGroupSettingContainerFragment.EXTRA_IS_FINISH, isFinish);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // Runs only on first creation; after recreation the restored fragment is kept and none is
        // added.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing param arrives as null, and the fragment then starts from a new
            // CreateGroupParam.
            CreateGroupParam param = intent.getParcelableExtra(CreateGroupSettingContainerFragment.EXTRA_CREATE_GROUP_PARAM);
            // A missing isFinish extra counts as false, so the settings page stays open after it
            // answers.
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    CreateGroupSettingContainerFragment.newInstance(param,
                            intent.getBooleanExtra(CreateGroupSettingContainerFragment.EXTRA_IS_FINISH, false))).commit();
        }
    }
}
