/*
 * Drives the group management page under Robolectric, launching it from a plain host activity
 * through the intent its own builder makes, then clicking rows and reading the intents the page
 * starts. The second test registers a listener through the page's static registration method
 * before launch. It then recreates the page and counts the views that reach the listener, so one
 * registration has to serve both activity instances.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity;
import com.zalmevel.app.imkit.ui.GroupManageActivity;
import com.zalmevel.app.imkit.ui.GroupMemberLimitActivity;
import com.zalmevel.app.imkit.ui.GroupSearchEnableActivity;
import com.zalmevel.app.imkit.widget.CommonFieldView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Group management page, opened as the group info page opens it, and the settings pages its rows
 * lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class ImkitGroupManageJobTest {

    @Test
    public void manageRowsOpenTheSettingPages() {
        // A set-up plain activity is only the context that buildIntent needs; nothing is asserted
        // on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = GroupManageActivity.buildIntent(host, 42L, false);
        GroupManageActivity page = Robolectric.buildActivity(GroupManageActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup before the rows are looked up and
        // clicked.
        ShadowLooper.idleMainLooper();

        CommonFieldView memberLimit = page.findViewById(R.id.et_manage_member_limit);
        assertNotNull(memberLimit);
        memberLimit.performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // click's intent is read before the next click.
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(GroupMemberLimitActivity.class.getName(), next.getComponent().getClassName());
        // 42 is the group id given to buildIntent, and 0 is only the default, so a missing extra
        // would fail this check.
        assertEquals(42L, next.getLongExtra("groupId", 0));

        page.findViewById(R.id.et_manage_record_limit).performClick();
        next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(GroupChatRecordLimitActivity.class.getName(), next.getComponent().getClassName());

        page.findViewById(R.id.et_manage_search).performClick();
        next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(GroupSearchEnableActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pageRecreatedByARotationStillHandsItsViewToTheListener() {
        // Registered before launch, as the group info page does.
        List<View> decorated = new ArrayList<>();
        // A dynamic proxy implements the listener without naming its methods, and every call,
        // whatever the method, records its first argument as a view.
        GroupManageActivity.registerBehaviorListener((GroupInfoBehaviorListener) Proxy.newProxyInstance(
                GroupInfoBehaviorListener.class.getClassLoader(), new Class<?>[]{GroupInfoBehaviorListener.class},
                (proxy, method, args) -> {
                    // The manage page calls only onViewCreated.
                    decorated.add((View) args[0]);
                    return null;
                }));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<GroupManageActivity> page = Robolectric.buildActivity(GroupManageActivity.class,
                GroupManageActivity.buildIntent(host, 42L, false)).setup();
        // recreate destroys the activity and builds a new instance from the same intent, which
        // runs onCreate again.
        page.recreate();
        // Two views means one from the first creation and one from the recreated instance, both
        // from a listener registered once.
        assertEquals(2, decorated.size());
        // Finishing first marks the page as finishing, then pause, stop and destroy walk the
        // controller's lifecycle to its end.
        page.get().finish();
        page.pause().stop().destroy();
    }
}
