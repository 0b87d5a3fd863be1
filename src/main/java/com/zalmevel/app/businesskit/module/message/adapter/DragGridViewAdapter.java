/*
 * Adapts a list of EntityConfigItem to grid cells, each a centered TextView showing the name and,
 * when there is one, the unread count. The list is held by reference, so a caller that changes it
 * must then call notifyDataSetChanged.
 */
package com.zalmevel.app.businesskit.module.message.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.app.businesskit.module.message.model.EntityConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu cells of an entity chat's configuration grid: each shows the menu's name (the
 * translated one when present) and its unread count.
 */
public class DragGridViewAdapter extends BaseAdapter {

    private final List<EntityConfigItem> items;

    public DragGridViewAdapter(List<EntityConfigItem> items) {
        // A null list becomes an empty one, so getCount and getView never meet null.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EntityConfigItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced by a
        // new one.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        EntityConfigItem item = items.get(position);
        // menuNameI18n is shown when non-empty, otherwise menuName.
        String name = TextUtils.isEmpty(item.menuNameI18n) ? item.menuName : item.menuNameI18n;
        // An empty count or "0" shows no suffix; any other string is appended as it is, so "Tasks"
        // with "3" becomes "Tasks (3)".
        boolean unread = !TextUtils.isEmpty(item.unread_count) && !"0".equals(item.unread_count);
        cell.setText(unread ? name + " (" + item.unread_count + ")" : name);
        return cell;
    }
}
