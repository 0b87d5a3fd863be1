package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.schedulekit.interaction.domain.CooperateOpen;
import com.zalmevel.app.schedulekit.module.main.activity.CooperateMainActivity;

/** Opens the schedule module's screens: the arrangement and memo lists, and a new one from a message. */
public class MainOpenCooperateUtils {

    public static final String PAGE_ARRANGE_LIST = "arrangeList";
    public static final String PAGE_MEMO_LIST = "memoList";
    public static final String PAGE_TRANSFORM_ARRANGE = "transformArrange";
    public static final String PAGE_TRANSFORM_MEMO = "transformMemo";
    /** The WrapCooperateOpen JSON a transform opening carries. */
    public static final String EXTRA_OPEN_JSON = "EXTRA_OPEN_JSON";

    public static void startArrangeListFragment(Activity activity) {
        open(activity, PAGE_ARRANGE_LIST, null);
    }

    public static void startMemoListFragment(Activity activity) {
        open(activity, PAGE_MEMO_LIST, null);
    }

    /** Opens a new arrangement made from the message described by openJson (WrapCooperateOpen). */
    public static void transformArrange(Activity activity, String openJson) {
        open(activity, PAGE_TRANSFORM_ARRANGE, openJson);
    }

    /** Opens a new memo made from the message described by openJson (WrapCooperateOpen). */
    public static void transformMemo(Activity activity, String openJson) {
        open(activity, PAGE_TRANSFORM_MEMO, openJson);
    }

    private static void open(Activity activity, String page, String openJson) {
        if (activity == null) {
            return;
        }
        CooperateOpen open = new CooperateOpen();
        open.page = page;
        Intent intent = new Intent(activity, CooperateMainActivity.class);
        intent.putExtra("EXTRA_OPEN_PARAM", open);
        if (openJson != null) {
            intent.putExtra(EXTRA_OPEN_JSON, openJson);
        }
        activity.startActivity(intent);
    }
}
