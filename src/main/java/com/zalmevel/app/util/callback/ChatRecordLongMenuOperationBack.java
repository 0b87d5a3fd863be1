package com.zalmevel.app.util.callback;

import java.util.List;

/** Answers of a long-press menu on a chat record message (see IGetBusinessKitService). */
public interface ChatRecordLongMenuOperationBack<T> {

    void onCallback(T result);

    /** Lets the screen add its own bottom menu entries for message. */
    void addBottomMenuData(List bottomDatas, Object message);

    void enterSelectMode(Object message);

    void transToCollaborativeDocument(Object message);
}
