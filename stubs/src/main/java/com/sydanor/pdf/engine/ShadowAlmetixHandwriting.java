// Stand-in (Robolectric shadow) for the native methods of com.almetix.sdk.handwriting.AlmetixHandwriting
// (the handwriting stroke library): strokes become filled outline paths sent to the line listener.
package com.sydanor.pdf.engine;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps each engine's pen width, compose flag, listener and the points of the stroke being drawn.
 * A paint sends each segment drawn since the last paint as one closed four-sided outline, pen
 * width wide (move-to, four straight cubic segments, close), between a prepare and a fill; in
 * compose mode as one OnCompose batch with the command ids the listeners switch on (0 prepare,
 * 1 move-to, 2 bezier, 3 close, 4 fill).
 */
@Implements(className = "com.almetix.sdk.handwriting.AlmetixHandwriting", isInAndroidSdk = false)
public class ShadowAlmetixHandwriting {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Engine> ENGINES = new HashMap<>();

    /** One engine's state. */
    static final class Engine {
        float penWidth = 1;
        boolean compose;
        Object listener;
        final List<float[]> points = new ArrayList<>();
        /** Index of the last point already sent as part of a painted outline. */
        int painted;
    }

    private static synchronized Engine engine(long h) {
        return ENGINES.get(h);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is the engine this class stands in for
    }

    @Implementation
    protected long kgCreateHandwriting() {
        synchronized (ShadowAlmetixHandwriting.class) {
            long h = NEXT.getAndIncrement();
            ENGINES.put(h, new Engine());
            return h;
        }
    }

    @Implementation
    protected void kgFreeHandwriting(long h) {
        synchronized (ShadowAlmetixHandwriting.class) {
            ENGINES.remove(h);
        }
    }

    @Implementation
    protected boolean kgGetCompose(long h) {
        Engine e = engine(h);
        return e != null && e.compose;
    }

    @Implementation
    protected void kgSetCompose(long h, boolean compose) {
        Engine e = engine(h);
        if (e != null) {
            e.compose = compose;
        }
    }

    @Implementation
    protected float kgGetPenWidth(long h) {
        Engine e = engine(h);
        return e == null ? 0f : e.penWidth;
    }

    @Implementation
    protected void kgSetPenWidth(long h, float width) {
        Engine e = engine(h);
        if (e != null) {
            e.penWidth = width;
        }
    }

    @Implementation
    protected void kgSetLineListener(long h,
            @ClassName("com.almetix.sdk.handwriting.AlmetixHandwriting$OnLineListener") Object listener) {
        Engine e = engine(h);
        if (e != null) {
            e.listener = listener;
        }
    }

    @Implementation
    protected void kgInvalidate(long h) {
        Engine e = engine(h);
        if (e != null) {
            e.points.clear();
        }
    }

    @Implementation
    protected void kgLineDown(long h, float x, float y, float z) {
        Engine e = engine(h);
        if (e == null) {
            return;
        }
        e.points.clear();
        e.points.add(new float[]{x, y, z});
        e.painted = 0;
        call(e, "OnStrokeBeginning", new Class<?>[0]);
    }

    @Implementation
    protected void kgLineMove(long h, float x, float y, float z, boolean paint) {
        Engine e = engine(h);
        if (e == null || e.points.isEmpty()) {
            return;
        }
        e.points.add(new float[]{x, y, z});
        if (paint) {
            paint(e);
        }
    }

    @Implementation
    protected void kgLineUp(long h, float x, float y, float z, boolean paint) {
        Engine e = engine(h);
        if (e == null || e.points.isEmpty()) {
            return;
        }
        e.points.add(new float[]{x, y, z});
        if (paint) {
            paint(e);
        }
        call(e, "OnStrokeEnd", new Class<?>[0]);
        e.points.clear();
    }

    /** The four corners of the outline around the segment a-b, pen width wide (a square dot when a equals b). */
    private static float[][] outline(Engine e, float[] a, float[] b) {
        float dx = b[0] - a[0];
        float dy = b[1] - a[1];
        float len = (float) Math.hypot(dx, dy);
        float half = Math.max(e.penWidth, 0.5f) / 2;
        float nx = len == 0 ? 0 : -dy / len * half;
        float ny = len == 0 ? half : dx / len * half;
        float ex = len == 0 ? half : 0;
        return new float[][]{
                {a[0] + nx - ex, a[1] + ny}, {b[0] + nx + ex, b[1] + ny},
                {b[0] - nx + ex, b[1] - ny}, {a[0] - nx - ex, a[1] - ny}};
    }

    /** Sends the outlines of the segments drawn since the last paint, then fills them. */
    private static void paint(Engine e) {
        List<float[][]> shapes = new ArrayList<>();
        int last = e.points.size() - 1;
        for (int i = e.painted; i < last; i++) {
            shapes.add(outline(e, e.points.get(i), e.points.get(i + 1)));
        }
        if (last == 0) {
            shapes.add(outline(e, e.points.get(0), e.points.get(0)));
        }
        e.painted = last;
        if (e.compose) {
            int n = 2 + shapes.size() * 6;
            int[] ids = new int[n];
            float[][] xy = new float[6][n];
            int k = 0;
            ids[k++] = 0;
            for (float[][] c : shapes) {
                ids[k] = 1;
                xy[0][k] = c[0][0];
                xy[1][k] = c[0][1];
                k++;
                for (int i = 0; i < 4; i++) {
                    float[] from = c[i];
                    float[] to = c[(i + 1) % 4];
                    ids[k] = 2;
                    xy[0][k] = from[0];
                    xy[1][k] = from[1];
                    xy[2][k] = to[0];
                    xy[3][k] = to[1];
                    xy[4][k] = to[0];
                    xy[5][k] = to[1];
                    k++;
                }
                ids[k++] = 3;
            }
            ids[k] = 4;
            call(e, "OnCompose", new Class<?>[]{int.class, int[].class, float[].class, float[].class,
                    float[].class, float[].class, float[].class, float[].class},
                    n, ids, xy[0], xy[1], xy[2], xy[3], xy[4], xy[5]);
            return;
        }
        call(e, "OnPreparePath", new Class<?>[0]);
        for (float[][] c : shapes) {
            call(e, "OnAddMoveTo", new Class<?>[]{float.class, float.class}, c[0][0], c[0][1]);
            for (int i = 0; i < 4; i++) {
                float[] from = c[i];
                float[] to = c[(i + 1) % 4];
                call(e, "OnAddBezierPath", new Class<?>[]{float.class, float.class, float.class, float.class,
                        float.class, float.class}, from[0], from[1], to[0], to[1], to[0], to[1]);
            }
            call(e, "OnClosePath", new Class<?>[0]);
        }
        call(e, "OnFillPath", new Class<?>[0]);
    }

    /** Calls the listener as the native library does, by method name. */
    private static void call(Engine e, String name, Class<?>[] types, Object... args) {
        if (e.listener == null) {
            return;
        }
        try {
            Method m = e.listener.getClass().getMethod(name, types);
            m.setAccessible(true);
            m.invoke(e.listener, args);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(name, ex);
        }
    }
}
