package com.zalmevel.app.basekit.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of pages opened as fragments (the right-hand pane of a split BaseUIActivity, or
 * a full-screen fragment over any other activity) and the fragments shown over the left pane.
 * A page opened for a result gets an {@link IFragmentInterface} that setFragmentResult calls.
 */
public class AppFragmentInterfaceManager {

    public interface IFragmentInterface {
        void onFragmentResult(Bundle bundle);
    }

    private static volatile AppFragmentInterfaceManager instance;

    private final List<Fragment> appFragments = new ArrayList<>();
    private final List<Fragment> appLeftFragments = new ArrayList<>();

    public static AppFragmentInterfaceManager getInstance() {
        if (instance == null) {
            synchronized (AppFragmentInterfaceManager.class) {
                if (instance == null) instance = new AppFragmentInterfaceManager();
            }
        }
        return instance;
    }

    public void startFragment(Activity activity, Fragment fragment) {
        startFragmentForResult(activity, fragment, null);
    }

    /** Opens the fragment as the top page; fragmentInterface receives its result. */
    public void startFragmentForResult(Activity activity, Fragment fragment, IFragmentInterface fragmentInterface) {
        if (activity == null || fragment == null) return;
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentInterface(fragmentInterface);
        }
        appFragments.add(fragment);
        if (activity instanceof BaseUIActivity) {
            ((BaseUIActivity) activity).setMainActivityHorticalView(fragment);
        } else if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /** The top page, or null when none is open. */
    public Fragment getCurrentFragment() {
        return appFragments.isEmpty() ? null : appFragments.get(appFragments.size() - 1);
    }

    public List<Fragment> getAppFragments() {
        return appFragments;
    }

    public List<Fragment> getAppLeftFragments() {
        return appLeftFragments;
    }

    public void addLeftFragment(Fragment fragment) {
        appLeftFragments.add(fragment);
    }

    public void clearLeftFragments() {
        appLeftFragments.clear();
    }

    /** Forgets every page (the activity that showed them is being rebuilt). */
    public void removeAll() {
        appFragments.clear();
        appLeftFragments.clear();
    }

    public boolean contains(Fragment fragment) {
        return appFragments.contains(fragment);
    }

    /** Hands the result to the interface the page was opened with. */
    public void setFragmentResult(Fragment fragment, Bundle bundle) {
        if (fragment instanceof BaseFragment) {
            IFragmentInterface fragmentInterface = ((BaseFragment) fragment).getFragmentInterface();
            if (fragmentInterface != null) fragmentInterface.onFragmentResult(bundle);
        }
    }

    public void setFragmentResultWithFinish(Fragment fragment, Bundle bundle) {
        setFragmentResult(fragment, bundle);
        finish(fragment);
    }

    /** Closes one page and shows the one below it. */
    public void finish(Fragment fragment) {
        appFragments.remove(fragment);
        appLeftFragments.remove(fragment);
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseUIActivity) {
            ((BaseUIActivity) activity).removeHorticalView(fragment);
        } else if (fragment.isAdded()) {
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
