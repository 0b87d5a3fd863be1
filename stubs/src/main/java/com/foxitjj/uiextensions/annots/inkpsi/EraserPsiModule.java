// Stand-in for the Foxit UI extensions' tool module com.foxitjj.uiextensions.annots.inkpsi.EraserPsiModule.
package com.foxitjj.uiextensions.annots.inkpsi;

import com.foxitjj.uiextensions.Module;
import com.foxitjj.uiextensions.annots.AbstractToolHandler;

/** The "Eraser PSI Module" tool: its drawing settings. */
public class EraserPsiModule extends AbstractToolHandler implements Module {

    @Override
    public String getName() {
        return "Eraser PSI Module";
    }
}
