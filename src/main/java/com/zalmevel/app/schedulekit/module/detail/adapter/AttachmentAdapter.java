/*
 * Shows a list of attachments in a RecyclerView and picks one of three row layouts from each
 * item's type. Audio rows get a record play view, image rows load a picture through GlideApp, and
 * every other type gets a file row with an icon, a name and a readable size. ListAdapter diffs the
 * submitted lists, matching rows by attachment id and comparing contents with equals. Download,
 * delete and preview taps are forwarded to the AttachmentListener set through
 * setAttachmentListener. Play views started from a click are collected in playViewList, which
 * callers reach through getPlayingViewList; audio that is not on disk is downloaded first.
 */
package com.zalmevel.app.schedulekit.module.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.CustomRecordPlayView;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.domain.AttachmentItem;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.manager.CooperateDownloadManager;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends ListAdapter<AttachmentItem, AttachmentAdapter.AttachmentViewHolder> {

    /**
     * Used for Glide loads, icon drawables and MediaPlayer data sources; image rows bind nothing
     * while it is null.
     */
    Context context;
    private AttachmentListener attachmentListener;
    /**
     * Filled by the audio click handler with each play view that was not already playing when it
     * was clicked.
     */
    final List<CustomRecordPlayView> playViewList = new ArrayList<>();

    public interface AttachmentListener {
        /**
         * 附件下载点击
         *
         * @param item 附件Item
         */
        void onDownloadAttachment(AttachmentItem item);

        /**
         * 附属删除点击
         *
         * @param item 附件Item
         */
        void onDeleteAttachment(AttachmentItem item);

        /**
         * 附件预览
         *
         * @param item 附件Item
         */
        void onPreview(AttachmentItem item);
    }

    /**
     * The item types; they are the view types and pick the layout, the bind path and the icon.
     */
    public interface AttachmentType {
        /**
         * getItemType of an AttachmentItem returns one of these values. Only audio and image get
         * their own layout, and only TXT, WORD, PPT, XLS and PDF get their own icon.
         */
        int TYPE_AUDIO = 1;
        int TYPE_IMAGE = 2;
        int TYPE_VIDEO = 3;
        int TYPE_WORD = 4;
        int TYPE_PPT = 5;
        int TYPE_XLS = 6;
        int TYPE_TXT = 7;
        int TYPE_PDF = 8;
        int TYPE_UNKNOWN = 9;
    }

    public AttachmentAdapter(Context context) {
        super(new DiffUtil.ItemCallback<AttachmentItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AttachmentItem oldItem, @NonNull AttachmentItem newItem) {
                // Items without an attachment never count as the same row, so DiffUtil handles
                // them as a removal plus an insertion rather than as a change.
                return oldItem.getAttachment() != null && newItem.getAttachment() != null && oldItem.getAttachment().getId() == newItem.getAttachment().getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull AttachmentItem oldItem, @NonNull AttachmentItem newItem) {
                // Content equality depends entirely on AttachmentItem.equals; when it returns
                // false for the same row, that row is rebound.
                return oldItem.equals(newItem);
            }
        });
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        AttachmentItem attachmentItem = getItem(position);
        // The item type doubles as the view type, so rows of different types never reuse each
        // other's holders, and onCreateViewHolder receives this value back.
        return attachmentItem.getItemType();
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view;
        // Video, documents and TYPE_UNKNOWN all fall through to the file layout.
        if (viewType == AttachmentType.TYPE_AUDIO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coop_layout_audio_attachment, parent, false);
        } else if (viewType == AttachmentType.TYPE_IMAGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coop_layout_image_attachment, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coop_layout_file_attachment, parent, false);
        }
        // The holder keeps the view type, so onBindViewHolder chooses its bind path from the
        // layout that was actually inflated.
        return new AttachmentViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        AttachmentItem item = getItem(position);
        if (item == null) {
            return;
        }
        //关闭滑动删除功能
        SwipeDeleteLayout swipeDeleteLayout = holder.itemView.findViewById(R.id.swipe_delete_layout);
        // Every row layout must contain swipe_delete_layout, or this call fails. Swiping is turned
        // off, so deletion is offered only through the iv_delete click wired in
        // handleAttachmentClickListener.
        swipeDeleteLayout.setDeleteEnable(false);

        if (holder.getType() == AttachmentType.TYPE_IMAGE) {
            handleImageData(holder, item);
        } else if (holder.getType() == AttachmentType.TYPE_AUDIO) {
            handleAudioData(holder, item);
        } else {
            handleFileData(holder, item);
        }
    }

    public void setAttachmentListener(AttachmentListener attachmentListener) {
        this.attachmentListener = attachmentListener;
    }

    /**
     * 图片附件
     */
    private void handleImageData(AttachmentViewHolder holder, AttachmentItem item) {
        if (holder == null || item == null || item.getAttachment() == null) {
            return;
        }

        if (context == null) {
            return;
        }
        handleAttachmentClickListener(holder, item);
        ImageView imageView = holder.itemView.findViewById(R.id.imageView);

        File attachmentFileById = CooperateLibUtil.getAttachmentFileById(item.getAttachment().getId());
        // A local copy stored under the attachment id is loaded first. Otherwise the picture comes
        // from the photo URL built from that id and is scaled with fitCenter.
        if (attachmentFileById.exists()) {
            GlideApp.with(context)
                    .load(attachmentFileById)
                    .into(imageView);
        } else {
            GlideApp.with(context)
                    .load(NewAPIConst.getPhotoUrl("" + item.getAttachment().getId(), null))
                    .fitCenter()
                    .into(imageView);
        }

    }

    /**
     * 语音文件
     */
    private void handleAudioData(AttachmentAdapter.AttachmentViewHolder holder, AttachmentItem item) {
        if (holder == null || item == null || item.getAttachment() == null) {
            return;
        }

        handleAttachmentClickListener(holder, item);
        CustomRecordPlayView playView = holder.itemView.findViewById(R.id.play_view);
        playView.setAttachmentItem(item);

        File attachmentFileById = CooperateLibUtil.getAttachmentFileById(item.getAttachment().getId());

        // The play view gets the local path even before the file exists; the click handler checks
        // whether it exists on every click.
        playView.setFile(Uri.fromFile(attachmentFileById));
        playView.setOnClickPlayViewListener(clickedView -> {
            if (attachmentFileById.exists()) {
                // A view is recorded only if it was not playing at click time, and playOnAudio is
                // then called on it in either case.
                if (!clickedView.isPlaying()) {
                    playViewList.add(clickedView);
                }
                clickedView.playOnAudio();
            } else {
                // The download is keyed by the attachment id as a string. Only completed does
                // anything, so an error or a progress update leaves the row as it was.
                CooperateDownloadManager.getInstance().downloadAndCallBack("" + item.getAttachment().getId(), new FileDownloadlistener() {
                    @Override
                    public void completed(String path) {
                        File file = new File(path);
                        if (file.exists()) {
                            // A downloaded file whose name is not the bare id is renamed to the
                            // id, in its own directory. Only in this case is the duration
                            // measured.
                            if (!file.getName().equals("" + item.getAttachment().getId())) {
                                FileUtils.rename(file, "" + item.getAttachment().getId());
                                // The duration is found by preparing a MediaPlayer on
                                // attachmentFileById, and the player is released on success and on
                                // IOException. A nonzero value is stored on the attachment in
                                // milliseconds as a string, for example 4200 becomes "4200", and
                                // the play view is refreshed.
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                try {
                                    mediaPlayer.setDataSource(context, Uri.fromFile(attachmentFileById));
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.prepare();
                                    int duration = mediaPlayer.getDuration();
                                    mediaPlayer.release();
                                    if (duration != 0) {
                                        item.getAttachment().setDuration(String.valueOf(duration));
                                    }
                                    playView.setAttachmentItem(item);
                                } catch (IOException e) {
                                    mediaPlayer.release();
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Playback starts only if the file now exists at the id path; otherwise
                        // the click ends with no feedback.
                        if (attachmentFileById.exists()) {
                            if (!clickedView.isPlaying()) {
                                playViewList.add(clickedView);
                            }
                            clickedView.playOnAudio();
                        }
                    }

                    @Override
                    public void error(Throwable e) {

                    }

                    @Override
                    public void progress(long finished, long total) {

                    }
                });
            }
        });

    }

    /**
     * Runs the same duration probe as the download callback. It prepares a MediaPlayer
     * synchronously on file, stores a nonzero duration in milliseconds on the item's attachment
     * and refreshes playView. On IOException the stack trace is printed and the player is still
     * released. item.getAttachment() must not be null.
     */
    public void setDuration(AttachmentItem item, File file, CustomRecordPlayView playView) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(context, Uri.fromFile(file));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            if (duration != 0) {
                item.getAttachment().setDuration(String.valueOf(duration));
            }
            playView.setAttachmentItem(item);
        } catch (IOException e) {
            mediaPlayer.release();
            e.printStackTrace();
        }
    }

    /**
     * 文件类型
     */
    private void handleFileData(AttachmentAdapter.AttachmentViewHolder holder, AttachmentItem item) {
        if (holder == null || item == null || item.getAttachment() == null) {
            return;
        }

        handleAttachmentClickListener(holder, item);
        TextView fileTitle = holder.itemView.findViewById(R.id.tv_attachment_title);
        TextView fileSize = holder.itemView.findViewById(R.id.tv_attachment_size);
        ImageView ivAttachment = holder.itemView.findViewById(R.id.iv_attachment);
        // The icon follows the item type through getDrawableByType. The size text is formatted by
        // CooperateKitUtil.getReadableFileSize from the attachment's size.
        ivAttachment.setImageDrawable(getDrawableByType(item.getItemType()));
        fileTitle.setText(item.getAttachment().getName());
        fileSize.setText(CooperateKitUtil.getReadableFileSize(item.getAttachment().getSize()));
    }

    /**
     * 附件条目点击监听
     */
    private void handleAttachmentClickListener(AttachmentAdapter.AttachmentViewHolder holder, AttachmentItem item) {
        // Views are looked up by id and skipped when the inflated layout lacks them, so one method
        // serves all three layouts. Each lambda captures this bind's item and reads
        // attachmentListener at click time, so a listener set after binding still receives taps.
        if (holder == null || holder.itemView == null || item == null) {
            return;
        }

        ImageView ivDownload = holder.itemView.findViewById(R.id.iv_download);
        ImageView ivDelete = holder.itemView.findViewById(R.id.iv_delete);

        if (ivDownload != null) {
            RxBindingUtils.setViewClicks(ivDownload, unit -> {
                if (attachmentListener != null) {
                    attachmentListener.onDownloadAttachment(item);
                }
            });
        }

        if (ivDelete != null) {
            RxBindingUtils.setViewClicks(ivDelete, unit -> {
                if (attachmentListener != null) {
                    attachmentListener.onDeleteAttachment(item);
                }
            });
        }

        // Image rows open a preview when the picture is tapped.
        if (item.getItemType() == AttachmentType.TYPE_IMAGE) {
            ImageView imageView = holder.itemView.findViewById(R.id.imageView);
            if (imageView != null) {
                RxBindingUtils.setViewClicks(imageView, unit -> {
                    if (attachmentListener != null) {
                        attachmentListener.onPreview(item);
                    }
                });
            }
        }

        // Audio rows get no preview tap; every other type previews when the whole
        // rl_file_attachment row is tapped.
        if (item.getItemType() != AttachmentType.TYPE_AUDIO && item.getItemType() != AttachmentType.TYPE_IMAGE) {
            RelativeLayout itemView = holder.itemView.findViewById(R.id.rl_file_attachment);
            if (itemView != null) {
                RxBindingUtils.setViewClicks(itemView, unit -> {
                    if (attachmentListener != null) {
                        attachmentListener.onPreview(item);
                    }
                });
            }
        }
    }

    public Drawable getDrawableByType(int fileType) {
        // coop_ic_position is the fallback for every type without its own case: audio, image,
        // video, unknown and any other value. For example, TYPE_PDF (8) gives coop_ic_pdf, while
        // TYPE_VIDEO (3) keeps the fallback.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_position);
        switch (fileType) {
            case AttachmentType.TYPE_TXT:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_txt);
                break;
            case AttachmentType.TYPE_WORD:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_word);
                break;
            case AttachmentType.TYPE_PPT:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_ppt);
                break;
            case AttachmentType.TYPE_XLS:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_excel);
                break;
            case AttachmentType.TYPE_PDF:
                drawable = ContextCompat.getDrawable(context, R.drawable.coop_ic_pdf);
                break;
            default:
        }
        return drawable;
    }

    public List<CustomRecordPlayView> getPlayingViewList() {
        return playViewList;
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        /**
         * This public field holds the same view as the itemView field of RecyclerView.ViewHolder,
         * which it hides.
         */
        public View itemView;
        /**
         * The view type fixed when the holder is created; it always matches the inflated layout.
         */
        private int type;

        public AttachmentViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            this.itemView = itemView;
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
