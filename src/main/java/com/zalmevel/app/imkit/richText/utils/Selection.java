/*
 * An immutable range that swaps its ends when given backwards, so Selection(8, 3) has start 3 and
 * end 8; isEmpty means a bare cursor.
 */
package com.zalmevel.app.imkit.richText.utils;

/**
 * A text range, start never after end.
 */
public class Selection {

    private final int start;
    private final int end;

    public Selection(int start, int end) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }

    public boolean isEmpty() {
        return start == end;
    }
}
