/*
 * Draws a merged-forward message inside the bubble that AbstractMessageView builds. init finds the
 * record area and shows it, and getContentView hands that area back as this view's content.
 * refreshUI first lets the base class draw its own parts, then fills the title and the summary
 * from the current message.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.utils.IMUtils;

/**
 * A merged forward (chat record): its title and the first forwarded messages. A tap reports
 * onMessageClick, which opens the chat-record page.
 */
public class ChatRecordMessageView extends AbstractMessageView {

    protected View recordContent;
    protected TextView tvTitle;
    protected TextView tvDetail;

    public ChatRecordMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        recordContent = findViewById(R.id.et_chat_record_content);
        // The record area is made visible once here, and getContentView returns it to the base
        // class for every later refresh.
        recordContent.setVisibility(VISIBLE);
        tvTitle = findViewById(R.id.et_chat_record_title);
        tvDetail = findViewById(R.id.et_chat_record_detail);
    }

    @Override
    protected View getContentView() {
        return recordContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        tvTitle.setText(message.chatRecordTitle);
        // When the message has no forwarded list, the detail line is set blank instead of being
        // given a summary from IMUtils.getRecordSummary.
        tvDetail.setText(message.chatRecordList == null ? "" : IMUtils.getRecordSummary(message));
    }
}
