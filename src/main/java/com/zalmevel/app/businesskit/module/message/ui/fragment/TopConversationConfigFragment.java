/*
 * Lists the configurable top conversations as a multiple-choice ListView added under the top bar,
 * with each row checked when its entry is enabled. show() fills the rows from the server's
 * TopConversationInfo and keeps that info object. A tap calls toggle(), which sends the opposite
 * of the stored state to MessageManager. The stored flag and the row change only after the server
 * confirms, and then the change is broadcast on EventBus. The items list and info are shared by
 * show() and toggle(), so positions in the list match adapter positions.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.event.TopConversationChangedEvent;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.module.message.model.TopConversationItemInfo;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed conversations at the top of the chat list: each configurable one can be shown or
 * hidden; a change is saved on the server and announced with a TopConversationChangedEvent.
 */
public class TopConversationConfigFragment extends PBaseFragment {

    /**
     * Rows in adapter order; only entries whose info exists and is configurable are kept, so a row
     * position maps directly to an item here.
     */
    private final List<ConversationItem> items = new ArrayList<>();
    /**
     * The last info received from the server; toggle() reads and updates its infoMap entries as
     * the source of each row's enabled state.
     */
    private TopConversationInfo info;
    private ListView listView;

    public static TopConversationConfigFragment newInstance() {
        return new TopConversationConfigFragment();
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("63207", "置顶会话设置"));
        }
        listView = new ListView(view.getContext());
        // In this mode ListView flips a row's check by itself on click, before the listener runs,
        // which is why toggle() first puts the old state back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, v, position, id) -> toggle(position));
        // Relies on the root view being a FrameLayout whose first child is a ViewGroup column; a
        // height of 0 with weight 1 lets the list fill the space left in that column.
        ViewGroup column = (ViewGroup) ((FrameLayout) view).getChildAt(0);
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        MessageManager.getInstance().getTopConversation(true).as(autoBindLifecycle())
                .subscribe(this::show, throwable -> showError(throwable));
    }

    private void show(TopConversationInfo topInfo) {
        info = topInfo;
        items.clear();
        List<String> titles = new ArrayList<>();
        for (ConversationItem item : topInfo.itemList) {
            // Entries without an info record or not configurable are left out of both items and
            // titles, keeping the two lists the same length and order.
            TopConversationItemInfo itemInfo = topInfo.infoMap.get(item.id);
            if (itemInfo != null && itemInfo.isConfigurable()) {
                items.add(item);
                titles.add(item.title);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_multiple_choice, titles));
        for (int i = 0; i < items.size(); i++) {
            // The get cannot return null here, because every item in items passed the non-null
            // info check above.
            listView.setItemChecked(i, topInfo.infoMap.get(items.get(i).id).isEnable());
        }
    }

    private void toggle(int position) {
        final ConversationItem item = items.get(position);
        final TopConversationItemInfo itemInfo = info.infoMap.get(item.id);
        // The new value comes from the stored info, not from the row's checked state, which the
        // click has already flipped.
        final boolean enable = !itemInfo.isEnable();
        // the row keeps its old state until the server saved the change
        listView.setItemChecked(position, itemInfo.isEnable());
        MessageManager.getInstance().setTopConversation(item.id, enable).as(autoBindLifecycle())
                .subscribe(saved -> {
                    if (saved) {
                        // Updating the shared info object means a later tap on the same row starts
                        // from the saved value.
                        itemInfo.setEnable(enable);
                        listView.setItemChecked(position, enable);
                        // Posted only after a confirmed save, so listeners never see a change the
                        // server refused.
                        EventBus.getDefault().post(new TopConversationChangedEvent(item, enable));
                    } else {
                        // A refused save leaves both the row and the stored flag at their old
                        // value.
                        AppToast.toastShort(LanguageUtil.getTextFromId("17417", "设置失败"));
                    }
                }, throwable -> showError(throwable));
    }
}
