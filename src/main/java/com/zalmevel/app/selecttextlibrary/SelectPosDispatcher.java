/*
 * Sends one selection range to every registered listener that is still alive, through a shared
 * default instance. add wraps each listener in a weak reference, and dispatch walks the list in
 * registration order, dropping entries whose listener was collected and calling the rest.
 */
package com.zalmevel.app.selecttextlibrary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells registered spans the current selection range (start, end) so they can draw themselves
 * selected. Spans are held weakly.
 */
public class SelectPosDispatcher {

    public interface NofitySelectPop {
        void selectPosChange(int start, int end);
    }

    private static final SelectPosDispatcher DEFAULT = new SelectPosDispatcher();
    private final List<WeakReference<NofitySelectPop>> listeners = new ArrayList<>();

    public static SelectPosDispatcher getDefault() {
        return DEFAULT;
    }

    /**
     * The list has no duplicate check, so a listener added twice is called twice per dispatch.
     */
    public synchronized void add(NofitySelectPop listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void dispatch(int start, int end) {
        Iterator<WeakReference<NofitySelectPop>> it = listeners.iterator();
        while (it.hasNext()) {
            NofitySelectPop l = it.next().get();
            // A cleared reference means the listener was garbage collected; removing it through
            // the iterator keeps dead entries from piling up.
            if (l == null) {
                it.remove();
            } else {
                l.selectPosChange(start, end);
            }
        }
    }
}
