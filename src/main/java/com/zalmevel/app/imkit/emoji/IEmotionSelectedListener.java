package com.zalmevel.app.imkit.emoji;

import com.zalmevel.app.imkit.model.ExpressionDatas;

/**
 * Picks in the emoji panel: an emoji key (or the "/SEND" key), or a sticker.
 */
public interface IEmotionSelectedListener {

    void onEmojiSelected(String key);

    void onStickerSelected(ExpressionDatas.ExpressionItem item);
}
