// Stand-in for the Foxit UI extensions' fragment presenter (com.foxitjj.uiextensions.UIFragmentPresenter).
package com.foxitjj.uiextensions;

import android.app.Activity;
import android.view.View;

import com.foxitjj.uiextensions.fragment.view.UIFragmentInter;
import com.foxitjj.uiextensions.inksign.InkSignModule;

import java.util.ArrayList;
import java.util.List;

/** Switches the viewer's tools and passes their state to the registered screens. */
public class UIFragmentPresenter {
    private final UiExtensionsManager manager;
    private final List<UIFragmentInter> inters = new ArrayList<>();
    private String activeTool;
    private boolean continueCreate;
    private int undoCount;
    private int redoCount;

    UIFragmentPresenter(UiExtensionsManager manager) {
        this.manager = manager;
    }

    public void registerUIFragmentInter(UIFragmentInter inter) {
        if (inter != null && !inters.contains(inter)) {
            inters.add(inter);
        }
    }

    public void unRegisterUIFragmentInter(UIFragmentInter inter) {
        inters.remove(inter);
    }

    /** Switches to handwritten signing with the InkSign tool. */
    public void inkSign(Activity activity, Params params) {
        activeTool = "InkSign Module";
        InkSignModule module = (InkSignModule) manager.getModuleByName(activeTool);
        for (UIFragmentInter i : new ArrayList<>(inters)) {
            i.inkSignDone(module.getColor());
        }
    }

    String getActiveTool() {
        return activeTool;
    }

    /**
     * No call here ever raises undoCount, so undo and redo change nothing and only report both as
     * disabled; this stub keeps no edit history.
     */
    public void undo() {
        if (undoCount > 0) {
            undoCount--;
            redoCount++;
        }
        notifyUndoRedo();
    }

    public void redo() {
        if (redoCount > 0) {
            redoCount--;
            undoCount++;
        }
        notifyUndoRedo();
    }

    private void notifyUndoRedo() {
        for (UIFragmentInter i : new ArrayList<>(inters)) {
            i.undoEnable(undoCount > 0);
            i.redoEnable(redoCount > 0);
        }
    }

    /** Shows the active tool's properties: its colour goes to the screens. */
    public void showPropertyView(View anchor) {
        Module m = activeTool == null ? null : manager.getModuleByName(activeTool);
        if (m instanceof com.foxitjj.uiextensions.annots.AbstractToolHandler) {
            int color = ((com.foxitjj.uiextensions.annots.AbstractToolHandler) m).getColor();
            for (UIFragmentInter i : new ArrayList<>(inters)) {
                i.onPropertyColorChange(color);
            }
        }
    }

    public void isContinueCreate(boolean continuous) {
        continueCreate = continuous;
    }

    /** Ends the active tool; the screens hear of it when one was active. */
    void endTool() {
        if (activeTool != null) {
            activeTool = null;
            for (UIFragmentInter i : new ArrayList<>(inters)) {
                i.onModelDeactivate(continueCreate);
            }
        }
    }

    void clearTool() {
        activeTool = null;
    }
}
