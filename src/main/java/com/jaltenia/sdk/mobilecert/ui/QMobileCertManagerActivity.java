/*
 * Builds a two-tab certificate manager: a row of text tabs over a ViewPager whose pages are
 * CertListFragment instances, one per CertApplyType. Titles, tabs and fragments are paired by
 * index, so titles[0] and PERSONAL share page 0, and titles[1] and ENTERPRISE share page 1. A tab
 * tap goes through PageTabClickListener with its index. A page swipe comes back through
 * onPageSelected to selectTab, which keeps the highlighted tab in step with the page.
 */
package com.jaltenia.sdk.mobilecert.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltenia.sdk.mobilecert.net.model.type.CertApplyType;

import java.util.ArrayList;
import java.util.List;

import app.raltenia.ManagerActivityHolder;
import app.raltenia.ManagerPagerAdapter;
import app.raltenia.PageTabClickListener;
import cert.list.CertListFragment;

/**
 * Certificate manager: a tab per holder kind (personal signatures, enterprise seals), each a list
 * of the stored certificates with their seals, sign counts and status.
 */
public class QMobileCertManagerActivity extends AppCompatActivity {
    /**
     * Order must match the types array below, since tab i and page i are paired by index.
     */
    public final String[] titles = {"个人签名", "企业印章"};
    public final List<Fragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    public final List<TextView> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = CertScreen.column(this);
        root.addView(CertScreen.header(this, "证书管理"));

        ManagerActivityHolder holder = new ManagerActivityHolder(this);
        LinearLayout tabBar = new LinearLayout(this);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // The tab's index is its page number.
            tab.setOnClickListener(new PageTabClickListener(holder, i));
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        root.addView(tabBar);

        CertApplyType[] types = {CertApplyType.PERSONAL, CertApplyType.ENTERPRISE};
        for (CertApplyType type : types) {
            CertListFragment fragment = new CertListFragment();
            Bundle args = new Bundle();
            args.putSerializable("CERT_TYPE", type);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        viewPager = new ViewPager(this);
        // A ViewPager that hosts fragments needs a view id for the fragment manager;
        // generateViewId gives one no other view uses.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new ManagerPagerAdapter(this, getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // onPageSelected does not fire for the first page, so the first highlight is set here.
        selectTab(0);
    }

    /**
     * The selected tab is fully opaque and the others half, so position 1 gives alphas 0.5 and 1.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            tabs.get(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
