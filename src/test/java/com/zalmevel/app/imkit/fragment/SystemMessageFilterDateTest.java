/*
 * Robolectric tests for the system-message filter of group 7 on the IM test bed, logged in as user
 * a. twoNotices seeds one approval message three days back and one notice now, so picking that
 * earlier day as start and end keeps only the approval, and picking the notice type keeps only the
 * notice. The filter is reached in two ways: as a separate ContainerActivity started for a result
 * from ImPageActivity, whose result the test delivers back by hand, and as a fragment page opened
 * over a plain host by openFilter. pick drives the date picker dialog the value views open.
 */
package com.zalmevel.app.imkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.message.ui.ImPageActivity;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.ImlibTestBed;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The system-message filter's start and end dates, picked in the date pickers the date select
 * service shows, narrow the list to that day, and its entity choice to that type (IM stand-in,
 * Alice logged in).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageFilterDateTest {
    private ImlibTestBed bed;
    /**
     * Set by openFilter to the list's adapter, so tests can check the list after the filter has
     * closed.
     */
    private BaseQuickAdapter<UIMessage, ?> shown;

    @Before
    public void setUp() throws Exception {
        bed = new ImlibTestBed();
        bed.loginA();
        ImlibTestBed.registerImUserInfo();
        // The activity stack tracking the app starts after consent (AppApplication.initThird).
        AppActivityManager.getInstance();
    }

    @After
    public void tearDown() {
        WeaverIMClient.registerUserInfoProvider(null, null);
        bed.stop();
    }

    /** System group 7 with a message three days ago and one now; returns that earlier day. */
    private Calendar twoNotices() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        // Noon keeps the message well inside that date, away from either midnight.
        day.set(Calendar.HOUR_OF_DAY, 12);
        bed.im.addSystemType(7, 1, "Approval");
        bed.im.addSystemType(7, 2, "Notice");
        // Times are passed in seconds, so the milliseconds are divided by 1000.
        bed.im.addSystemMessage(7, 1, "Leave request approved", day.getTimeInMillis() / 1000);
        bed.im.addSystemMessage(7, 2, "Holiday notice", System.currentTimeMillis() / 1000);
        return day;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void onAPhoneTheFilterIsAPageOfItsOwnAndItsConfirmFiltersTheList() {
        Calendar day = twoNotices();
        ChatTarget notices = ChatTarget.getSystemTarget(7);
        notices.setName("Notices");
        Intent open = WeaverIM.startConversationIntent(RuntimeEnvironment.getApplication(), notices);
        FragmentActivity page = Robolectric.buildActivity(ImPageActivity.class, open).setup().get();
        // The system-message fragment is added asynchronously inside the page, so its list may not
        // exist right after setup.
        ImlibTestBed.await(() -> page.findViewById(R.id.et_sys_msg_list) != null);
        RecyclerView list = page.findViewById(R.id.et_sys_msg_list);
        BaseQuickAdapter<UIMessage, ?> adapter = (BaseQuickAdapter<UIMessage, ?>) list.getAdapter();
        ImlibTestBed.await(() -> adapter.getData().size() == 2);

        // The list fragment sits in the fl_root container of the page's first fragment, so it is
        // found through that fragment's child manager.
        SystemMsgFragment messages = (SystemMsgFragment) page.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.fl_root);
        messages.getTopBar().getRightText1().performClick();
        // On this page the filter is started for a result; Robolectric records the intent instead
        // of running it.
        ShadowActivity.IntentForResult filterPage = shadowOf(page).getNextStartedActivityForResult();
        // The filter activity is built from the recorded intent, and idling lets its filter
        // fragment show.
        Activity filter = Robolectric.buildActivity(ContainerActivity.class, filterPage.intent).setup().get();
        ShadowLooper.idleMainLooper();
        pick(filter.findViewById(R.id.filter_start_value), day);
        pick(filter.findViewById(R.id.filter_end_value), day);
        filter.findViewById(R.id.filter_confirm_tv).performClick();
        // Confirming finishes the filter activity with its result set.
        assertTrue(filter.isFinishing());

        // Robolectric does not hand the result back between activities built separately, so it is
        // delivered to the page by hand.
        shadowOf(page).receiveResult(filterPage.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ImlibTestBed.await(() -> adapter.getData().size() == 1);
        // Start and end both on the earlier day leave only the approval message.
        assertEquals("Leave request approved", adapter.getData().get(0).content);
    }

    /** Group 7's list in a plain host, both notices shown, and its filter opened from the top bar. */
    @SuppressWarnings("unchecked")
    private BaseFragment openFilter() {
        SystemMsgFragment fragment = new SystemMsgFragment();
        // The URI gives group 7 and the name shown for it.
        fragment.setUri(Uri.parse("weaver://com.zalmevel.teams/sys_msg_list?group=7&sys_name=Notices"));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = host.findViewById(R.id.et_sys_msg_list);
        shown = (BaseQuickAdapter<UIMessage, ?>) list.getAdapter();
        // Both seeded messages must be shown before filtering, so a drop to one is caused by the
        // filter.
        ImlibTestBed.await(() -> shown.getData().size() == 2);

        fragment.getTopBar().getRightText1().performClick();
        ShadowLooper.idleMainLooper();
        // Idling above runs the transaction the click queued, so the current fragment is now the
        // filter page.
        BaseFragment filter = (BaseFragment) AppFragmentInterfaceManager.getInstance().getCurrentFragment();
        assertTrue(filter instanceof SystemMessageFilterFragmentNew);
        return filter;
    }

    @Test
    public void pickedDayRangeFiltersSystemMessages() {
        Calendar day = twoNotices();
        BaseFragment filter = openFilter();
        TextView start = filter.getView().findViewById(R.id.filter_start_value);
        TextView end = filter.getView().findViewById(R.id.filter_end_value);
        pick(start, day);
        pick(end, day);
        // Both value views show the picked day in the app's date format.
        assertEquals(Utils.getDateDisplay(day.getTimeInMillis()), start.getText().toString());
        assertEquals(Utils.getDateDisplay(day.getTimeInMillis()), end.getText().toString());

        filter.getView().findViewById(R.id.filter_confirm_tv).performClick();
        ImlibTestBed.await(() -> shown.getData().size() == 1);
        assertEquals("Leave request approved", shown.getData().get(0).content);
    }

    @Test
    public void pickedEntityTypeFiltersSystemMessages() {
        twoNotices();
        BaseFragment filter = openFilter();
        View entity = filter.getView().findViewById(R.id.filter_entity_layout);
        ArrayList<View> notice = new ArrayList<>();
        // Each poll clicks the entity row again and reads the newest dialog, because the choices
        // appear only after the server has answered.
        ImlibTestBed.await(() -> {
            // The choices are the group's types once the IM server has answered.
            entity.performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(notice, "Notice", View.FIND_VIEWS_WITH_TEXT);
            return !notice.isEmpty();
        });
        assertEquals(View.VISIBLE, entity.getVisibility());
        // Choosing the notice type and confirming keeps only the message of that type.
        notice.get(0).performClick();
        filter.getView().findViewById(R.id.filter_confirm_tv).performClick();
        ImlibTestBed.await(() -> shown.getData().size() == 1);
        assertEquals("Holiday notice", shown.getData().get(0).content);
    }

    private static void pick(TextView value, Calendar day) {
        value.performClick();
        // Clicking a value view is expected to show a date picker as the newest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Calendar months count from zero, as DatePicker's do, so the month passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, such as writing the date into the value
        // view.
        ShadowLooper.idleMainLooper();
    }
}
