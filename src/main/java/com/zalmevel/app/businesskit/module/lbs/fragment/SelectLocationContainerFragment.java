/*
 * Renders a chat location as a plain vertical column of text views built in code. showLocation
 * stores the location, message and chat target in the arguments, and onCreateView reads only the
 * location back. Without a location the view is an empty padded column.
 */
package com.zalmevel.app.businesskit.module.lbs.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.maplocation.map.model.LocationInfo;

import java.util.Locale;

/**
 * Shows the location a chat message carries: its title, address and coordinates. Arguments:
 * "location" (LocationInfo), "message" (UIMessage), "chatTarget" (ChatTarget).
 */
public class SelectLocationContainerFragment extends BaseFragment {

    public static SelectLocationContainerFragment showLocation(LocationInfo info, UIMessage message, ChatTarget chatTarget) {
        SelectLocationContainerFragment fragment = new SelectLocationContainerFragment();
        Bundle args = new Bundle();
        args.putSerializable("location", info);
        args.putParcelable("message", message);
        args.putParcelable("chatTarget", chatTarget);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: on a screen of density 3 this gives 48 px of padding on each
        // side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        LocationInfo info = getArguments() == null ? null : (LocationInfo) getArguments().getSerializable("location");
        if (info != null) {
            root.addView(text(inflater, info.getTitle(), 18));
            root.addView(text(inflater, info.getAddress(), 14));
            // Only the coordinate line depends on the point, so the title and address are still
            // shown when it is missing.
            if (info.getLatLng() != null) {
                // Locale.ROOT keeps a dot as the decimal sign whatever the device language. Six
                // decimals are printed, as in "31.230416, 121.473701".
                root.addView(text(inflater, String.format(Locale.ROOT, "%.6f, %.6f",
                        info.getLatLng().latitude, info.getLatLng().longitude), 12));
            }
        }
        return root;
    }

    /**
     * Builds one line of text at the given size in scaled pixels, so it follows the user's font
     * size setting.
     */
    private static TextView text(LayoutInflater inflater, String value, int sp) {
        TextView tv = new TextView(inflater.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setText(value);
        return tv;
    }
}
