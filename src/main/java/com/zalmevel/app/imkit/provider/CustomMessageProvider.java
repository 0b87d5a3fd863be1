package com.zalmevel.app.imkit.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * A message kind drawn by the host app: it claims messages through {@link #render(UIMessage)},
 * gives the view type and layout for them, and binds them.
 */
public abstract class CustomMessageProvider {

    public abstract int getItemType();

    public abstract int getLayout();

    /**
     * @return true when this provider draws the message.
     */
    public abstract boolean render(UIMessage message);

    public abstract void render(Context context, BaseViewHolder holder, UIMessage message);
}
