/*
 * Builds the NavDirections for moving from the main screen to the schedule detail. The class
 * offers only a static factory and cannot be instantiated.
 */
package com.zalmevel.app.schedulekit.module.main.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;

/**
 * Directions from the schedule main screen; the detail param travels as argument "param".
 */
public class MainFragmentDirections {
    private MainFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionMainFragmentToArrangeDetailFragment(@NonNull EnterDetailParam param) {
        return new NavDirections() {
            @Override
            public int getActionId() {
                // This id must name an action reachable from the current destination in the
                // navigation graph, or NavController.navigate throws.
                return R.id.action_mainFragment_to_arrangeDetailFragment;
            }

            @NonNull
            @Override
            public Bundle getArguments() {
                // A new Bundle is built on each getArguments call.
                Bundle bundle = new Bundle();
                bundle.putParcelable("param", param);
                return bundle;
            }
        };
    }
}
