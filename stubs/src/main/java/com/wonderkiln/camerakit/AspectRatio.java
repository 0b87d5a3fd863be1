// Stand-in for CameraKit (com.wonderkiln.camerakit), which no registry serves.
package com.wonderkiln.camerakit;

/** A width:height ratio kept in lowest terms, so 1920x1080 equals 16:9. Ordered by its value. */
public class AspectRatio implements Comparable<AspectRatio> {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        // Both sides zero give a gcd of 0, and the stub then keeps 0:0, while CameraKit's of
        // divides by the gcd and throws ArithmeticException.
        if (gcd == 0) return new AspectRatio(x, y);
        return new AspectRatio(x / gcd, y / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return Math.abs(a);
    }

    public boolean matches(Size size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        return gcd != 0 && x == size.getWidth() / gcd && y == size.getHeight() / gcd;
    }

    public float toFloat() {
        return (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AspectRatio)) return false;
        AspectRatio r = (AspectRatio) o;
        return x == r.x && y == r.y;
    }

    @Override
    public int hashCode() {
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    @Override
    public int compareTo(AspectRatio another) {
        if (equals(another)) return 0;
        return toFloat() - another.toFloat() > 0 ? 1 : -1;
    }
}
