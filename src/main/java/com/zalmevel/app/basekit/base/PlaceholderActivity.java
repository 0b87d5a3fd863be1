package com.zalmevel.app.basekit.base;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.teams.R;

/**
 * Fills the secondary pane next to the main screen while no real page is open there (the split
 * placeholder rule of SplitConfigHelper starts it): an empty page with the app icon in the middle.
 */
public class PlaceholderActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getResources().getColor(R.color.base_placeholder_background, null));
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        root.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
    }
}
