/*
 * Builds the chat input's emoji panel entirely in code: two stacked grids share the space above a
 * bar of tab, add, settings and send buttons, and only one grid is visible at a time. The emoji
 * grid is filled from EmojiManager when the panel is built and again when notifyEmojiRecentViews
 * is called. The sticker grid is refilled from the server each time its tab opens or the
 * collection changes. Emoji taps go through onEntryClick, which edits the attached editor, records
 * recent use and then tells the selection listener. The editor and both listeners may be set at
 * any time after construction, because every use of them checks for null first.
 */
package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Emoji panel of the chat input: recent emoji first, then all, in an 8-column grid, and a page of
 * the user's collected stickers (我的表情, from the server's sticker list), with "add" and "settings"
 * buttons for stickers and a send key. Picking an emoji types its key into the attached editor and
 * remembers it as recent; picking a sticker hands it to the listener to send.
 */
public class EmotionLayout extends LinearLayout {

    /**
     * Emoji cells per row; each cell's width is the grid width divided by this.
     */
    private static final int COLUMNS = 8;
    /**
     * Fewer, wider columns for stickers, whose cells are also taller (72dp against 44dp).
     */
    private static final int STICKER_COLUMNS = 4;
    /**
     * Passed to onEmojiSelected by the send button, so the listener can tell a send from a real
     * emoji key; it lacks the colons that emoji keys such as ":smile:" have.
     */
    public static final String KEY_SEND = "/SEND";

    /** The emoji page; also closes the preview bubble a long press opens. */
    public final PageAdapter mPage_adapter;
    /** The collected stickers' page. */
    public final StickerAdapter mSticker_adapter;
    /**
     * Both grids get zero height and weight 1, so whichever one is visible fills all the space
     * above the bar; the hidden one is GONE and takes no space.
     */
    private final RecyclerView emojiGrid;
    private final RecyclerView stickerGrid;
    private final View addButton;
    private final View settingButton;
    /**
     * Null until attachEditText is called; picks are still recorded as recent and reported without
     * it.
     */
    private EditText editText;
    private IEmotionSelectedListener selectedListener;
    private IEmotionExtClickListener extClickListener;

    public EmotionLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        emojiGrid = new RecyclerView(context);
        emojiGrid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        mPage_adapter = new PageAdapter();
        emojiGrid.setAdapter(mPage_adapter);
        addView(emojiGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        stickerGrid = new RecyclerView(context);
        stickerGrid.setLayoutManager(new GridLayoutManager(context, STICKER_COLUMNS));
        mSticker_adapter = new StickerAdapter();
        stickerGrid.setAdapter(mSticker_adapter);
        // The panel opens on the emoji page.
        stickerGrid.setVisibility(GONE);
        addView(stickerGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView emojiTab = barButton(context, LanguageUtil.getTextFromId("93675", "表情"));
        TextView stickerTab = barButton(context, LanguageUtil.getTextFromId("57070", "我的表情"));
        bar.addView(emojiTab);
        bar.addView(stickerTab);
        emojiTab.setOnClickListener(v -> showStickerPage(false));
        stickerTab.setOnClickListener(v -> showStickerPage(true));
        addButton = barButton(context, "+");
        settingButton = barButton(context, LanguageUtil.getTextFromId("40300", "设置"));
        TextView send = barButton(context, LanguageUtil.getTextFromId("52238", "发送"));
        bar.addView(addButton);
        bar.addView(settingButton);
        View space = new View(context);
        // A weight-1 spacer takes the free width, which pushes the send button to the right end of
        // the bar.
        bar.addView(space, new LayoutParams(0, 1, 1));
        bar.addView(send);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addButton.setOnClickListener(v -> {
            if (extClickListener != null) {
                extClickListener.onEmotionAddClick(v);
            }
        });
        settingButton.setOnClickListener(v -> {
            if (extClickListener != null) {
                extClickListener.onEmotionSettingClick(v);
            }
        });
        send.setOnClickListener(v -> {
            if (selectedListener != null) {
                selectedListener.onEmojiSelected(KEY_SEND);
            }
        });
        // Fill the emoji grid at once, so the panel is not empty the first time it is shown.
        notifyEmojiRecentViews();
    }

    private static TextView barButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        // 12dp in pixels; at density 2.0 this gives 24 px of horizontal padding and 12 px of
        // vertical padding.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        return button;
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setEmotionExtClickListener(IEmotionExtClickListener listener) {
        this.extClickListener = listener;
    }

    public void setEmotionAdd(boolean visible) {
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionSettingVisible(boolean visible) {
        settingButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reloads the grid with the current recent emoji.
     */
    public void notifyEmojiRecentViews() {
        // The adapter copies the returned list into its own list, so every call replaces the
        // grid's contents as a whole.
        mPage_adapter.setEntries(EmojiManager.initAllEntry(false));
    }

    /**
     * The user's sticker collection changed; the page is rebuilt.
     */
    public void notifyCollectExpressionPager() {
        // The preview bubble shows an entry from the old contents, so it is closed before the grid
        // reloads.
        mPage_adapter.dismissExpressionPopupWindow();
        notifyEmojiRecentViews();
        loadStickers();
    }

    /** Shows the collected stickers (loading them again) or the emoji. */
    private void showStickerPage(boolean stickers) {
        // Closes any preview bubble first, so it cannot stay floating over a grid that is being
        // hidden.
        mPage_adapter.dismissExpressionPopupWindow();
        emojiGrid.setVisibility(stickers ? GONE : VISIBLE);
        stickerGrid.setVisibility(stickers ? VISIBLE : GONE);
        if (stickers) {
            loadStickers();
        }
    }

    private void loadStickers() {
        // Asynchronous; each reply replaces the whole sticker list, so the last reply to arrive
        // decides what is shown.
        EmOkHttp.get().url(NewAPIConst.getMsgExpressionUrl).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                mSticker_adapter.setItems(StickerManager.parseExpressionDatas(response));
            }
        });
    }

