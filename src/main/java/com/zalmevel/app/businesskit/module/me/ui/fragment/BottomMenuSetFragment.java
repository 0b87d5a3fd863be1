/*
 * Loads the home page menu configuration from HomeClient off the main thread, keeps it in menus
 * and draws one row per menu, with an up arrow on every row except the first. Tapping an arrow
 * moves that menu one place up and redraws all rows. Save numbers showorder from 1 in list order,
 * sends a copy of the list, and on code 200 resets the home page config cache and closes the
 * hosting activity; any other code shows the server's message. All subscriptions share one
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesslib.module.home.client.HomeClient;
import com.zalmevel.app.businesslib.module.home.client.param.SaveHomePageMenuConfigParam;
import com.zalmevel.app.businesslib.module.home.client.result.HomePageMenuConfigData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Edits the order of the bottom tabs (the panel's "edit" item, TYPE_BOTTOM_MENU_SET): the user's
 * menus from the server, each movable up; "save" stores the new order with
 * HomeClient.saveHomePageMenuConfig and the home screen reloads its menus.
 */
public class BottomMenuSetFragment extends PBaseFragment {

    private static final String TAG = "BottomMenuSetFragment";

    /**
     * The current order, the only source for both the rows and the saved showorder; emptied and
     * refilled on each load.
     */
    private final List<HomePageMenuConfigData> menus = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ViewGroup rows;
    /**
     * Set once the config call succeeds, even when it returned no menus; save does nothing before
     * that, so an empty, never loaded list is not sent as the new order.
     */
    private boolean loaded;

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_choice_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle("编辑");
        getTopBar().setRightText1(LanguageUtil.getTextFromId("63661", "保存"));
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                } else if (type == TopBar.Type.RIGHT_TEXT_1) {
                    save();
                }
            }
        });
        rows = view.findViewById(R.id.main_choice_group);
        disposables.add(HomeClient.getInstance().getHomePageMenuConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A result without data or without menus leaves the list empty and draws no
                    // rows, but still counts as loaded.
                    menus.clear();
                    loaded = true;
                    if (result.getData() != null && result.getData().getMenus() != null) {
                        menus.addAll(result.getData().getMenus());
                    }
                    showMenus();
                }, error -> AppLog.e(TAG, "menus: " + error.getMessage())));
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests so their callbacks no longer touch rows after the view
        // is gone, and unlike dispose it leaves the container usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }

    private void showMenus() {
        // Rows are always rebuilt from scratch, so each row's position equals its menu's index in
        // menus.
        rows.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            // Captured for the click listener; it stays correct because every move is followed by
            // a full redraw.
            final int index = i;
            LinearLayout row = new LinearLayout(mContext);
            row.setPadding(0, Utils.dip2px(mContext, 12), 0, Utils.dip2px(mContext, 12));
            TextView name = new TextView(mContext);
            name.setText(menus.get(i).getName());
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The first row cannot move up, so it gets no arrow.
            if (i > 0) {
                TextView up = new TextView(mContext);
                up.setText("↑");
                up.setPadding(Utils.dip2px(mContext, 16), 0, Utils.dip2px(mContext, 16), 0);
                up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns the moved menu, which is put back one place higher: with
                        // [A, B, C], tapping C (index 2) leaves [A, B] and inserts C at 1, giving
                        // [A, C, B].
                        menus.add(index - 1, menus.remove(index));
                        showMenus();
                    }
                });
                row.addView(up);
            }
            rows.addView(row);
        }
    }

    private void save() {
        if (!loaded) {
            return;
        }
        for (int i = 0; i < menus.size(); i++) {
            // Orders are 1-based: [A, C, B] becomes A=1, C=2, B=3.
            menus.get(i).setShoworder(i + 1);
        }
        // The parameter gets a new list holding the same menu objects, so later moves do not
        // reorder what is being sent.
        disposables.add(HomeClient.getInstance().saveHomePageMenuConfig(new SaveHomePageMenuConfigParam(new ArrayList<>(menus)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only code 200 counts as saved; the page stays open on any other code or on
                    // an error, so the user can retry.
                    if (result.getCode() != 200) {
                        AppToast.toastShort(result.getMsg());
                        return;
                    }
                    // the home screen gets the saved menus (RefreshHomePageConfigEvent)
                    disposables.add(HomePageManager.getInstance().resetHomePageConfigCache()
                            .subscribe(info -> { }, error -> AppLog.e(TAG, "reload: " + error.getMessage())));
                    // The activity is closed only when the page is hosted by
                    // SettingContainActivity; any other host stays open.
                    if (getActivity() instanceof SettingContainActivity) {
                        getActivity().finish();
                    }
                }, error -> AppToast.toastShort(error.getMessage())));
    }
}
