package com.almetix.sdk.handwriting;

/**
 * One sampled pen point: position, pressure and action (0 down, 1 up, 2 move).
 */
public class KGHandwritingPoint {
    public float x;
    public float y;
    public float p;
    public float action;

    public KGHandwritingPoint(float x, float y, float p, int action) {
        this.x = x;
        this.y = y;
        this.p = p;
        this.action = action;
    }
}
