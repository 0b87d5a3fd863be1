package com.sydanor.pdf.handwriting;

/**
 * A cubic Bezier segment of a handwriting stroke. update() copies the four points in, so the
 * caller may reuse its point objects.
 */
public class SPBezier {
    /** A copied curve point. */
    public static class CurvePoint extends SPTimedPoint {
        public CurvePoint() {
            super(0f, 0f, 0f, 0L, 0, 0);
        }

        void copy(SPTimedPoint src) {
            update(src.x, src.y, src.p, src.timestamp, src.a, src.tool);
            cvtX = src.cvtX;
            cvtY = src.cvtY;
        }
    }

    public CurvePoint startPoint;
    public CurvePoint control1;
    public CurvePoint control2;
    public CurvePoint endPoint;

    public SPBezier(SPTimedPoint startPoint, SPTimedPoint control1, SPTimedPoint control2, SPTimedPoint endPoint) {
        this.startPoint = new CurvePoint();
        this.control1 = new CurvePoint();
        this.control2 = new CurvePoint();
        this.endPoint = new CurvePoint();
        if (startPoint != null && control1 != null && control2 != null && endPoint != null) {
            update(startPoint, control1, control2, endPoint);
        }
    }

    public void update(SPTimedPoint startPoint, SPTimedPoint control1, SPTimedPoint control2, SPTimedPoint endPoint) {
        this.startPoint.copy(startPoint);
        this.control1.copy(control1);
        this.control2.copy(control2);
        this.endPoint.copy(endPoint);
    }

    /** Curve length, approximated by ten straight pieces. */
    public double length() {
        int steps = 10;
        double length = 0;
        double px = 0;
        double py = 0;
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            double cx = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            double cy = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
            if (i > 0) {
                double dx = cx - px;
                double dy = cy - py;
                length += Math.sqrt(dx * dx + dy * dy);
            }
            px = cx;
            py = cy;
        }
        return length;
    }

    /** One coordinate of the curve at t (0..1), from the start, the two controls and the end. */
    public double point(float t, float start, float c1, float c2, float end) {
        double u = 1 - t;
        return start * u * u * u
                + 3.0 * c1 * u * u * t
                + 3.0 * c2 * u * t * t
                + end * t * t * t;
    }
}
