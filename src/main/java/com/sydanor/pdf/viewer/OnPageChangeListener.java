package com.sydanor.pdf.viewer;

/**
 * Told the current page (as its index in text) whenever it changes.
 */
public interface OnPageChangeListener {
    void onPageChange(String page);
}
