// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

/** Common split settings: minimum parent width, minimum smallest width, ratio and direction. */
public class SplitRule extends EmbeddingRule {
    private final int minWidth;
    private final int minSmallestWidth;
    private final float splitRatio;
    private final int layoutDirection;

    SplitRule(int minWidth, int minSmallestWidth, float splitRatio, int layoutDirection) {
        this.minWidth = minWidth;
        this.minSmallestWidth = minSmallestWidth;
        this.splitRatio = splitRatio;
        this.layoutDirection = layoutDirection;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinSmallestWidth() {
        return minSmallestWidth;
    }

    public float getSplitRatio() {
        return splitRatio;
    }

    public int getLayoutDirection() {
        return layoutDirection;
    }
}
