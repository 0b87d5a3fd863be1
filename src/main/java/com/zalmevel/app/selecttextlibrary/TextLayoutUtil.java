package com.zalmevel.app.selecttextlibrary;

/** Colour helpers for the selection highlight. */
public class TextLayoutUtil {

    /** The colour with its alpha replaced by alpha (0..1) of full opacity. */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) | (baseColor & 0x00FFFFFF);
    }
}
