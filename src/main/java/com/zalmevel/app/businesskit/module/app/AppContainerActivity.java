/*
 * Shows one fragment under a titled top bar, where the fragment comes from a Serializable provider
 * that travels in the start intent. launch packs the provider and an optional title into the
 * intent. initData reads both back, sets the title on every creation, and adds the provider's
 * fragment into R.id.content_view only on the first creation.
 */
package com.zalmevel.app.businesskit.module.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.teams.R;

import java.io.Serializable;

/** A plain screen with a title that shows one fragment, made by the provider it is started with. */
public class AppContainerActivity extends BaseActivity {

    /** Makes the fragment the screen shows; travels in the intent, so it is Serializable. */
    public interface FragmentProvider extends Serializable {
        Fragment newFragment();
    }

    private static final String EXTRA_PROVIDER = "APP_CONTAINER_PROVIDER";
    private static final String EXTRA_TITLE = "APP_CONTAINER_TITLE";

    public static void launch(Context context, FragmentProvider provider, String title) {
        Intent intent = new Intent(context, AppContainerActivity.class);
        intent.putExtra(EXTRA_PROVIDER, provider);
        intent.putExtra(EXTRA_TITLE, title);
        // A non-Activity context such as the application or a service has no task to start into,
        // so the intent needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean needTopBar() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title) && getTopBar() != null) {
            getTopBar().setTitle(title);
        }
        // After recreation the fragment manager restores the fragment it already holds, and adding
        // another would stack a second copy. The title is set above this return because it is
        // applied again on every creation.
        if (savedInstanceState != null) {
            return;
        }
        FragmentProvider provider = (FragmentProvider) getIntent().getSerializableExtra(EXTRA_PROVIDER);
        // Without a provider there is nothing to show, so the screen closes itself instead of
        // staying empty.
        if (provider == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, provider.newFragment()).commit();
    }
}
