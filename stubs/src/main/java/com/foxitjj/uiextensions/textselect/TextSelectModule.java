// Stand-in for the Foxit UI extensions' text selection module (com.foxitjj.uiextensions.textselect.TextSelectModule).
package com.foxitjj.uiextensions.textselect;

import com.foxitjj.uiextensions.Module;

/** Text selection: whether it is on and its touch tolerance. */
public class TextSelectModule implements Module {
    private boolean docContentSelectEnable;
    private int tolerance;

    public void setDocContentSelectEnable(boolean enable) {
        docContentSelectEnable = enable;
    }

    public void setTextSelectTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    @Override
    public String getName() {
        return "TextSelect Module";
    }
}
