/*
 * Shows a document outline as a full-screen list dialog and moves the viewer to the entry the user
 * taps. The constructor only stores the context, viewer and entries. onCreate builds the list,
 * installs a custom title bar with a close button, and attaches the adapter with this dialog as
 * the item listener. A tap dismisses the dialog first, then hands the chosen entry to the viewer.
 */
package com.almetix.iapppdf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.almetix.iapppdf.ui.viewer.IAppPDFView;

import java.util.List;

public class OutlineDialog extends Dialog implements AdapterView.OnItemClickListener {
    public final IAppPDFView pdfView;
    public final List<OutlineLink> outline;
    public final Context context;

    public OutlineDialog(final Context context, final IAppPDFView pdfView, final List<OutlineLink> outline) {
        super(context);
        this.context = context;
        this.pdfView = pdfView;
        this.outline = outline;
    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // requestWindowFeature must be called before setContentView, and setFeatureInt must come
        // after it, or the title button and title text looked up below would not exist.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        final ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.list_title);
        ((Button) findViewById(R.id.title_btn_close)).setOnClickListener( v -> onCloseClick(v));
        ((TextView) findViewById(R.id.list_title)).setText("标题");

        list.setAdapter(new OutlineAdapter(context, pdfView, outline));
        list.setOnItemClickListener(OutlineDialog.this);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.dismiss();
        OutlineLink link = (OutlineLink) parent.getAdapter().getItem(position);
        // Custom-tag entries take their own viewer path, while PDF bookmarks and OFD outline
        // entries both go through gotoOutlineItem.
        if (link.getObjectType() == OutlineLink.ObjectType.OFDCUSTOMTAG) {
            pdfView.gotoCustomtagItem(link);
        } else {
            pdfView.gotoOutlineItem(link);
        }
    }
}
