// Stand-in for the Foxit UI extensions' fragment callbacks (com.foxitjj.uiextensions.fragment.view.UIFragmentInter).
package com.foxitjj.uiextensions.fragment.view;

import com.foxitjj.uiextensions.modules.TTS_Module;

/** What the viewer fragment tells its screen: undo/redo state, tool switches and errors. */
public abstract class UIFragmentInter {
    public void undoEnable(boolean enable) {
    }

    public void redoEnable(boolean enable) {
    }

    public void onPropertyColorChange(int color) {
    }

    public void onModelDeactivate(boolean continuousCreate) {
    }

    public void switchTypeWriterModelDone(int color, boolean continuous, boolean supportFont) {
    }

    public void inkSignDone(int color) {
    }

    public void switchEraserModelDone() {
    }

    public void switchPencilModelDone(int color) {
    }

    public void switchTTSModelDone(TTS_Module module) {
    }

    public void switchInkPsiModelDone(int color) {
    }

    public void switchEraserPsiModelDone() {
    }

    public void onError(String reason) {
    }

    public void onError(int resId) {
    }

    public void onError(Exception e) {
    }
}
