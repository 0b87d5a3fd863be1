/*
 * Holds the settings for one image preview in a single shared instance. Callers chain setters on
 * getInstance(), then start() launches ImagePreviewActivity with a bare intent. The activity reads
 * the images, index and options back through the getters, so this object is their only channel,
 * and a second preview's settings overwrite the first's. After reset(), every option is back at
 * its default and the context and list are dropped, so each preview must set everything it needs
 * again. The long-press listener can be given in two forms, and one is adapted to the other.
 */
package com.zalmevel.app.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.view.ImagePreviewActivity;
import com.zalmevel.app.imagepreview.view.listener.OnBigImageLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder of the image preview: the caller sets the images, the start index and the options,
 * then {@link #start()} opens {@link ImagePreviewActivity}, which reads them back from here.
 * Options reset to their defaults after each start, except the folder name.
 */
public class ImagePreview {

    /** Long-press menu actions chosen in the preview (0 forward, 1 save, 2 locate, 4 share). */
    public abstract static class OnLongClickListener {
        /**
         * Receives the activity showing the preview, the position of the pressed image and the
         * chosen action code.
         */
        public abstract void onLongClickActon(Activity activity, int position, int action);
    }

    /**
     * The one instance every getInstance() call returns; its fields are the state the preview
     * activity reads.
     */
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    /**
     * Never null: both the setter and reset() replace null with a new empty list, which start()
     * relies on when it calls isEmpty().
     */
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private int errorPlaceHolder;
    private boolean enableDragClose;
    private boolean enableUpDragClose;
    private boolean showCloseButton;
    /**
     * showDownButton and showTargetToChat default to true and the other options to false or 0;
     * reset() restores these same values.
     */
    private boolean showDownButton = true;
    private boolean showGridButton;
    private boolean showLongDialog;
    private boolean showTargetToChat = true;
    private OnLongClickListener onLongClickListener;
    /**
     * Final, so reset() never touches it. It is the standard Pictures directory name, not a full
     * path.
     */
    private final String folderName = Environment.DIRECTORY_PICTURES;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        // A given list is kept as it is, not copied, so later changes by the caller show in the
        // preview.
        this.imageInfoList = imageInfoList == null ? new ArrayList<ImageInfo>() : imageInfoList;
        return this;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public int getErrorPlaceHolder() {
        return errorPlaceHolder;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public boolean isEnableDragClose() {
        return enableDragClose;
    }

    public ImagePreview setEnableUpDragClose(boolean enableUpDragClose) {
        this.enableUpDragClose = enableUpDragClose;
        return this;
    }

    public boolean isEnableUpDragClose() {
        return enableUpDragClose;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public boolean isShowDownButton() {
        return showDownButton;
    }

    public ImagePreview setShowGridButton(boolean showGridButton) {
        this.showGridButton = showGridButton;
        return this;
    }

    public boolean isShowGridButton() {
        return showGridButton;
    }

    public ImagePreview setShowLongDialog(boolean showLongDialog, OnLongClickListener listener) {
        this.showLongDialog = showLongDialog;
        this.onLongClickListener = listener;
        return this;
    }

    /** The long-press menu reporting to a dialog-item listener instead. */
    public ImagePreview setShowLongDialog(boolean showLongDialog, OnBigImageLongClickListener.onDialogItemClick listener) {
        // Wraps the dialog-item listener in an OnLongClickListener that forwards each action
        // unchanged. A null listener is stored as null rather than wrapped.
        return setShowLongDialog(showLongDialog, listener == null ? null : new OnLongClickListener() {
            @Override
            public void onLongClickActon(Activity activity, int position, int action) {
                listener.onDialogMenuItemClick(activity, position, action);
            }
        });
    }

    public boolean isShowLongDialog() {
        return showLongDialog;
    }

    public OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    /** Whether the long-press menu offers "locate in chat". */
    public void setShowTargetToChat(boolean showTargetToChat) {
        this.showTargetToChat = showTargetToChat;
    }

    public boolean isShowTargetToChat() {
        return showTargetToChat;
    }

    /** The folder (under external storage) that saved images go to. */
    public String getFolderName() {
        return folderName;
    }

    /** Opens the preview; nothing happens without a context or images. */
    public void start() {
        // Returns quietly without a context or with an empty list, and keeps the settings for a
        // later start().
        if (context == null || imageInfoList.isEmpty()) return;
        // An out-of-range index falls back to the first image: with 3 images, an index of 5 or -1
        // becomes 0.
        if (index < 0 || index >= imageInfoList.size()) index = 0;
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Called by the preview when it closes: drops the context and restores the defaults. */
    public void reset() {
        // Clearing the context keeps the shared instance from holding the caller's activity after
        // the preview closes.
        context = null;
        imageInfoList = new ArrayList<>();
        index = 0;
        errorPlaceHolder = 0;
        enableDragClose = false;
        enableUpDragClose = false;
        showCloseButton = false;
        showDownButton = true;
        showGridButton = false;
        showLongDialog = false;
        showTargetToChat = true;
        // The listener is cleared too, so a later preview never reports to an earlier caller.
        onLongClickListener = null;
    }
}
