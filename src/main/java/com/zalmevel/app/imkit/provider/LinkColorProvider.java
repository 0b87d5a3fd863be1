package com.zalmevel.app.imkit.provider;

import android.content.Context;

import com.zalmevel.app.imlib.domain.AtLink;

/**
 * Colour of each @-link drawn in message text.
 */
public abstract class LinkColorProvider {

    protected Context mContext;

    public abstract int getLinkColor(AtLink atLink);
}
