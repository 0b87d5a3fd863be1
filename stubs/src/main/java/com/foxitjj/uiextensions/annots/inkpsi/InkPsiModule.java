// Stand-in for the Foxit UI extensions' tool module com.foxitjj.uiextensions.annots.inkpsi.InkPsiModule.
package com.foxitjj.uiextensions.annots.inkpsi;

import com.foxitjj.uiextensions.Module;
import com.foxitjj.uiextensions.annots.AbstractToolHandler;

/** The "Ink PSI Module" tool: its drawing settings. */
public class InkPsiModule extends AbstractToolHandler implements Module {

    @Override
    public String getName() {
        return "Ink PSI Module";
    }
}
