/*
 * Binds file-transfer records to swipeable rows that show a file-type icon, name, size, direction
 * and transfer state. Each bind reads the record's name, size, source type and state strings and
 * sets or clears every view, so recycled rows carry no stale content. Rows in the transferring
 * state show a progress circle and cannot be swiped. The swipe listener writes the menu's open or
 * closed state back into the record that is currently bound to the row.
 */
package com.zalmevel.app.businesskit.fileTransfer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.fileTransfer.domain.FileTransferRecord;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.adapter.BaseAdapter;
import com.zalmevel.app.imkit.widget.swipe.SwipeLayout;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.circleprogress.CircleProgressView;

import java.util.List;

/**
 * <p>
 * 文件传送记录的RecyclerView的Adapter
 *
 */
public class FileTransferRecordListAdapter extends BaseAdapter<FileTransferRecord, BaseViewHolder> {

    public FileTransferRecordListAdapter(List<FileTransferRecord> data) {
        super(R.layout.list_item_file_transfer_record_layout, data);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final FileTransferRecord item) {
        // mContext is needed for the theme colour and for Glide; without it the row is left
        // untouched.
        if (item == null || mContext == null) {
            return;
        }
        SwipeLayout swipeLayout = helper.getView(R.id.swipe_layout);
        LinearLayout menuLL = helper.getView(R.id.ll_menu);
        TextView operationTV = helper.getView(R.id.tv_delete);
        ImageView typeIV = helper.getView(R.id.iv_file_type);
        TextView filenameTV = helper.getView(R.id.tv_name);
        TextView fileSizeTV = helper.getView(R.id.tv_size);
        TextView fromTV = helper.getView(R.id.tv_source);
        ImageView sourceTypeIV = helper.getView(R.id.iv_source);
        ImageView iconIV = helper.getView(R.id.iv_state);
        CircleProgressView progressView = helper.getView(R.id.cpv_progress);

        progressView.setReachBarColor(ThemeUtils.getColorPrimary(mContext));
        // Taps on the content area and on the delete button go to the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.ll_content, R.id.tv_delete);

        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.setSwipeEnabled(isSwipeEnable(item));
        swipeLayout.setDrag(SwipeLayout.DragEdge.Right, menuLL);
        // Keeps item.open in step with the swipe menu; this listener is the only writer of it in
        // this adapter.
        // The row's current record is kept as a tag so a recycled row has one listener.
        swipeLayout.setTag(R.id.swipe_layout, item);
        // The ll_menu tag only marks that a listener has been attached. The record is read from
        // the swipe_layout tag when the event fires, so events on a recycled row update the record
        // now bound to it.
        if (swipeLayout.getTag(R.id.ll_menu) == null) {
        swipeLayout.setTag(R.id.ll_menu, Boolean.TRUE);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onClose(SwipeLayout layout) {
                ((FileTransferRecord) layout.getTag(R.id.swipe_layout)).setOpen(false);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                ((FileTransferRecord) layout.getTag(R.id.swipe_layout)).setOpen(true);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        }

        operationTV.setText(LanguageUtil.getTextFromId("56819", "删除"));

        // An empty or null name resets both the icon and the text, so a recycled row does not keep
        // the previous file's values.
        if (!TextUtils.isEmpty(item.getFileName())) {
            Glide.with(mContext).load(FileUtil.getFileTypeImageId(mContext, item.getFileName())).
                    into(typeIV);
            filenameTV.setText(item.getFileName());
        } else {
            typeIV.setImageResource(R.drawable.et_ic_file_default);
            filenameTV.setText("");
        }

        fileSizeTV.setText(FileUtil.FormetFileSize(item.getFileSize()));

        // Direction text needs both a non-empty source name and one of the two known source types;
        // otherwise it is cleared.
        if (!TextUtils.isEmpty(item.getFileSourceName())) {
            if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE".equals(item.getFileSourceType())) {
                fromTV.setText(String.format(LanguageUtil.getTextFromId("243194", "来自%s"), item.getFileSourceName()));
            } else if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND".equals(item.getFileSourceType())) {
                fromTV.setText(String.format(LanguageUtil.getTextFromId("243195", "发送给%s"), item.getFileSourceName()));
            } else {
                fromTV.setText("");
            }
        } else {
            fromTV.setText("");
        }

        // The direction icon depends only on the source type, so it can show even when the
        // direction text was cleared for an empty name.
        if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_RECEIVE".equals(item.getFileSourceType())) {
            sourceTypeIV.setVisibility(View.VISIBLE);
            sourceTypeIV.setImageResource(R.drawable.ic_file_transfer_receive);
        } else if ("FILE_TRANSFER_RECORD_SOURCE_TYPE_SEND".equals(item.getFileSourceType())) {
            sourceTypeIV.setVisibility(View.VISIBLE);
            sourceTypeIV.setImageResource(R.drawable.ic_file_transfer_send);
        } else {
            sourceTypeIV.setVisibility(View.GONE);
        }

        if ("FILE_TRANSFER_RECORD_STATE_TYPE_SUCCESS".equals(item.getState())) {
            iconIV.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            iconIV.setImageResource(R.drawable.ic_file_transfer_success);
        } else if ("FILE_TRANSFER_RECORD_STATE_TYPE_FAILED".equals(item.getState())) {
            iconIV.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            iconIV.setImageResource(R.drawable.ic_file_transfer_failed);
        } else if ("FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING".equals(item.getState())) {
            progressView.setVisibility(View.VISIBLE);
            iconIV.setVisibility(View.GONE);
            // The percentage is rounded to the nearest whole number, for example 512 of 2048 bytes
            // gives 0.25 * 100 = 25. With a fileSize of 0, the float division yields NaN or
            // infinity, which Math.round turns into 0 or Integer.MAX_VALUE.
            progressView.setProgress(Math.round((float) item.getDownloadSize() / item.getFileSize() * 100));
        } else {
            // A null or unrecognised state hides both the icon and the progress circle.
            iconIV.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }

    }

    /**
     * Only the transferring state blocks swiping, so the delete menu cannot be pulled out during a
     * transfer. A null record gives false, although convert has already returned before reaching
     * here in that case.
     */
    private static boolean isSwipeEnable(FileTransferRecord item) {
        if (item == null) {
            return false;
        }
        return !"FILE_TRANSFER_RECORD_STATE_TYPE_TRANSFORMING".equals(item.getState());
    }

}
