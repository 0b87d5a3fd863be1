package com.zalmevel.app.businesskit.module.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of the chat quick-entry configuration page (EntityConversationConfigFragment). */
public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
