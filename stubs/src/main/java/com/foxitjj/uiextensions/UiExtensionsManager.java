// Stand-in for the Foxit UI extensions' manager (com.foxitjj.uiextensions.UiExtensionsManager).
package com.foxitjj.uiextensions;

import com.foxitjj.uiextensions.annots.ink.EraserModule;
import com.foxitjj.uiextensions.annots.ink.InkModule;
import com.foxitjj.uiextensions.annots.inkpsi.EraserPsiModule;
import com.foxitjj.uiextensions.annots.inkpsi.InkPsiModule;
import com.foxitjj.uiextensions.inksign.InkSignModule;
import com.foxitjj.uiextensions.modules.TTS_Module;
import com.foxitjj.uiextensions.textselect.TextSelectModule;

import java.util.LinkedHashMap;
import java.util.Map;

/** The viewer's tool modules by name. */
public class UiExtensionsManager {
    private final Map<String, Module> modules = new LinkedHashMap<>();

    public UiExtensionsManager() {
        for (Module m : new Module[]{new EraserModule(), new InkModule(), new TextSelectModule(),
                new InkPsiModule(), new EraserPsiModule(), new InkSignModule(), new TTS_Module()}) {
            modules.put(m.getName(), m);
        }
    }

    public Module getModuleByName(String name) {
        return modules.get(name);
    }
}