    void onEntryClick(EmojiManager.Entry entry) {
        if (entry == null) {
            return;
        }
        if (editText != null) {
            Editable text = editText.getText();
            // A selection index of -1 (no selection) is clamped to 0, so the key is inserted at
            // the start.
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            // min and max put the ends in order, because a backward selection has start greater
            // than end; a selection from 8 to 3 replaces characters 3 to 8, and a caret at 5
            // inserts at 5.
            text.replace(Math.min(start, end), Math.max(start, end), entry.text);
        }
        // The grid is not reloaded here; the recent row changes only on the next
        // notifyEmojiRecentViews.
        EmojiManager.saveRecentUse(entry);
        if (selectedListener != null) {
            // The listener gets the key after it has already been typed into the editor.
            selectedListener.onEmojiSelected(entry.text);
        }
    }

    /**
     * Grid of emoji; a long press shows the emoji large in a bubble.
     */
    public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<EmojiManager.Entry> entries = new ArrayList<>();
        /**
         * At most one bubble exists; each long press replaces it.
         */
        private PopupWindow preview;

        void setEntries(List<EmojiManager.Entry> list) {
            entries.clear();
            if (list != null) {
                entries.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void dismissExpressionPopupWindow() {
            if (preview != null && preview.isShowing()) {
                preview.dismiss();
            }
            // Cleared even when it is not showing, so the next long press starts fresh.
            preview = null;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Fixed 44dp row height; the width comes from the 8-column grid.
            int size = (int) (44 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final EmojiManager.Entry entry = entries.get(position);
            ImageView image = (ImageView) holder.itemView;
            Drawable drawable = EmojiManager.getDrawable(image.getContext(), entry.text);
            image.setImageDrawable(drawable);
            image.setContentDescription(entry.text);
            image.setOnClickListener(v -> onEntryClick(entry));
            image.setOnLongClickListener(v -> {
                // Closes an earlier bubble so only one preview is on screen.
                dismissExpressionPopupWindow();
                ImageView big = new ImageView(v.getContext());
                big.setImageDrawable(EmojiManager.getDrawable(v.getContext(), entry.text));
                // A square bubble twice the cell's height; a 88 px cell gives a 176 px bubble.
                int size = v.getHeight() * 2;
                preview = new PopupWindow(big, size, size);
                preview.setOutsideTouchable(true);
                // showAsDropDown anchors below the cell, so a y offset of minus the cell height
                // minus the bubble size (-88 - 176 = -264) puts the bubble's bottom at the cell's
                // top; the x offset shifts it half a cell to the left.
                preview.showAsDropDown(v, -v.getWidth() / 2, -v.getHeight() - size);
                // Returning true consumes the long press, so the tap handler does not also pick
                // the emoji.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    /**
     * Grid of the collected stickers; a tap picks one to send.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ExpressionDatas.ExpressionItem> items = new ArrayList<>();

        void setItems(List<ExpressionDatas.ExpressionItem> list) {
            items.clear();
            // Replaces the whole list with the new reply's items.
            items.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Sticker cells are 72dp tall, larger than emoji cells.
            int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ExpressionDatas.ExpressionItem item = items.get(position);
            ImageView image = (ImageView) holder.itemView;
            image.setContentDescription(item.fileId);
            // A thumbnail loads only when a URL generator is set; otherwise nothing is loaded into
            // the cell.
            if (WeaverIMClient.getFileUrlGenerator() != null) {
                Glide.with(image).load(WeaverIMClient.getFileUrlGenerator()
                        .getImageThumbnailUrl(item.fileId, new HashMap<String, String>())).into(image);
            }
            image.setOnClickListener(v -> {
                if (selectedListener != null) {
                    // Stickers go straight to the listener; unlike emoji they are not typed into
                    // the editor or recorded as recent.
                    selectedListener.onStickerSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
