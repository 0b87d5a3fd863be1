package com.almetix.iapppdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetix.iapppdf.ui.viewer.IAppPDFView;

import java.util.List;

/**
 * Lists the outline entries of the open document, each indented by its level.
 */
public class OutlineAdapter extends BaseAdapter {
    private final Context context;
    private final IAppPDFView pdfView;
    private final List<OutlineLink> outline;

    public OutlineAdapter(Context context, IAppPDFView pdfView, List<OutlineLink> outline) {
        this.context = context;
        this.pdfView = pdfView;
        this.outline = outline;
    }

    @Override
    public int getCount() {
        return outline == null ? 0 : outline.size();
    }

    @Override
    public Object getItem(int position) {
        return outline.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        OutlineLink link = outline.get(position);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad + pad * Math.max(link.level, 0), pad / 2, pad, pad / 2);
        view.setTextSize(16);
        view.setText(link.title);
        return view;
    }
}
