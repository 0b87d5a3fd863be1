/*
 * Holds global request codes for text editing: one for cropping an image, and an enum that pairs
 * each media action with its own code.
 */
package com.zalmevel.app.imkit.richText.utils;

/**
 * 设置text用的全局常量
 */
public abstract class Constants {

    public static final int CROP_IMAGE = 107;

    public enum MediaAction {
        PICK_PICTURE(101),
        CAPTURE_PICTURE(104);

        private int mRequestCode;

        MediaAction(int requestCode) {
            mRequestCode = requestCode;
        }

        public int requestCode() {
            return mRequestCode;
        }
    }
}
