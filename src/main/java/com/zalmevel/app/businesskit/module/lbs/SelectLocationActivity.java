/*
 * Hosts the location view of one chat message. launchShowLocation packs the location, the message
 * and the chat target into the intent, and onCreate builds a bare frame container and hands those
 * extras to the fragment factory. The extra keys written here must match the ones read in
 * onCreate.
 */
package com.zalmevel.app.businesskit.module.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.lbs.fragment.SelectLocationContainerFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.maplocation.map.model.LocationInfo;

/** Full-screen host of {@link SelectLocationContainerFragment} for a location message. */
public class SelectLocationActivity extends BaseActivity {

    public static void launchShowLocation(Activity activity, LocationInfo info, UIMessage message, ChatTarget chatTarget) {
        Intent intent = new Intent(activity, SelectLocationActivity.class);
        intent.putExtra("location", info);
        intent.putExtra("message", message);
        intent.putExtra("chatTarget", chatTarget);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The frame is built in code, so it needs an id for the fragment transaction to find it; a
        // resource id of the module is reused for that.
        container.setId(R.id.web_fragment_container);
        setContentView(container);
        // On recreation the restored fragment is kept and the intent is not read again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            SelectLocationContainerFragment fragment = SelectLocationContainerFragment.showLocation(
                    (LocationInfo) intent.getSerializableExtra("location"),
                    intent.getParcelableExtra("message"), intent.getParcelableExtra("chatTarget"));
            // commitNow places the fragment before onCreate returns rather than on a later pass of
            // the main thread.
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        }
    }
}
