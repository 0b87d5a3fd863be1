package com.zalmevel.app.util.callback;

import androidx.fragment.app.Fragment;

/** Told when one of the app's fragments resumes. */
public interface LifeCycleListener {

    void onResume(Fragment fragment);
}
