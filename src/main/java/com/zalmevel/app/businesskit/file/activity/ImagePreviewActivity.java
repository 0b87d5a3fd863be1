/*
 * Pages through local image paths passed in the intent, with one ImagePreviewFragment per page. A
 * 1-based index label in the top bar follows the page shown, and the back button finishes the
 * activity.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.fragment.ImagePreviewFragment;

import java.util.ArrayList;

/**
 * 本地图片预览：左右滑动切换，单击图片显示/隐藏顶部栏
 */
public class ImagePreviewActivity extends FragmentActivity {

    /**
     * Intent keys: a string ArrayList of image paths, and the int index of the page to open first.
     */
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_POSITION = "position";

    private View topBar;

    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        topBar = findViewById(R.id.ll_image_preview_bar);
        tvIndex = findViewById(R.id.tv_image_preview_index);
        findViewById(R.id.iv_image_preview_back).setOnClickListener(v -> finish());

        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // A missing path list becomes an empty one, so the pager shows nothing and the label stays
        // blank instead of failing.
        final ArrayList<String> list = paths != null ? paths : new ArrayList<>();
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        ViewPager viewPager = findViewById(R.id.vp_image_preview);
        // Only the visible page is resumed; the state adapter drops off-screen fragments and keeps
        // their saved state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                return ImagePreviewFragment.getInstance(list.get(i));
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        // Page selection only fires on a change, so the starting label is set separately below.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                showIndex(i, list.size());
            }
        });
        // An out-of-range position is ignored, and the pager stays on page 0.
        if (position >= 0 && position < list.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // Covers the opening page, which gets no selection event when it is page 0. For example, 5
        // paths opened at position 2 show 3/5.
        showIndex(viewPager.getCurrentItem(), list.size());
    }

    private void showIndex(int index, int total) {
        // An empty list shows no text instead of a 1/0-style label.
        tvIndex.setText(total > 0 ? (index + 1) + "/" + total : "");
    }

    /**
     * 显示/隐藏顶部栏
     */
    public void switchBarVisibility() {
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
