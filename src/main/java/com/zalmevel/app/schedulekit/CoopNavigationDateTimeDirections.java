/*
 * Builds the navigation action that opens the date and time picker graph with an
 * EnterDateTimeParam attached: a small NavDirections value holds the action id and the param until
 * the navigation controller asks for them.
 */
package com.zalmevel.app.schedulekit;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;

/**
 * Directions to the date and time picker graph (coop_navigation_date_time), reachable from every
 * schedule screen; the param travels as argument "param".
 */
public class CoopNavigationDateTimeDirections {
    private CoopNavigationDateTimeDirections() {
    }

    /**
     * The param is passed on as a Parcelable, which it must be to travel in the arguments bundle.
     */
    @NonNull
    public static NavDirections actionGlobalCoopNavigationDateTime(@NonNull EnterDateTimeParam param) {
        return new ParamDirections(R.id.action_global_coop_navigation_date_time, param);
    }

    static final class ParamDirections implements NavDirections {
        private final int actionId;
        private final android.os.Parcelable param;

        ParamDirections(int actionId, android.os.Parcelable param) {
            this.actionId = actionId;
            this.param = param;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // A new Bundle is made on each call, so a caller that edits the returned bundle does
            // not change later navigations with the same directions.
            Bundle bundle = new Bundle();
            bundle.putParcelable("param", param);
            return bundle;
        }
    }
}
