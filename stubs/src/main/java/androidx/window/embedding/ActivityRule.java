// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A rule for single activities; alwaysExpand opens them across the whole task window. */
public class ActivityRule extends EmbeddingRule {
    private final Set<ActivityFilter> filters;
    private final boolean alwaysExpand;

    public ActivityRule(Set<ActivityFilter> filters, boolean alwaysExpand) {
        this.filters = Collections.unmodifiableSet(new HashSet<>(filters));
        this.alwaysExpand = alwaysExpand;
    }

    public Set<ActivityFilter> getFilters() {
        return filters;
    }

    public boolean getAlwaysExpand() {
        return alwaysExpand;
    }
}
