/*
 * Extends FragmentListener and ConversationListRender with conversation list callbacks for item
 * taps, which return a boolean, for changes to an item's top state and for refresh requests.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

import com.zalmevel.app.imkit.provider.ConversationListRender;
import com.zalmevel.app.imlib.domain.ConversationItem;

public interface ConversationListBehaviorListener extends FragmentListener,ConversationListRender {

    boolean onConversationItemClick(View view, ConversationItem item);

    void onTopChanged(ConversationItem item);

    void onRefresh();

}
