/*
 * Builds its view in code: a name line that first shows the login uid and is replaced by the
 * user's display name once the IM user info provider returns it, and a list of five settings
 * entries. A tap maps the row position to a new page through entryPage and starts it with
 * AppFragmentInterfaceManager. The user info request is kept in the base class's
 * compositeDisposable; a failure or a missing name leaves the uid on screen.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The native "me" tab: the logged-in user's name and the entries to the settings pages and the
 * usage log.
 */
public class MeFragment extends PBaseFragment {

    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(inflater.getContext());
        nameView.setTextSize(20);
        nameView.setPadding(40, 40, 40, 40);
        // The uid is shown until the user info below arrives.
        nameView.setText(LoginClient.getLoginUid());
        column.addView(nameView);

        // The order here must match entryPage's switch: 0 common, 1 language, 2 text size, 3 clear
        // cache, 4 usage record.
        final int[] titles = {R.string.me_entry_common, R.string.me_entry_language, R.string.me_entry_text_size,
                R.string.me_entry_clear_cache, R.string.me_entry_usage};
        String[] rows = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            rows[i] = inflater.getContext().getString(titles[i]);
        }
        ListView entries = new ListView(inflater.getContext());
        entries.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        entries.setOnItemClickListener((parent, view, position, id) ->
                AppFragmentInterfaceManager.getInstance().startFragment(getActivity(), entryPage(position)));
        // Height 0 with weight 1 lets the list fill the space left below the name line.
        column.addView(entries, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return column;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is looked up by the login cid and uid together.
        Disposable load = WeaverIMClient.getUserInfoProvider()
                .getUserInfo(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> {
                    // A null user info or null name keeps the current text; the error handler
                    // below is empty, so a failed request keeps it as well.
                    if (userInfo != null && userInfo.getName() != null) {
                        nameView.setText(userInfo.getName());
                    }
                }, throwable -> {
                });
        compositeDisposable.add(load);
    }

    private Fragment entryPage(int position) {
        switch (position) {
            case 0:
                return SettingCommonFragment.newInstance();
            case 1:
                return MultiLanguageFragment.newInstance();
            case 2:
                return TextSizeSettingFragment.newInstance();
            case 3:
                return SettingClearCacheFragment.newInstance(false);
            // default serves position 4, the usage record entry, and any position beyond it.
            default:
                return UsageRecordFragment.newInstance();
        }
    }
}
