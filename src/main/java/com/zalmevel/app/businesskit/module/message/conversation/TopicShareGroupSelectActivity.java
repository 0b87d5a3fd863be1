package com.zalmevel.app.businesskit.module.message.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;

import java.util.List;

/**
 * Screen of TopicShareGroupSelectFragment: picks groups and hands the chosen targets to the
 * caller's callback (the select_add_group web command).
 */
public class TopicShareGroupSelectActivity extends BaseActivity {
    /** An object callback cannot travel in the Intent; the next launch overwrites it. */
    private static ResultCallback<List<ChatTarget>> selectCallback;

    public static void launchActivity(Context context, Bundle data, ResultCallback<List<ChatTarget>> callback) {
        selectCallback = callback;
        context.startActivity(new Intent(context, TopicShareGroupSelectActivity.class).putExtras(data));
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        if (savedInstanceState == null) {
            TopicShareGroupSelectFragment fragment = TopicShareGroupSelectFragment.newInstance(getIntent().getExtras());
            fragment.setAddSelectCallBackListener(selectCallback);
            getSupportFragmentManager().beginTransaction().add(R.id.content_view, fragment).commit();
        }
    }
}
