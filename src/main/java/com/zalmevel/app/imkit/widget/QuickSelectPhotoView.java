/*
 * Shows up to 30 of the newest device images, by date added, in a horizontal list with a tick box
 * on each, above a bar with album and send buttons. Ticked paths are kept in selected in tick
 * order, and updateSend makes the send label and enabled state follow its size. The photos are
 * reloaded each time the view is attached, and onComplete clears the ticks. Listeners receive
 * copies of the selection.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo panel of the chat input: the latest photos in a row, each with a tick box; "album"
 * opens the gallery and "send" sends the ticked photos.
 */
public class QuickSelectPhotoView extends LinearLayout {

    /**
     * The query itself has no limit; the reading loop stops at this count.
     */
    private static final int MAX_PHOTOS = 30;

    public interface QuickSelectListener {
        void onPhotoClick(String path, View view);

        void onMediaSelect(List<String> paths);

        void onGalleryClick(List<String> paths);
    }

    private final List<String> photos = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private final TextView sendButton;
    private QuickSelectListener listener;

    public QuickSelectPhotoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Height 0 with weight 1 gives the photo row all the height left after the button bar.
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView album = new TextView(context);
        album.setText(LanguageUtil.getTextFromId("41835", "相册"));
        sendButton = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        album.setPadding(pad, pad, pad, pad);
        sendButton.setPadding(pad, pad, pad, pad);
        bar.addView(album);
        // An empty weighted spacer pushes the send button to the far end of the bar.
        bar.addView(new View(context), new LayoutParams(0, 1, 1));
        bar.addView(sendButton);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        album.setOnClickListener(v -> {
            if (listener != null) {
                // Fires even with nothing ticked, passing a copy of the ticks, which may then be
                // empty.
                listener.onGalleryClick(new ArrayList<>(selected));
            }
        });
        sendButton.setOnClickListener(v -> {
            // Nothing is sent while no photo is ticked, matching the disabled button.
            if (listener != null && !selected.isEmpty()) {
                listener.onMediaSelect(new ArrayList<>(selected));
            }
        });
        // Sets the initial label and disabled state; this must come after sendButton is assigned.
        updateSend();
    }

    public void setOnPhotoSelectListener(QuickSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloading on every attach picks up photos added while the panel was off screen.
        loadPhotos();
    }

    private void loadPhotos() {
        photos.clear();
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the row empty; the size check stops reading at 30 rows.
            while (cursor != null && cursor.moveToNext() && photos.size() < MAX_PHOTOS) {
                photos.add(cursor.getString(0));
            }
        } catch (Exception ignored) {
            // Without the read permission the row stays empty.
        }
        // Ticks on photos that dropped out of the newest 30 are removed, so send never includes a
        // photo the row no longer shows.
        selected.retainAll(photos);
        adapter.notifyDataSetChanged();
        updateSend();
    }

    /**
     * The send is done: the ticks are cleared.
     */
    public void onComplete() {
        selected.clear();
        adapter.notifyDataSetChanged();
        updateSend();
    }

    private void updateSend() {
        String send = LanguageUtil.getTextFromId("52238", "发送");
        // With three photos ticked the label gets "(3)" appended; with none it is the plain word
        // and the button is disabled.
        sendButton.setText(selected.isEmpty() ? send : send + "(" + selected.size() + ")");
        sendButton.setEnabled(!selected.isEmpty());
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            int size = (int) (110 * parent.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(parent.getContext());
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String path = photos.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            // The children are found by index, so the image must stay child 0 and the tick box
            // child 1, as added in onCreateViewHolder.
            CheckBox check = (CheckBox) cell.getChildAt(1);
            GlideApp.with(image).load(path).into(image);
            // The old listener is removed first. The holder may be recycled from another photo,
            // and setChecked would otherwise fire that listener and tick or untick the wrong path.
            check.setOnCheckedChangeListener(null);
            check.setChecked(selected.contains(path));
            check.setOnCheckedChangeListener((button, isChecked) -> {
                // The contains check keeps a path from being added twice.
                if (isChecked && !selected.contains(path)) {
                    selected.add(path);
                } else if (!isChecked) {
                    selected.remove(path);
                }
                updateSend();
            });
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPhotoClick(path, v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
