/*
 * Works on a copy of the picker's selection taken in onViewCreated; taps change only this page's
 * unselected set and the list checks, and the picker hears of them once, in confirm. The listener
 * sits in a plain field set by newInstance, not in the arguments, so an instance made any other
 * way, or recreated by the system, shows an empty list and reports nothing.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chats picked for a share: a tap unchecks or rechecks one, and the confirm button hands the
 * unchecked ones back to the picker, which drops them from its selection.
 */
public class ShareSelectedFragment extends BaseFragment {

    /** The picker whose selection this page shows and edits. */
    public interface SelectTopicGroupListener {
        List<ConversationItemWithSelected> getSelectedItems();

        void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> un_selected_sets);
    }

    private SelectTopicGroupListener listener;
    /**
     * Snapshot of the picker's selection; list row i is items.get(i).
     */
    private final List<ConversationItemWithSelected> items = new ArrayList<>();
    /**
     * Rows the user has unchecked; checking a row again removes it from here.
     */
    private final Set<ConversationItemWithSelected> unselected = new HashSet<>();
    private ListView listView;

    public static ShareSelectedFragment newInstance(SelectTopicGroupListener listener) {
        ShareSelectedFragment fragment = new ShareSelectedFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null && listener.getSelectedItems() != null) {
            items.addAll(listener.getSelectedItems());
        }
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("56910", "已选择"));
            getTopBar().setRightText1(LanguageUtil.getTextFromId("40060", "确定"));
            getTopBar().getRightText1().setOnClickListener(v -> confirm());
        }
        List<String> titles = new ArrayList<>();
        for (ConversationItemWithSelected item : items) {
            // A row without a conversation item shows an empty title instead of failing.
            titles.add(item.getConversationItem() == null ? "" : item.getConversationItem().title);
        }
        listView = new ListView(view.getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_multiple_choice, titles));
        // Every row starts checked, since all the items are picked.
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener((parent, v, position, id) -> {
            ConversationItemWithSelected item = items.get(position);
            // A remove that falls back to add toggles membership; the check mark is then set from
            // the set, so the two stay in step.
            if (!unselected.remove(item)) {
                unselected.add(item);
            }
            listView.setItemChecked(position, !unselected.contains(item));
        });
        // Expects the root view to be a FrameLayout whose first child is a ViewGroup; any other
        // layout throws ClassCastException here.
        ViewGroup column = (ViewGroup) ((FrameLayout) view).getChildAt(0);
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private void confirm() {
        // Nothing is reported when every row is still checked; a copy is passed so the listener
        // can keep it after this page's set is gone.
        if (listener != null && !unselected.isEmpty()) {
            listener.removeConversationItemWithSelectedSet(new HashSet<>(unselected));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops the picker reference so this page does not keep it alive after destruction.
        listener = null;
        super.onDestroy();
    }
}
