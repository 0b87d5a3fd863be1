/*
 * Feeds a ViewPager one BurnMsgItemFragment page for each message in the list it was given, and
 * every page shares the same chat target and listener.
 */
package com.zalmevel.app.businesskit.module.message.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalmevel.app.businesskit.module.message.ui.fragment.BurnMsgItemFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

public class BurnMessagePagerAdapter extends FragmentPagerAdapter {

    private List<UIMessage> messageList;
    private BurnMsgItemFragment.onBurnMessageListener listener;
    private ChatTarget chatTarget;

    public BurnMessagePagerAdapter(@NonNull FragmentManager fm, List<UIMessage> messages, BurnMsgItemFragment.onBurnMessageListener listener, ChatTarget target) {
        super(fm);
        // The list is kept by reference, so getCount reports the caller's list as it stands when
        // asked.
        this.messageList = messages;
        this.listener = listener;
        this.chatTarget = target;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment yet for
        // that position.
        UIMessage message = messageList.get(position);
        return new BurnMsgItemFragment(chatTarget, message, this.listener);
    }
}
