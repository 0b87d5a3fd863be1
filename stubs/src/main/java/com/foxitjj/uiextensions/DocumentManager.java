// Stand-in for the Foxit UI extensions' document manager (com.foxitjj.uiextensions.DocumentManager).
package com.foxitjj.uiextensions;

import com.foxitjj.sdk.pdf.PDFPage;
import com.foxitjj.sdk.pdf.annots.Annot;

import java.util.ArrayList;
import java.util.List;

/** Holds the annotation event listeners and tells them of annotation changes. */
public class DocumentManager {
    /** Annotation events of the open document. */
    public interface AnnotEventListener {
        void onAnnotAdded(PDFPage page, Annot annot);

        void onAnnotWillDelete(PDFPage page, Annot annot);

        void onAnnotDeleted(PDFPage page);

        void onAnnotModified(PDFPage page, Annot annot);

        void onAnnotChanged(Annot oldAnnot, Annot newAnnot, boolean fromServer);
    }

    private static final DocumentManager INSTANCE = new DocumentManager();
    private final List<AnnotEventListener> listeners = new ArrayList<>();

    public static DocumentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerAnnotEventListener(AnnotEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterAnnotEventListener(AnnotEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only additions are passed on here; no method in this stub sends the other four annotation
     * events.
     */
    public synchronized void onAnnotAdded(PDFPage page, Annot annot) {
        for (AnnotEventListener l : new ArrayList<>(listeners)) {
            l.onAnnotAdded(page, annot);
        }
    }
}
