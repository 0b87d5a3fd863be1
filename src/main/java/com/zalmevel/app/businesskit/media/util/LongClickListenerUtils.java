/*
 * Process-wide holder of one long-click listener. setListener replaces any earlier listener, and
 * notifyLongClick, called by SampleVideo on a long press, forwards to whichever is registered or
 * does nothing when none is.
 */
package com.zalmevel.app.businesskit.media.util;

/**
 * 视频播放页长按事件的转发：播放控件长按时通知当前注册的页面
 */
public class LongClickListenerUtils {

    private static final LongClickListenerUtils INSTANCE = new LongClickListenerUtils();

    private LongClickListener listener;

    private LongClickListenerUtils() {
    }

    public static LongClickListenerUtils getDefault() {
        return INSTANCE;
    }

    public void setListener(LongClickListener listener) {
        this.listener = listener;
    }

    /**
     * 播放控件长按时调用
     */
    public void notifyLongClick() {
        if (listener != null) {
            listener.longClickLisenering();
        }
    }

    public interface LongClickListener {
        void longClickLisenering();
    }
}
