package com.zalmevel.app.businesskit.autoservice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.util.autoservice.ImService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * IM UI pieces the business kit gives the IM kit (registered in META-INF/services): the emoji
 * reply row of a message's pop-up menu, and the flag that lets the app come back from another
 * app without its start-up checks.
 */
public class ImServiceImp implements ImService {

    /** The most columns of the pop-up menu's grid (MessagePopupMenu). */
    private static final int MAX_COLUMNS = 6;

    /**
     * Fills layout with the reply emojis (EmojiManager.mEmojiReplyEntries) in rows as wide as the
     * menu grid above it (menuCount items up to 6, 6 when there are none). Collapsed, one row shows
     * with the expand arrow in its last cell; expanded, all emojis show, then the collapse arrow.
     * A tapped emoji goes to the listener as its EmojiManager.Entry in JSON.
     */
    @Override
    public void addPopMenuEmojiView(RoundLinearLayout layout, int menuCount, boolean expand, PopMenuEmojiViewClickListener listener) {
        Context context = layout.getContext();
        int columns = menuCount == 0 ? MAX_COLUMNS : Math.min(MAX_COLUMNS, menuCount);
        List<EmojiManager.Entry> entries = new ArrayList<>();
        for (EmojiManager.Entry entry : EmojiManager.mEmojiReplyEntries) {
            // The list holds null for a text the emoji XML did not load.
            if (entry != null) {
                entries.add(entry);
            }
        }
        int shown = expand ? entries.size() : Math.min(entries.size(), Math.max(1, columns - 1));
        int size = SizeUtils.dp2px(36);
        int padding = SizeUtils.dp2px(6);
        layout.removeAllViews();
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i <= shown; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(row);
            }
            ImageView cell = new ImageView(context);
            cell.setPadding(padding, padding, padding, padding);
            if (i < shown) {
                EmojiManager.Entry entry = entries.get(i);
                cell.setImageDrawable(EmojiManager.getDrawable(context, entry.text));
                cell.setOnClickListener(v -> listener.onEmojiClick(GsonUtil.toJson(entry)));
            } else {
                cell.setImageResource(expand ? R.drawable.et_arrow_up1 : R.drawable.et_arrow_down);
                cell.setOnClickListener(v -> {
                    listener.onExpandClick(!expand);
                    addPopMenuEmojiView(layout, menuCount, !expand, listener);
                });
            }
            row.addView(cell, new LinearLayout.LayoutParams(size, size));
        }
    }

    @Override
    public void setIgnoreChange(boolean ignore) {
        SecurityUtils.setIgnoreChange(ignore);
    }
}
