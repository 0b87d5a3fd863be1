// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Splits the pairs its filters name. */
public class SplitPairRule extends SplitRule {
    private final Set<SplitPairFilter> filters;
    private final int finishPrimaryWithSecondary;
    private final int finishSecondaryWithPrimary;
    private final boolean clearTop;

    public SplitPairRule(Set<SplitPairFilter> filters, int finishPrimaryWithSecondary, int finishSecondaryWithPrimary,
                         boolean clearTop, int minWidth, int minSmallestWidth, float splitRatio, int layoutDirection) {
        super(minWidth, minSmallestWidth, splitRatio, layoutDirection);
        this.filters = Collections.unmodifiableSet(new HashSet<>(filters));
        this.finishPrimaryWithSecondary = finishPrimaryWithSecondary;
        this.finishSecondaryWithPrimary = finishSecondaryWithPrimary;
        this.clearTop = clearTop;
    }

    public Set<SplitPairFilter> getFilters() {
        return filters;
    }

    public int getFinishPrimaryWithSecondary() {
        return finishPrimaryWithSecondary;
    }

    public int getFinishSecondaryWithPrimary() {
        return finishSecondaryWithPrimary;
    }

    public boolean getClearTop() {
        return clearTop;
    }
}
