package com.zalmevel.app.util.autoservice;

import com.flyco.roundview.RoundLinearLayout;

/** IM UI pieces for other modules. Implemented by the module that provides it, found through EmobileServiceLoader. */
public interface ImService {

    void addPopMenuEmojiView(RoundLinearLayout layout, int menuCount, boolean expand, PopMenuEmojiViewClickListener listener);

    void setIgnoreChange(boolean ignore);
}
