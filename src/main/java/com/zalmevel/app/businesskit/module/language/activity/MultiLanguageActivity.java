/*
 * Opens the language screen and, on first creation only, puts the language fragment into the
 * content view. The base activity's top bar is turned off for this screen.
 */
package com.zalmevel.app.businesskit.module.language.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.MultiLanguageFragment;

/** Shows the language choice (MultiLanguageFragment). */
public class MultiLanguageActivity extends PBaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, MultiLanguageActivity.class);
        // A context that is not an Activity, such as the application, has no task to start into,
        // so the new-task flag is added. Android refuses the start without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(-1);
        // After a recreation the fragment manager restores the fragment it already placed, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.zalmevel.teams.R.id.content_view, MultiLanguageFragment.newInstance())
                    .commitNow();
        }
    }
}
