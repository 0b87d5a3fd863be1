// Stand-in for the Foxit UI extensions' tool module com.foxitjj.uiextensions.annots.ink.InkModule.
package com.foxitjj.uiextensions.annots.ink;

import com.foxitjj.uiextensions.Module;
import com.foxitjj.uiextensions.annots.AbstractToolHandler;

/** The "Ink Module" tool: its drawing settings. */
public class InkModule extends AbstractToolHandler implements Module {

    @Override
    public String getName() {
        return "Ink Module";
    }
}
