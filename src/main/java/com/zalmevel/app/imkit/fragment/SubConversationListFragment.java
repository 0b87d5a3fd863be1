/*
 * Filters the full conversation list down to one folder. onCreateView builds a plain ListView
 * whose ArrayAdapter is backed by rows. initFragment reads type from the Uri and loads the
 * conversations on an io thread. show keeps the ones that belongs accepts, filling items and rows
 * in step so that a row position indexes its ConversationItem. A tap hands that item's chat target
 * to the IAppLandModeService returned by EmobileServiceLoader.
 */
package com.zalmevel.app.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A folder of conversations (weaver://{package}/sub_conversation_list?type=...): type other_team
 * lists the conversations outside the current team, custom_consult the customer-consult groups.
 * Tapping one opens its chat.
 */
public class SubConversationListFragment extends UriFragment {

    public static final String TYPE_OTHER_TEAM = "other_team";
    public static final String TYPE_CUSTOM_CONSULT = "custom_consult";

    /**
     * items and rows are filled together by show, so index i in one matches index i in the other.
     */
    private final List<ConversationItem> items = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // If no service is found, or the fragment has no activity, the tap does nothing.
            IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
            if (service != null && getActivity() != null) {
                service.startConversation(getActivity(), items.get(position).chatTarget);
            }
        });
        return listView;
    }

    @Override
    protected void initFragment(Uri uri) {
        // A null Uri or a missing type gives null, which belongs rejects, so the list stays empty.
        final String type = uri == null ? null : uri.getQueryParameter("type");
        compositeDisposable.add(WeaverIMClient.getInstance().getConversationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> show(list, type), e -> {
                    // The error is shown only while the fragment is still added.
                    if (isAdded()) {
                        showMessage(e.getMessage());
                    }
                }));
    }

    /** Whether a conversation belongs to the folder of the given type. */
    static boolean belongs(ConversationItem item, String type) {
        if (item == null) {
            return false;
        }
        if (TYPE_CUSTOM_CONSULT.equals(type)) {
            // A conversation without a chat target is left out of the consult folder.
            return item.chatTarget != null && item.chatTarget.isCustomConsult();
        }
        if (TYPE_OTHER_TEAM.equals(type)) {
            return !item.isCurrentTeam;
        }
        // Any type other than the two constants matches nothing.
        return false;
    }

    private void show(List<ConversationItem> list, String type) {
        items.clear();
        rows.clear();
        if (list != null) {
            for (ConversationItem item : list) {
                if (belongs(item, type)) {
                    items.add(item);
                    rows.add(item.title);
                }
            }
        }
        // The adapter is null only before onCreateView; rows is still filled, and an adapter built
        // later over the same list shows it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
