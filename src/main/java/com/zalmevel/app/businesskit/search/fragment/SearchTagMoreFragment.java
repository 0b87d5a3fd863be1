/*
 * Lists the group tags matching a search key, each row showing a name and a count, and opens a
 * tag's group list on tap. Once the view is built, search() fetches the first page off the main
 * thread and show() copies the reply into the parallel tags list and adapter. refresh() reruns the
 * search when the host passes a new key. searchSeq ties each reply to the search that started it,
 * so only the newest reply is shown. In forward mode, a group picked on the tag's page goes to the
 * callback and this page closes.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.model.SearchItemFunction;
import com.zalmevel.app.businesskit.model.TagDataBean;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The group tags matching the search key (a tab of the search main page, style 1, or a page of
 * its own): a tap opens the tag's group list; in forward mode a group picked there goes to the
 * callback.
 */
public class SearchTagMoreFragment extends BaseFragment implements SearchItemFunction {

    /**
     * Only the first page of this size is requested; no further pages are loaded.
     */
    private static final int PAGE_SIZE = 20;

    private String key;
    private String titleShow;
    private boolean isForward;
    private int style;
    private Callback<ConversationItem> callback;
    /**
     * Holds the tags in the same order as the adapter's rows, so a tapped row's position indexes
     * this list.
     */
    private final List<TagDataBean> tags = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /** Counts the searches so a reply to an older key is dropped. */
    private int searchSeq;

    /**
     * Uses style 0, a page with its own top bar.
     */
    public static BaseFragment newInstance(String key, String titleShow, boolean isForward, Callback<ConversationItem> callback) {
        return newInstance(key, titleShow, isForward, 0, callback);
    }

    public static BaseFragment newInstance(String key, String titleShow, boolean isForward, int style,
                                           Callback<ConversationItem> callback) {
        SearchTagMoreFragment fragment = new SearchTagMoreFragment();
        fragment.key = key;
        fragment.titleShow = titleShow;
        fragment.isForward = isForward;
        fragment.style = style;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    protected boolean showFragTopBar() {
        // the tab of the search main page has no bar of its own
        return style != 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getTopBar() != null) {
            getTopBar().setTitle(TextUtils.isEmpty(titleShow) ? LanguageUtil.getTextFromId("101779", "标签群聊") : titleShow);
        }
        ListView listView = new ListView(view.getContext());
        // The adapter starts empty; show() fills it.
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> openTag(tags.get(position)));
        ViewGroup column = (ViewGroup) ((FrameLayout) view).getChildAt(0);
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The first search runs only after the adapter exists, because show() drops replies while
        // the adapter is missing.
        search();
    }

    @Override
    public void refresh(String key, boolean flag) {
        // The same key is searched again only when flag is set.
        if (TextUtils.equals(this.key, key) && !flag) {
            return;
        }
        this.key = key;
        // Before the view is created there is no adapter; the new key is kept and onViewCreated
        // searches with it.
        if (adapter != null) {
            search();
        }
    }

    private void openTag(TagDataBean tag) {
        // In forward mode the callback is wrapped, so a pick on the tag's page is passed on and
        // this page also finishes; otherwise no callback goes along.
        if (isForward && callback != null) {
            AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), key, tag.tagId, tag.name, false, false,
                    true, 5, item -> {
                        callback.onCallback(item);
                        finish();
                    });
        } else {
            AppLandModeManager.getInstance().startSearchMoreFragment(getActivity(), key, tag.tagId, tag.name, false, false,
                    isForward, 5, null);
        }
    }

    /** Loads the first page of tags for the key on a worker thread. */
    private void search() {
        // Each call takes a new sequence number, so a reply still pending from an earlier call no
        // longer matches.
        final int seq = ++searchSeq;
        final String searchKey = key == null ? "" : key.trim();
        // A null or blank key shows an empty list at once, without sending a request.
        if (searchKey.isEmpty()) {
            show(seq, new ArrayList<>());
            return;
        }
        new Thread(() -> {
            final List<TagDataBean> found = SearchRequestCommon.requestGroupsByTag(searchKey, PAGE_SIZE, 1);
            // The reply is posted to the main thread because the adapter and views may only change
            // there.
            new Handler(Looper.getMainLooper()).post(() -> show(seq, found));
        }).start();
    }

    private void show(int seq, List<TagDataBean> found) {
        // A reply is dropped when a newer search has started or the adapter is missing. For
        // example, typing "ab" then "abc" gives seq 1 and 2, so a late reply for "ab" is ignored.
        if (seq != searchSeq || adapter == null) {
            return;
        }
        tags.clear();
        // A null reply counts as no tags.
        if (found != null) {
            tags.addAll(found);
        }
        adapter.clear();
        for (TagDataBean tag : tags) {
            // Each row reads as the tag name with its count in brackets, for example "Sales (12)".
            adapter.add(tag.name + " (" + tag.entityCount + ")");
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the empty page instead of rows.
        if (tags.isEmpty()) {
            showEmptyPage();
        } else {
            hideEmptyPage();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the callback so the fragment stops holding whatever it references.
        callback = null;
        super.onDestroy();
    }
}
