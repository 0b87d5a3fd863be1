/*
 * Backs a list of recently opened files, showing each Uri's last path segment next to a fixed file
 * icon. setUris replaces the whole list and invalidates the views. The layout, view IDs and
 * drawable are looked up by name at run time through SPResource.
 */
package com.almetix.iapppdf;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class SPRecentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an immutable empty list, so getCount returns 0 until setUris is called.
     */
    private List<Uri> uris = Collections.emptyList();
    private Context context;

    public SPRecentAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return uris.size();
    }

    public Uri getItem(int item) {
        return uris.get(item);
    }

    public long getItemId(int itemID) {
        // The position doubles as the ID, so an ID does not stay with the same Uri across setUris
        // calls.
        return itemID;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Uri uri = uris.get(position);

        // Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(SPResource.getIdByName(context, "layout", "sp_file_browseritem"), parent, false);
            holder.img = (ImageView) convertView.findViewById(SPResource.getIdByName(context, "id", "browserItemIcon"));
            holder.title = (TextView) convertView.findViewById(SPResource.getIdByName(context, "id", "browserItemText"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(uri.getLastPathSegment());
        holder.img.setImageResource(SPResource.getIdByName(context, "drawable", "file"));
        return convertView;
    }

    public void setUris(List<Uri> Uris) {
        // The caller's list is kept as is, not copied, so later changes to it show up in the
        // adapter.
        uris = Uris;
        notifyDataSetInvalidated();
    }

    public final class ViewHolder {
        public TextView title;
        public ImageView img;
    }
}
