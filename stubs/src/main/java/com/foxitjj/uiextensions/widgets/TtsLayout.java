// Stand-in for the Foxit UI extensions' read-aloud bar (com.foxitjj.uiextensions.widgets.TtsLayout).
package com.foxitjj.uiextensions.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.foxitjj.uiextensions.modules.TTS_Module;

/** The bar that controls read-aloud, bound to the module once it is switched on. */
public class TtsLayout extends LinearLayout {
    private TTS_Module module;

    public TtsLayout(Context context) {
        this(context, null);
    }

    public TtsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTTSModule(TTS_Module module) {
        this.module = module;
    }
}
