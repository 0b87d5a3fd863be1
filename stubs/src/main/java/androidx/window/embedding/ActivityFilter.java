// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

import android.app.Activity;
import android.content.ComponentName;

import java.util.Objects;

/** Matches an activity by component name and, optionally, by intent action. */
public class ActivityFilter {
    private final ComponentName componentName;
    private final String intentAction;

    public ActivityFilter(ComponentName componentName, String intentAction) {
        this.componentName = componentName;
        this.intentAction = intentAction;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public boolean matchesActivity(Activity activity) {
        return componentName.getClassName().equals(activity.getClass().getName());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActivityFilter)) return false;
        ActivityFilter other = (ActivityFilter) o;
        return componentName.equals(other.componentName) && Objects.equals(intentAction, other.intentAction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, intentAction);
    }
}
