package com.zalmevel.app.businesskit.module.main.bottom;

import android.view.View;

/** Told when a bottom tab is tapped once or twice; true when the tap was handled. */
public interface NavigationMenuItemListener {

    boolean onClick(View view);

    boolean onDoubleClick(View view);
}
