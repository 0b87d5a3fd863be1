/*
 * Serves the manager activity's pages to its view pager. getItem returns the fragment at a
 * position from the activity's list, and getCount comes from the titles array.
 */
package app.raltenia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaltenia.sdk.mobilecert.ui.QMobileCertManagerActivity;

/**
 * 证书管理页的Fragment适配器
 */
public class ManagerPagerAdapter extends FragmentPagerAdapter {

    public final QMobileCertManagerActivity activity;

    public ManagerPagerAdapter(QMobileCertManagerActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        // The fragments list needs at least titles.length entries, or getItem throws for the
        // higher positions.
        return activity.titles.length;
    }
}
