/*
 * RecyclerView adapter for one day's schedules. DiffUtil matches rows by id and redraws them when
 * the name, the times, the all-day flag or the finish state change. Each row passes taps, the
 * finish box, the edit and delete menu and swipe events on to an IMainItemListener. openedMenus
 * together with updateMenuState keeps at most one swipe menu open. currentSelectedTime decides
 * whether a time is written as hour and minute or with month and day too, so changing it redraws
 * every row.
 */
package com.zalmevel.app.schedulekit.module.main.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.listener.IMainItemListener;
import com.zalmevel.app.schedulelib.domain.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The schedules of the selected day: name, time, a finish box, and a swipe menu to edit or
 * delete. At most one row keeps its menu open.
 */
public class ArrangeListAdapter extends ListAdapter<Schedule, ArrangeListAdapter.ViewHolder> {
    /**
     * A fixed 24 hours in milliseconds, the width of the selected day's window.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final IMainItemListener<Schedule> listener;
    /**
     * The menus the adapter counts as open; updateMenuState leaves at most one, and onClose
     * removes a layout when it closes.
     */
    private final List<SwipeDeleteLayout> openedMenus = new ArrayList<>();
    /**
     * Zero means no day is set, and timeText then writes every time as HH:mm.
     */
    private long currentSelectedTime;

    public ArrangeListAdapter(IMainItemListener<Schedule> listener) {
        super(new DiffUtil.ItemCallback<Schedule>() {
            @Override
            public boolean areItemsTheSame(@NonNull Schedule oldItem, @NonNull Schedule newItem) {
                // Rows are the same item when their schedule ids match, so a changed schedule
                // animates in place.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull Schedule oldItem, @NonNull Schedule newItem) {
                // Only the fields the row shows are compared; a change elsewhere does not redraw
                // the row.
                return Objects.equals(oldItem.getName(), newItem.getName())
                        && oldItem.getStartTime() == newItem.getStartTime()
                        && oldItem.getEndTime() == newItem.getEndTime()
                        && oldItem.isAllDay() == newItem.isAllDay()
                        && oldItem.isFinish() == newItem.isFinish();
            }
        });
        this.listener = listener;
    }

    /** The start (midnight) of the day the list shows; times are written relative to it. */
    public void setCurrentSelectedTime(long currentSelectedTime) {
        this.currentSelectedTime = currentSelectedTime;
        // Every row's text depends on this value, so all rows are redrawn.
        notifyDataSetChanged();
    }

    /** Closes every other open menu once this one opened. */
    public void updateMenuState(SwipeDeleteLayout opened) {
        // Iterates over a copy because closing a layout may call onClose, which removes it from
        // openedMenus during the loop.
        for (SwipeDeleteLayout layout : new ArrayList<>(openedMenus)) {
            if (layout != opened) {
                layout.close();
            }
        }
        openedMenus.clear();
        // Records the layout only if it really is open; passing null just closes all the others
        // and empties the list.
        if (opened != null && opened.isOpen()) {
            openedMenus.add(opened);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coop_item_arrange_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Schedule schedule = getItem(position);
        holder.name.setText(schedule.getName());
        holder.time.setText(timeText(schedule));
        // The old listener is cleared first so setChecked on a recycled row does not report the
        // previous schedule.
        holder.finish.setOnCheckedChangeListener(null);
        holder.finish.setChecked(schedule.isFinish());
        holder.finish.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                // The checked state is passed as the isLeft argument; the position is read on each
                // click and is RecyclerView.NO_POSITION if the row has been removed.
                listener.onSwipeListener(schedule, holder.getBindingAdapterPosition(), isChecked);
            }
        });
        holder.content.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClickListener(v, schedule, holder.getBindingAdapterPosition());
            }
        });
        holder.modify.setOnClickListener(v -> {
            // The menu closes before the callback, so the row is closed whatever the listener
            // does.
            holder.swipe.close();
            if (listener != null) {
                listener.onModify(schedule, holder.getBindingAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            holder.swipe.close();
            if (listener != null) {
                listener.onDelete(schedule, holder.getBindingAdapterPosition());
            }
        });
        holder.swipe.setOnSwipeListener(new SwipeDeleteLayout.OnSwipeListener() {
            @Override
            public void onOpen(SwipeDeleteLayout layout) {
                if (listener != null) {
                    // The same layout is passed as both arguments.
                    listener.onSwipeOpen(layout, layout);
                }
            }

            @Override
            public void onClose(SwipeDeleteLayout layout) {
                // Drops the closed layout so updateMenuState will not close it again.
                openedMenus.remove(layout);
                if (listener != null) {
                    listener.onSwipeClose();
                }
            }
        });
    }

    private String timeText(Schedule schedule) {
        if (schedule.isAllDay()) {
            // All-day items show this fixed label instead of any time.
            return "全天"; // all day
        }
        // New formatters for each call, using the default locale and time zone.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat full = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // A time inside the window [currentSelectedTime, currentSelectedTime + DAY) gets HH:mm,
        // and any other time gets MM-dd HH:mm. With the day starting at T, a start of T + 9h is
        // written as "09:00", while an end of T + 26h falls outside the window and is written with
        // the next day's month and day, followed by "02:00".
        boolean startToday = currentSelectedTime == 0 || (schedule.getStartTime() >= currentSelectedTime
                && schedule.getStartTime() < currentSelectedTime + DAY);
        boolean endToday = currentSelectedTime == 0 || (schedule.getEndTime() >= currentSelectedTime
                && schedule.getEndTime() < currentSelectedTime + DAY);
        String start = (startToday ? hm : full).format(new Date(schedule.getStartTime()));
        // An end that is not after the start shows only the start.
        if (schedule.getEndTime() <= schedule.getStartTime()) {
            return start;
        }
        String end = (endToday ? hm : full).format(new Date(schedule.getEndTime()));
        // Formats that match print once; a start at 09:00:10 and an end at 09:00:50 both give
        // "09:00".
        return TextUtils.equals(start, end) ? start : start + " - " + end;
    }

    /**
     * Looks each view up once per holder so binding a row does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SwipeDeleteLayout swipe;
        final View content;
        final CheckBox finish;
        final TextView name;
        final TextView time;
        final View modify;
        final View delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            swipe = itemView.findViewById(R.id.swipe_delete_layout);
            content = itemView.findViewById(R.id.coop_arrange_content);
            finish = itemView.findViewById(R.id.coop_cb_arrange_finish);
            name = itemView.findViewById(R.id.coop_tv_arrange_name);
            time = itemView.findViewById(R.id.coop_tv_arrange_time);
            modify = itemView.findViewById(R.id.coop_tv_arrange_modify);
            delete = itemView.findViewById(R.id.coop_tv_arrange_delete);
        }
    }
}
