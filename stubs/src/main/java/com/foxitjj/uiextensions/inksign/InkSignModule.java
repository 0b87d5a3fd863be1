// Stand-in for the Foxit UI extensions' tool module com.foxitjj.uiextensions.inksign.InkSignModule.
package com.foxitjj.uiextensions.inksign;

import com.foxitjj.uiextensions.Module;
import com.foxitjj.uiextensions.annots.AbstractToolHandler;

/** The "InkSign Module" tool: its drawing settings. */
public class InkSignModule extends AbstractToolHandler implements Module {
    private boolean pressureEnable;

    public void setPressureEnable(boolean enable) {
        pressureEnable = enable;
    }

    /** Drops the strokes drawn so far. */
    public void clear() {
        // the stand-in viewer records no ink, so no strokes are kept to drop
    }

    @Override
    public String getName() {
        return "InkSign Module";
    }
}
