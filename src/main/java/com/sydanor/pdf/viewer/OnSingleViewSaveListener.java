package com.sydanor.pdf.viewer;

/**
 * Asked on a tap in single-page mode whether there is something to save, and told to save it.
 */
public interface OnSingleViewSaveListener {
    boolean canSave();

    void onSingleViewSave();
}
