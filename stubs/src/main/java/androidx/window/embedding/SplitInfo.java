// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

/** One current split: its two stacks and ratio. */
public class SplitInfo {
    private final ActivityStack primaryActivityStack;
    private final ActivityStack secondaryActivityStack;
    private final float splitRatio;

    public SplitInfo(ActivityStack primaryActivityStack, ActivityStack secondaryActivityStack, float splitRatio) {
        this.primaryActivityStack = primaryActivityStack;
        this.secondaryActivityStack = secondaryActivityStack;
        this.splitRatio = splitRatio;
    }

    public ActivityStack getPrimaryActivityStack() {
        return primaryActivityStack;
    }

    public ActivityStack getSecondaryActivityStack() {
        return secondaryActivityStack;
    }

    public float getSplitRatio() {
        return splitRatio;
    }
}
