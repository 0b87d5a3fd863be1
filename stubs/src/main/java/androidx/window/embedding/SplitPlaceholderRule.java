// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Opens placeholderIntent next to a matching primary activity while no secondary one is open. */
public class SplitPlaceholderRule extends SplitRule {
    private final Set<ActivityFilter> filters;
    private final Intent placeholderIntent;
    private final boolean isSticky;
    private final int finishPrimaryWithPlaceholder;

    public SplitPlaceholderRule(Set<ActivityFilter> filters, Intent placeholderIntent, boolean isSticky,
                                int finishPrimaryWithPlaceholder, int minWidth, int minSmallestWidth,
                                float splitRatio, int layoutDirection) {
        super(minWidth, minSmallestWidth, splitRatio, layoutDirection);
        this.filters = Collections.unmodifiableSet(new HashSet<>(filters));
        this.placeholderIntent = placeholderIntent;
        this.isSticky = isSticky;
        this.finishPrimaryWithPlaceholder = finishPrimaryWithPlaceholder;
    }

    public Set<ActivityFilter> getFilters() {
        return filters;
    }

    public Intent getPlaceholderIntent() {
        return placeholderIntent;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public int getFinishPrimaryWithPlaceholder() {
        return finishPrimaryWithPlaceholder;
    }
}
