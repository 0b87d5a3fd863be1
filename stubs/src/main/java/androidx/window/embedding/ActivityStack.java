// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The activities of one pane, bottom first. */
public class ActivityStack {
    private final List<Activity> activities;
    private final boolean isEmpty;

    public ActivityStack(List<Activity> activities, boolean isEmpty) {
        this.activities = new ArrayList<>(activities);
        this.isEmpty = isEmpty;
    }

    /** The library's Kotlin-internal accessor, under its compiled name. */
    public List<Activity> getActivities$window_release() {
        return activities;
    }

    public boolean contains(Activity activity) {
        return activities.contains(activity);
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
