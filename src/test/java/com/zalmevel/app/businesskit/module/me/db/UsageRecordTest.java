/*
 * Drives the usage-log fragment inside a small host activity against the shared usage-log DAO.
 * Three visits are stored first. The list is then narrowed by module tag and start time. A long
 * press, select-all and delete must each reach the host's callbacks and remove only the visits the
 * filter shows.
 */
package com.zalmevel.app.businesskit.module.me.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.me.ui.fragment.UsageRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The usage log the home screen hosts: the module filter narrows the visits, a long press puts
 * the host into select mode, and deleting the chosen visits removes them from the log.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageRecordTest {

    /**
     * Counts the fragment's two mode callbacks so the test can assert that entering and leaving
     * select mode each happened once.
     */
    public static class Host extends FragmentActivity implements UsageRecordFragment.UsageRecordHost {
        int entered;
        int exited;

        @Override
        public void onEnterEditMode() {
            entered++;
        }

        @Override
        public void onExitSelectMode() {
            exited++;
        }
    }

    @Test
    public void filterSelectAndDeleteVisits() {
        // The DAO is obtained per application, so these rows are the ones the fragment reads:
        // times 1000 and 2000 under tag mail, 3000 under tag docs.
        UsageLogDao dao = UsageLogDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insert("Mail", "mail", 1000);
        dao.insert("Mail", "mail", 2000);
        dao.insert("Docs", "docs", 3000);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UsageRecordFragment fragment = UsageRecordFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's root must be a FrameLayout whose first child is the list, or these casts
        // fail.
        ListView list = (ListView) ((FrameLayout) fragment.getView()).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());

        // With tag mail and start 1500, the visit at 1000 is too early and only the one at 2000 is
        // left; -1 leaves the end unbounded.
        fragment.filterModule(new ArrayList<>(Arrays.asList("mail")), 1500, -1);
        assertEquals(1, list.getAdapter().getCount());

        // With -1 for both bounds, both mail visits show again, so select-all below picks exactly
        // those two.
        fragment.filterModule(new ArrayList<>(Arrays.asList("mail")), -1, -1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, host.entered);
        fragment.selectAll();
        // After the delete the list is empty, while the unfiltered DAO count is 1, the docs visit,
        // because only shown rows are removed.
        fragment.deleteSelected();

        assertEquals(1, host.exited);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, dao.loadUsageLogCount(null, -1, -1));
        assertTrue(dao.loadUsageRecords(null, -1, -1).get(0).tag.equals("docs"));
    }
}
