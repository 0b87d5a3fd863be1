/*
 * Lists the files being sent, each with a checkbox, and offers two actions: send directly, or send
 * with the ticked files singled out. The ticked files are kept in selectedFiles, which both the
 * row binding and the checkbox click handlers read and change. After the first layout, the list is
 * capped at 250dp high. Send-direct passes null to the listener; the other button passes a set of
 * the ticked files. Neither send button closes the dialog, so the caller has to dismiss it; the
 * close icon only dismisses.
 */
package com.zalmevel.app.businesskit.search.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;
import com.zalmevel.app.businesskit.file.view.DividerItemDecoration;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileCooperateDialog extends Dialog {

    private TextView tvFileCooperateTitle;

    private TextView tvSendDirect;

    private TextView tvSendWithCooperate;

    private ImageView imgClose;



    private BaseQuickAdapter<FileInfo, BaseViewHolder> adapter;

    private RecyclerView fileRecyclerview;

    private OnChooseFinishedListener mOnChooseFinishedListener;

    /**
     * Starts empty, so pressing the cooperate button with nothing ticked delivers an empty,
     * non-null set. contains and remove depend on FileInfo's equals.
     */
    private List<FileInfo> selectedFiles = new ArrayList<>();

    public FileCooperateDialog(Context context, List<FileInfo> fileInfoList) {
        super(context, R.style.file_cooperate_style);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_file_cooperate, null);
        setContentView(view);
        fileRecyclerview = view.findViewById(R.id.file_recyclerview);


        tvFileCooperateTitle = view.findViewById(R.id.tv_file_cooperate_title);
        tvSendDirect = view.findViewById(R.id.tv_send_direct);
        tvSendWithCooperate = view.findViewById(R.id.tv_send_with_cooperate);
        imgClose = view.findViewById(R.id.img_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvFileCooperateTitle.setText("请选择需要转协同文档的文件");
        tvSendDirect.setText("直接发送");
        tvSendWithCooperate.setText("发送并转协同文档");
        tvSendWithCooperate.setTextColor(ImThemeUtils.getPrimaryColor(context));

        fileRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        fileRecyclerview.addItemDecoration(new DividerItemDecoration(context, LinearLayout.VERTICAL, R.drawable.divide_line));
        // The adapter shows the caller's list directly; sendWithCooperate later walks
        // adapter.getData() rather than a copy.
        adapter = new BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.dialog_file_cooperate_rv_item, fileInfoList) {
            @Override
            protected void convert(BaseViewHolder holder, FileInfo item) {
                holder.setText(R.id.tv_file_name, item.getFileName());
                holder.setText(R.id.tv_file_size, FileUtil.FormetFileSize(item.getFileSize()));
                holder.setText(R.id.tv_file_time, item.getTime());
                FileUtil.showFileIcon(mContext, item, (ImageView) holder.getView(R.id.iv_file));
                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_file);
                // The checkbox is tinted with the theme's primary color on every bind.
                checkBox.setNormalColor(ImThemeUtils.getPrimaryColor(context));
                // View holders are recycled, so the checked state is reset from selectedFiles on
                // each bind. Without this, a reused row could show the previous file's tick.
                if (selectedFiles.contains(item)) {
                    checkBox.setChecked(true, false);
                } else {
                    checkBox.setChecked(false, false);
                }
                // The checkbox area has its own click listener. Tapping it toggles the file's
                // membership in selectedFiles and updates the box, instead of opening the row
                // preview.
                holder.getView(R.id.rl_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedFiles.contains(item)) {
                            selectedFiles.remove(item);
                            checkBox.setChecked(false, false);
                        } else {
                            selectedFiles.add(item);
                            checkBox.setChecked(true, false);
                        }
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same Activity fallback as the preview: use the context if it is an
                        // Activity, otherwise the tracked foreground activity, and skip the
                        // preview if neither exists.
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
        // Posted so the check runs after the list has been laid out and getHeight is real. For
        // example, a list measuring 400dp is clamped to 250dp and scrolls, while a 180dp list is
        // left alone. The cast assumes the RecyclerView's parent is a LinearLayout.
        fileRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                if (fileRecyclerview.getHeight() > SizeUtils.dp2px(250)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fileRecyclerview.getLayoutParams();
                    params.height = SizeUtils.dp2px(250);
                    fileRecyclerview.setLayoutParams(params);
                }
            }
        });

        RxBindingUtils.setViewClicks(tvSendDirect, o -> {
            sendDirect();
        });
        RxBindingUtils.setViewClicks(tvSendWithCooperate, o -> {
            sendWithCooperate();
        });
    }

    /**
     * Walks the adapter's data in order and keeps only entries found in selectedFiles, so a file
     * ticked but no longer in the list is dropped. The HashSet loses that order and merges equal
     * entries. If the adapter or its data is null, nothing is reported.
     */
    private void sendWithCooperate() {
        if (adapter == null) return;
        if (adapter.getData() == null) return;
        Set<FileInfo> fileInfos = new HashSet<>();
        for (FileInfo fileInfo : adapter.getData()) {
            if (selectedFiles.contains(fileInfo)) {
                fileInfos.add(fileInfo);
            }
        }
        if (mOnChooseFinishedListener != null) {
            mOnChooseFinishedListener.onFinished(fileInfos);
        }

    }

    /**
     * Null is the signal for this choice; the other button always passes a non-null set, even an
     * empty one.
     */
    private void sendDirect() {
        if (mOnChooseFinishedListener != null) {
            mOnChooseFinishedListener.onFinished(null);
        }
    }


    /**
     * This is the only way to set the listener. Without it, both send buttons do nothing visible,
     * since neither closes the dialog.
     */
    public void setOnDateSelectListener(OnChooseFinishedListener onDateSelectListener) {
        this.mOnChooseFinishedListener = onDateSelectListener;
    }

    /**
     * Receives null for a direct send, or the set of ticked files that are still in the list.
     */
    public interface OnChooseFinishedListener {
        void onFinished(Set<FileInfo> selectedFileInfos);
    }
}
