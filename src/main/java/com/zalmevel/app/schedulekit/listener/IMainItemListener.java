package com.zalmevel.app.schedulekit.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;

/**
 * What the rows of the schedule list report: a tap, delete and edit from the menu, a swipe that
 * finishes or reopens the item, and the swipe menu opening or closing.
 */
public abstract class IMainItemListener<T> {

    public IMainItemListener() {
    }

    public abstract void onItemClickListener(View view, T item, int position);

    public abstract void onDelete(T item, int position);

    public abstract void onModify(T item, int position);

    public abstract void onSwipeListener(T item, int position, boolean isLeft);

    public abstract void onSwipeOpen(@NonNull SwipeDeleteLayout swipeDeleteLayout, @NonNull SwipeDeleteLayout openedMenuLayout);

    public abstract void onSwipeClose();
}
