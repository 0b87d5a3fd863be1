// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

import android.content.ComponentName;

import java.util.Objects;

/** A primary/secondary activity pair that opens side by side. */
public class SplitPairFilter {
    private final ComponentName primaryActivityName;
    private final ComponentName secondaryActivityName;
    private final String secondaryActivityIntentAction;

    /**
     * The library rejects empty package or class names and misplaced wildcards when the filter is
     * built; this stub stores the names unchecked.
     */
    public SplitPairFilter(ComponentName primaryActivityName, ComponentName secondaryActivityName,
                           String secondaryActivityIntentAction) {
        this.primaryActivityName = primaryActivityName;
        this.secondaryActivityName = secondaryActivityName;
        this.secondaryActivityIntentAction = secondaryActivityIntentAction;
    }

    public ComponentName getPrimaryActivityName() {
        return primaryActivityName;
    }

    public ComponentName getSecondaryActivityName() {
        return secondaryActivityName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SplitPairFilter)) return false;
        SplitPairFilter other = (SplitPairFilter) o;
        return primaryActivityName.equals(other.primaryActivityName)
                && secondaryActivityName.equals(other.secondaryActivityName)
                && Objects.equals(secondaryActivityIntentAction, other.secondaryActivityIntentAction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primaryActivityName, secondaryActivityName, secondaryActivityIntentAction);
    }
}
