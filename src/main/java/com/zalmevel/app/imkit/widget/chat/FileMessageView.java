/*
 * Draws a file message. init shows the file area and finds its icon, name and size views, and
 * getContentView returns that area to the base class. refreshUI runs the base class refresh, then
 * fills the three views from the current message.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imkit.R;

/**
 * A file message: the type icon (entityIcon), the file name (entityName) and its size. A tap
 * reports onMessageClick, which downloads and opens the file.
 */
public class FileMessageView extends AbstractMessageView {

    protected View fileContent;
    protected ImageView fileIcon;
    protected TextView tvFileName;
    protected TextView tvFileLength;

    public FileMessageView(Context context, boolean myMessage) {
        super(context, myMessage);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        fileContent = findViewById(R.id.et_file_content);
        fileContent.setVisibility(VISIBLE);
        fileIcon = findViewById(R.id.et_file_icon);
        tvFileName = findViewById(R.id.et_tv_file_name);
        tvFileLength = findViewById(R.id.et_tv_file_length);
    }

    @Override
    protected View getContentView() {
        return fileContent;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Both branches set the icon, so a view reused for another message never keeps the
        // previous file's icon. Without an entityIcon, the built-in default file icon is used.
        if (message.entityIcon != null) {
            fileIcon.setImageURI(message.entityIcon);
        } else {
            fileIcon.setImageResource(R.drawable.et_ic_file_default);
        }
        tvFileName.setText(message.entityName);
        // fileLength is shown through FileUtils.byte2FitMemorySize, not as a raw byte count.
        tvFileLength.setText(FileUtils.byte2FitMemorySize(message.fileLength));
    }
}
