package com.sydanor.pdf.handwriting;

/**
 * The two Bezier control points computed around one stroke point.
 */
public class SPControlTimedPoints {
    public SPTimedPoint c1;
    public SPTimedPoint c2;

    public SPControlTimedPoints(SPTimedPoint c1, SPTimedPoint c2) {
        this.c1 = c1;
        this.c2 = c2;
    }
}
