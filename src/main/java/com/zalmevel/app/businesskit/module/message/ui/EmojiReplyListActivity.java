/*
 * Launches a screen that shows EmojiReplyListContainerFragment for one message. start packs the
 * message id, conversation id and source into extras, and initData unpacks them into the
 * fragment's newInstance.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.ui.fragment.EmojiReplyListContainerFragment;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;

/**
 * Screen of EmojiReplyListContainerFragment (the emoji answers to one message).
 */
public class EmojiReplyListActivity extends BaseActivity {

    /**
     * Keys private to this class: start is their only writer and initData their only reader.
     */
    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    private static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";

    public static void start(Activity activity, String messageId, String conversationId, EmojiReplyMsgSource source) {
        Intent intent = new Intent(activity, EmojiReplyListActivity.class);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        // EmojiReplyMsgSource travels as a Gson JSON string, so it needs no Parcelable form. A
        // null source becomes the text "null", which fromJson turns back into null.
        intent.putExtra(EXTRA_SOURCE, new Gson().toJson(source));
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        // Only a fresh start adds the fragment; after recreation the restored one stays, so no
        // second copy is made.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction().add(R.id.content_view,
                    EmojiReplyListContainerFragment.newInstance(intent.getStringExtra(EXTRA_MESSAGE_ID),
                            intent.getStringExtra(EXTRA_CONVERSATION_ID),
                            new Gson().fromJson(intent.getStringExtra(EXTRA_SOURCE), EmojiReplyMsgSource.class))).commit();
        }
    }
}
