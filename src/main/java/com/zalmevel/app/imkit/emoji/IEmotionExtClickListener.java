package com.zalmevel.app.imkit.emoji;

import android.view.View;

/**
 * The emoji panel's "add sticker" and "sticker settings" buttons.
 */
public interface IEmotionExtClickListener {

    void onEmotionAddClick(View view);

    void onEmotionSettingClick(View view);
}
