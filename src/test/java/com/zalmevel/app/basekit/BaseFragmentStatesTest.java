/*
 * Checks the empty-page and error states of a BaseFragment page opened through
 * AppFragmentInterfaceManager in a minimal BaseUIActivity. Each test opens a fresh page with its
 * own top bar and then reads the page's root view and the latest toast.
 */
package com.zalmevel.app.basekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentStatesTest {

    public static class ListActivity extends BaseUIActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    /** A list page with its own top bar, as opened in the right-hand pane. */
    public static class ListPage extends BaseFragment {
        @Override
        protected boolean showFragTopBar() {
            return true;
        }
    }

    /**
     * The manager is a singleton holding opened fragments, so they are dropped after each test.
     */
    @After
    public void tearDown() {
        AppFragmentInterfaceManager.getInstance().removeAll();
    }

    private ListPage openPage() {
        ListActivity activity =
                Robolectric.buildActivity(ListActivity.class).setup().get();
        ListPage page = new ListPage();
        AppFragmentInterfaceManager.getInstance().startFragment(activity, page);
        // startFragment commits asynchronously; idling the looper attaches the page so getView()
        // is non-null.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void emptyPageCoversTheListUntilHiddenAndKeepsTheTopBar() {
        ListPage page = openPage();
        ViewGroup root = (ViewGroup) page.getView();
        int before = root.getChildCount();

        // Calling showEmptyPage twice must add only one view, so the count rises by exactly one.
        page.showEmptyPage();
        page.showEmptyPage();

        assertEquals(before + 1, root.getChildCount());
        TextView empty = (TextView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(page.getString(com.zalmevel.teams.R.string.base_empty_page), empty.getText().toString());
        // The empty view gets a positive top margin, so it sits below the top bar and the bar
        // stays visible.
        assertTrue(((ViewGroup.MarginLayoutParams) empty.getLayoutParams()).topMargin > 0);
        assertEquals(View.VISIBLE, page.getTopBar().getVisibility());

        // Hiding removes the empty view again and restores the original child count.
        page.hideEmptyPage();
        assertEquals(before, root.getChildCount());
    }

    @Test
    public void errorWithoutMessageShowsTheNetworkErrorText() {
        ListPage page = openPage();

        // showError toasts the exception's message when there is one. With a null message it falls
        // back to the network-error string.
        page.showError(new RuntimeException("服务器拒绝"));
        assertEquals("服务器拒绝", ShadowToast.getTextOfLatestToast());

        page.showError(new RuntimeException());
        assertEquals(page.getString(com.zalmevel.teams.R.string.base_network_error), ShadowToast.getTextOfLatestToast());
    }
}
