/*
 * Pairs a recorded stroke with the index of the page it belongs to, as a mutable holder that
 * checks neither value.
 */
package com.sydanor.pdf.handwriting;

public class SPStrokeInfo {
    private int pageIndex;
    private SPStrokeTimedPoint stroke;

    public SPStrokeInfo(int pageIndex, SPStrokeTimedPoint stroke) {
        this.pageIndex = pageIndex;
        this.stroke = stroke;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public SPStrokeTimedPoint getStroke() {
        return stroke;
    }

    public void setStroke(SPStrokeTimedPoint stroke) {
        this.stroke = stroke;
    }
}
