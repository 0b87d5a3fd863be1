package com.sydanor.pdf.viewer;

/**
 * Told when the pages of a newly loaded document are laid out.
 */
public interface OnPageLoadFinishListener {
    void onPageLoadFinish();
}
