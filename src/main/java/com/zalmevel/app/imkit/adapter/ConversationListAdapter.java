/*
 * The adapter keeps its own copy of the rows and at most one open position. Clicks and long
 * presses read the holder's current position at the moment they happen. The swipe listener hears
 * onOpen and onClose only when the open position actually changes, and a click while a row is open
 * closes it instead of opening the conversation. The bubble's touch handler reports start, cancel
 * and completion to the drag listener. On completion it first clears the item's unread state, then
 * reports the count the item had.
 */
package com.zalmevel.app.imkit.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.domain.ConversationItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import q.rorbin.badgeview.Badge;

/**
 * Rows of the conversation list: avatar, title, last message, time and unread bubble. A row
 * opened for its actions is closed again by closeItem; dragging the unread bubble far enough
 * clears it.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {

    /** Told when a row opens for its actions and when it closes again. */
    public interface OnItemSwipeListener {
        void onOpen();

        void onClose();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ConversationItem item, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, ConversationItem item, int position);
    }

    /**
     * setData copies the given list into this one, but getData hands out this live list.
     */
    private final List<ConversationItem> items = new ArrayList<>();
    private OnItemSwipeListener onItemSwipeListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnUnreadBubbleDragListener dragListener;
    /**
     * Position of the row opened by a long press, or NO_POSITION when none is open.
     */
    private int openPosition = RecyclerView.NO_POSITION;

    public void setData(List<ConversationItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Positions no longer match the new rows, so the open row is forgotten.
        openPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public List<ConversationItem> getData() {
        return items;
    }

    public ConversationItem getItem(int position) {
        // Returns null when out of range, including NO_POSITION, which the bubble handler uses to
        // skip unbound holders.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        this.onItemSwipeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setDragListener(OnUnreadBubbleDragListener listener) {
        this.dragListener = listener;
    }

    /** Marks the row at position as open for its actions (long press). */
    public void openItem(int position) {
        // Opening the same row twice tells the listener only once.
        if (openPosition == position) {
            return;
        }
        openPosition = position;
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onOpen();
        }
    }

    public boolean isItemOpen() {
        return openPosition != RecyclerView.NO_POSITION;
    }

    /** Closes the open row, if any. */
    public void closeItem() {
        // When nothing is open, the listener is not told.
        if (openPosition == RecyclerView.NO_POSITION) {
            return;
        }
        openPosition = RecyclerView.NO_POSITION;
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onClose();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.et_conversation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final ConversationItem item = items.get(position);
        // A set remark wins over the title.
        holder.title.setText(!TextUtils.isEmpty(item.remark) ? item.remark : item.title);
        holder.subTitle.setText(item.subTitle);
        // Empty when the time is hidden or the update time is 0 or less.
        holder.time.setText(item.showTime && item.updateTime > 0 ? formatTime(item.updateTime) : "");
        bindUnread(holder.unread, item);
        if (item.chatTarget != null) {
            // With no chat target, the avatar view is left as it was.
            UserInfoRenderTask.with(holder.itemView.getContext()).render(item.chatTarget, holder.avatar);
        }
        holder.itemView.setOnClickListener(v -> {
            // Read at click time, because the position bound earlier may be stale after inserts or
            // moves.
            int pos = holder.getBindingAdapterPosition();
            // While any row is open, a click on any row only closes it.
            if (isItemOpen()) {
                closeItem();
                return;
            }
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, items.get(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return false;
            }
            openItem(pos);
            // The row is opened before the listener is asked. With no listener the press is still
            // consumed, so no click follows it.
            return onItemLongClickListener == null || onItemLongClickListener.onItemLongClick(v, items.get(pos), pos);
        });
        // A new touch handler is made on each bind, tied to this holder rather than to a fixed
        // position.
        holder.unread.setOnTouchListener(new BubbleDrag(holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static void bindUnread(TextView view, ConversationItem item) {
        // Hidden only when there is neither a count nor a point to show.
        if (item.unreadCount <= 0 && !item.showUnreadPoint) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // A muted conversation or a bare point shows an empty bubble. Otherwise counts show as
        // they are up to 99, e.g. 7 gives "7" and 150 gives "99+".
        if (item.disturb || item.unreadCount <= 0) {
            view.setText("");
        } else {
            view.setText(item.unreadCount > 99 ? "99+" : String.valueOf(item.unreadCount));
        }
    }

    private static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The same year and day of the year in the default time zone gives hours and minutes; any
        // other day gives month and day.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(then.getTime());
    }

    /**
     * Dragging the bubble: a release farther than three bubble heights from where it started
     * completes the drag (the row's unread count is cleared), a shorter one cancels it.
     */
    private class BubbleDrag implements View.OnTouchListener {
        private final Holder holder;
        private float downX;
        private float downY;

        BubbleDrag(Holder holder) {
            this.holder = holder;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // An unbound holder gives NO_POSITION, so getItem returns null and the touch is left
            // unhandled.
            int pos = holder.getBindingAdapterPosition();
            ConversationItem item = getItem(pos);
            if (item == null || dragListener == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragListener.onStartDrag(item, pos);
                    // Consuming the down event is what lets this view receive the later up or
                    // cancel.
                    return true;
                case MotionEvent.ACTION_UP:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // The height is taken as at least 1 px, so a zero-height view still has a
                    // limit. Squares are compared to avoid a square root: height 40 gives limit
                    // 120, and a release at dx 90, dy 90 (16200 > 14400) completes the drag.
                    float limit = Math.max(v.getHeight(), 1) * 3f;
                    if (dx * dx + dy * dy > limit * limit) {
                        // The count is taken before clearing, so the listener gets what was
                        // unread, along with a badge it can use to show a number again.
                        int count = item.unreadCount;
                        item.unreadCount = 0;
                        item.showUnreadPoint = false;
                        bindUnread(holder.unread, item);
                        dragListener.onComplete(v, item, count, new BubbleBadge(holder.unread), pos);
                    } else {
                        dragListener.onCancelDrag(item, pos);
                    }
                    return true;
                // A cancelled gesture, such as a parent view taking over the touch, counts as a
                // cancelled drag.
                case MotionEvent.ACTION_CANCEL:
                    dragListener.onCancelDrag(item, pos);
                    return true;
                // Moves and other events are consumed without any action.
                default:
                    return true;
            }
        }
    }

    /** The row's unread bubble as a Badge: setting a number shows it again. */
    private static class BubbleBadge implements Badge {
        private final TextView view;

        BubbleBadge(TextView view) {
            this.view = view;
        }

        @Override
        public Badge setBadgeNumber(int badgeNum) {
            // Zero or less hides the bubble; the text uses the same 99+ cap as bindUnread.
            view.setVisibility(badgeNum > 0 ? View.VISIBLE : View.GONE);
            view.setText(badgeNum > 99 ? "99+" : String.valueOf(badgeNum));
            return this;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView subTitle;
        final TextView time;
        final TextView unread;

        Holder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding does not search the layout
            // again.
            avatar = itemView.findViewById(R.id.et_conversation_avatar);
            title = itemView.findViewById(R.id.et_conversation_title);
            subTitle = itemView.findViewById(R.id.et_conversation_subtitle);
            time = itemView.findViewById(R.id.et_conversation_time);
            unread = itemView.findViewById(R.id.et_conversation_unread);
        }
    }
}
