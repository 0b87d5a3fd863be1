package com.sydanor.pdf.core;

/**
 * A rectangle in PDF user space: lower-left (llx, lly) and upper-right (urx, ury) corners.
 */
public class SPRect {
    public float llx;
    public float lly;
    public float urx;
    public float ury;

    public SPRect() {
    }

    public SPRect(float llx, float lly, float urx, float ury) {
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
    }

    public float width() {
        return Math.abs(urx - llx);
    }

    public float height() {
        return Math.abs(ury - lly);
    }

    @Override
    public String toString() {
        return "SPRect(" + llx + ", " + lly + ", " + urx + ", " + ury + ")";
    }
}
