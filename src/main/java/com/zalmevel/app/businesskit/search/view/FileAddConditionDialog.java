/*
 * Shows the files about to be uploaded next to a condition picker, and returns them with the
 * picked secret config when the user confirms. The constructor builds the whole UI, binds each
 * file row and wires the two buttons. Tapping a row opens a preview of that file. Cancel only
 * closes the dialog. Confirm closes it and passes the constructor's list, unchanged, plus
 * fileConditionView's current selection to the listener. The listener must be set before confirm
 * is tapped, or the result is dropped.
 */
package com.zalmevel.app.businesskit.search.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.view.FileConditionSelectionView;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.callback.result.SecretConfigResult;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.recyclerview.SizeRestrictRecyclerView;

import java.util.List;

public class FileAddConditionDialog extends Dialog {
    private TextView tvFileSendTitle;

    private TextView tvCancel;

    private TextView tvSendFile;

    private SizeRestrictRecyclerView fileRecyclerview;

    private FileConditionSelectionView fileConditionView;
    private BaseQuickAdapter<FileInfo, BaseViewHolder> adapter;

    /**
     * The same list instance backs the adapter and is later passed to the listener, so changes
     * made to it elsewhere show up in both places.
     */
    private List<FileInfo> fileList;

    /**
     * Null until setOnChooseFinishedListener is called; while it is null, confirm still closes the
     * dialog but reports nothing.
     */
    private FileAddConditionDialog.OnChooseFinishedListener mOnChooseFinishedListener;

    public FileAddConditionDialog(Context context, List<FileInfo> fileList) {
        super(context, R.style.file_add_condition_style);
        this.fileList = fileList;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_file_add_condition, null);
        setContentView(view);
        fileRecyclerview = view.findViewById(R.id.file_recyclerview);
        tvFileSendTitle = view.findViewById(R.id.tv_file_send_title);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvSendFile = view.findViewById(R.id.tv_send_file);
        fileConditionView = view.findViewById(R.id.file_condition_view);

        // The three labels are looked up through LanguageUtil by text id, so no label text comes
        // from the layout.
        tvFileSendTitle.setText(LanguageUtil.getTextFromId("270075", "上传文件"));
        tvCancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        tvSendFile.setText(LanguageUtil.getTextFromId("40060", "确定"));

        tvSendFile.setTextColor(ImThemeUtils.getPrimaryColor(context));

        fileRecyclerview.setLayoutManager(new LinearLayoutManager(context));

        // Each row shows the file's name, its size as formatted by FileUtil, its time and a type
        // icon; rows have no selection state.
        adapter = new BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.dialog_file_add_condition_rv_item, fileList) {
            @Override
            protected void convert(BaseViewHolder holder, FileInfo item) {
                holder.setText(R.id.tv_file_name, item.getFileName());
                holder.setText(R.id.tv_file_size, FileUtil.FormetFileSize(item.getFileSize()));
                holder.setText(R.id.tv_file_time, item.getTime());
                FileUtil.showFileIcon(mContext, item, (ImageView) holder.getView(R.id.iv_file));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Previewing needs an Activity. If the dialog was built from a
                        // non-Activity context, the foreground activity tracked by
                        // AppActivityManager is used instead. If there is none, the tap does
                        // nothing.
                        Activity activity;
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            activity = AppActivityManager.getInstance().getCurrentActivity();
                        }
                        if (activity != null) {
                            FileUtil.previewFileMethod(activity, item);
                        }
                    }
                });
            }
        };

        fileRecyclerview.setAdapter(adapter);


        // Cancel closes the dialog without calling the listener, so the caller cannot tell a
        // cancel apart from a dismissal by other means.
        RxBindingUtils.setViewClicks(tvCancel, o -> {
            dismiss();
        });
        RxBindingUtils.setViewClicks(tvSendFile, o -> {
            sendFile();
        });
    }



    /**
     * The selected secret config is read when confirm is tapped, so it reflects whatever the
     * condition view shows at that moment.
     */
    private void sendFile() {
        dismiss();
        if (mOnChooseFinishedListener != null) {
            mOnChooseFinishedListener.onFinished(fileList, fileConditionView.getCurrentSelectedSecretConfig());
        }
    }


    /**
     * Replaces any earlier listener; passing null turns confirm into a plain close.
     */
    public void setOnChooseFinishedListener(FileAddConditionDialog.OnChooseFinishedListener onDateSelectListener) {
        this.mOnChooseFinishedListener = onDateSelectListener;
    }

    /**
     * Receives the dialog's original file list and the secret config chosen in the condition view.
     */
    public interface OnChooseFinishedListener {
        void onFinished(List<FileInfo> fileList, SecretConfigResult.SecretConfigData secretConfig);
    }
}
