package com.zalmevel.app.imkit.generator;

import android.graphics.Bitmap;

/**
 * Draws the default avatar of a person who has no picture.
 */
public interface PersonalAvatarGenerator {

    Bitmap generate(String name, int color);
}
