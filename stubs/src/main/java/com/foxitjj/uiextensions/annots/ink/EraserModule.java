// Stand-in for the Foxit UI extensions' tool module com.foxitjj.uiextensions.annots.ink.EraserModule.
package com.foxitjj.uiextensions.annots.ink;

import com.foxitjj.uiextensions.Module;
import com.foxitjj.uiextensions.annots.AbstractToolHandler;

/** The "Eraser Module" tool: its drawing settings. */
public class EraserModule extends AbstractToolHandler implements Module {
    private boolean clearLineModel;
    private float radius;

    public void setClearLineModel(boolean clearLine) {
        clearLineModel = clearLine;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public String getName() {
        return "Eraser Module";
    }
}
