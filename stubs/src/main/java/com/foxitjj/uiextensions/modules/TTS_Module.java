// Stand-in for the Foxit UI extensions' read-aloud module (com.foxitjj.uiextensions.modules.TTS_Module).
package com.foxitjj.uiextensions.modules;

import com.foxitjj.uiextensions.Module;

/** Read-aloud of the document; speech is an engine this stand-in leaves out. */
public class TTS_Module implements Module {
    @Override
    public String getName() {
        return "TTS Module";
    }
}
