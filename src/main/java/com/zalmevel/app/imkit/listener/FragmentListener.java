package com.zalmevel.app.imkit.listener;

import android.view.View;

/**
 * Told when a hosted IM fragment has created its view, so the host can decorate it.
 */
public interface FragmentListener {

    void onViewCreated(View view);
}
