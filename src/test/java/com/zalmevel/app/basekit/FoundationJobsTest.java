/*
 * Checks the shared UI building blocks through small subclasses. It covers a top bar on a
 * BaseUIActivity and its back handling, fragment pages opened and closed through the
 * AppFragmentInterfaceManager singleton, BaseQuickAdapter binding, click and footer rules,
 * RoundTextView backgrounds, and the split-screen helper on a phone-sized screen. Fragment
 * transactions commit asynchronously, so the tests idle the main looper after opening or closing a
 * page.
 */
package com.zalmevel.app.basekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.SplitConfigHelper;
import com.zalmevel.app.basekit.view.TopBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import androidx.window.embedding.SplitController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the screens rest on: the top bar of base activities, fragment pages, list adapters. */
@RunWith(RobolectricTestRunner.class)
public class FoundationJobsTest {

    /** A screen as the app writes them: content set in onCreate, title set on the top bar. */
    public static class TitledActivity extends BaseUIActivity {
        /**
         * Records each top bar click type in order, so the tests can check both the sequence and
         * whether back also finished the activity.
         */
        final List<TopBar.Type> clicks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
            // Sets the title, one right-hand icon and a listener; the tests below check this title
            // and this icon.
            getTopBar().setTitle("VPN登录").setRight1Drawable(android.R.drawable.ic_menu_add)
                    .setToolBarClickListener((view, type) -> clicks.add(type));
        }
    }

    /** A page fragment with its own top bar, as opened in the right-hand pane. */
    public static class PageFragment extends BaseFragment {
        @Override
        protected boolean showFragTopBar() {
            return true;
        }
    }

    /**
     * Clears fragments the singleton manager still holds, so a page from one test does not remain
     * its current fragment in the next.
     */
    @After
    public void tearDown() {
        AppFragmentInterfaceManager.getInstance().removeAll();
    }

    @Test
    public void topBarShowsTitleAndBackClosesTheScreen() {
        ActivityController<TitledActivity> controller = Robolectric.buildActivity(TitledActivity.class).setup();
        TitledActivity activity = controller.get();
        TopBar topBar = activity.getTopBar();

        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertSame(topBar, activity.findViewById(com.zalmevel.teams.R.id.base_ui_top_bar));
        assertEquals("VPN登录", topBar.getTopBarHelper().getTitleView().getText().toString());

        // The right icon only notifies the listener with RIGHT_TYPE_1; it must not finish the
        // activity.
        activity.findViewById(com.zalmevel.teams.R.id.top_bar_iv_right1).performClick();
        assertEquals(Arrays.asList(TopBar.Type.RIGHT_TYPE_1), activity.clicks);
        assertFalse(activity.isFinishing());

        // With default back on, the back button both notifies the listener (LEFT_TYPE, recorded
        // second) and finishes the activity.
        topBar.getTopBarHelper().getLeftBackLayout().performClick();
        assertEquals(TopBar.Type.LEFT_TYPE, activity.clicks.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutDefaultBackOnlyTellsTheListener() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // Turning default back off leaves only the listener call, so the activity stays open.
        activity.getTopBar().setDefaultBack(false);

        activity.getTopBar().getTopBarHelper().getLeftBackLayout().performClick();

        assertEquals(Arrays.asList(TopBar.Type.LEFT_TYPE), activity.clicks);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageOpenedForResultDeliversItAndCloses() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        PageFragment page = new PageFragment();
        List<String> results = new ArrayList<>();

        // The callback gets the result bundle when the page is closed with a result. The page
        // shows its own top bar, so its view contains a title view.
        AppFragmentInterfaceManager.getInstance().startFragmentForResult(activity, page,
                bundle -> results.add(bundle.getString("EXTRA_RESULT")));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isAdded());
        assertSame(page, AppFragmentInterfaceManager.getInstance().getCurrentFragment());
        assertNotNull(page.getTopBar());
        assertTrue(page.getView().findViewById(com.zalmevel.teams.R.id.top_bar_tv_title) != null);

        Bundle result = new Bundle();
        result.putString("EXTRA_RESULT", "新名称");
        // Closing with a result calls the callback exactly once with "新名称". It then removes the
        // page and clears the current fragment, while the host activity stays open.
        AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(page, result);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("新名称"), results);
        assertFalse(page.isAdded());
        assertNull(AppFragmentInterfaceManager.getInstance().getCurrentFragment());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnAPageClosesThePageNotTheScreen() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        Fragment page = new PageFragment();
        AppFragmentInterfaceManager.getInstance().startFragment(activity, page);
        ShadowLooper.idleMainLooper();

        // Back with a page open pops the page instead of finishing the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertFalse(page.isAdded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quickAdapterBindsItemsAndReportsItemAndChildClicks() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_2, new ArrayList<>(Arrays.asList("甲", "乙", "丙"))) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        // setGone's flag is the visible flag: "甲" → false → GONE, "乙" → true →
                        // VISIBLE, "丙" → false → GONE. text2 is also registered as a child-click
                        // view for each row.
                        helper.setText(android.R.id.text1, item)
                                .setGone(android.R.id.text2, "乙".equals(item))
                                .addOnClickListener(android.R.id.text2);
                    }
                };
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> clicks.add("item:" + a.getItem(position)));
        adapter.setOnItemChildClickListener((a, view, position) -> clicks.add("child:" + position));
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        ((ViewGroup) activity.findViewById(com.zalmevel.teams.R.id.base_content_layout)).addView(rv,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView creates item views only during layout; a 480×800 measure and layout is
        // enough to show all three rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        assertEquals(3, rv.getChildCount());
        View second = rv.getChildAt(1);
        assertEquals("乙", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(android.R.id.text2).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(android.R.id.text2).getVisibility());

        // A row click reports its item. performClick on the third row's text2 reaches the child
        // listener with position 2 even though that view is GONE.
        second.performClick();
        rv.getChildAt(2).findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("item:乙", "child:2"), clicks);
    }

    @Test
    public void footerFollowsTheItemsAndOutOfRangeItemIsNull() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(android.R.id.text1, item);
                    }
                };
        // Starting from null data, two items plus one footer give an item count of 3. Position 2
        // is the footer's view type, and getItem returns null there because it lies beyond the
        // data.
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        adapter.addFooterView(new TextView(activity));

        assertEquals(1, adapter.getFooterLayoutCount());
        assertEquals(3, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.FOOTER_VIEW, adapter.getItemViewType(2));
        assertNull(adapter.getItem(2));
    }

    @Test
    public void roundTextViewDrawsItsRoundBackground() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        RoundTextView view = new RoundTextView(activity);

        view.getDelegate().setBackgroundColor(0xFF3366CC);
        view.getDelegate().setCornerRadius(4);

        GradientDrawable bg = (GradientDrawable) view.getBackground();
        assertEquals(0xFF3366CC, bg.getColor().getDefaultColor());
        // The 4 dp radius becomes pixels through the display density (e.g. 8.0 at density 2.0).
        // The 0.5 tolerance allows for rounding.
        assertEquals(4 * activity.getResources().getDisplayMetrics().density, bg.getCornerRadius(), 0.5f);
    }

    @Test
    public void splitRulesStayOffOnAPhoneAndExpandListIgnoresCase() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        // On a phone-sized screen, init registers no split rules. The always-expand lookup accepts
        // a lower-case name, while "MainActivity" is not in the list.
        SplitConfigHelper.getDefault().init(activity);

        assertFalse(SplitConfigHelper.getDefault().isInitRule());
        assertTrue(SplitController.getInstance().getSplitRules().isEmpty());
        assertTrue(SplitConfigHelper.getDefault().isActivityAlwaysExpand("serveractivity"));
        assertFalse(SplitConfigHelper.getDefault().isActivityAlwaysExpand("MainActivity"));
    }
}
