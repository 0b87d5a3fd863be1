// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

import android.app.Activity;

import androidx.core.util.Consumer;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Keeps the registered rules and split listeners. No window-extensions vendor library is present,
 * so embedding is reported unsupported and no activity is ever embedded, as on a device without it.
 */
public class SplitController {
    private static volatile SplitController instance;

    private final Set<EmbeddingRule> rules = new HashSet<>();
    private final Map<Consumer<List<SplitInfo>>, Executor> listeners = new LinkedHashMap<>();

    public static SplitController getInstance() {
        if (instance == null) {
            synchronized (SplitController.class) {
                if (instance == null) instance = new SplitController();
            }
        }
        return instance;
    }

    public boolean isSplitSupported() {
        return false;
    }

    public boolean isActivityEmbedded(Activity activity) {
        return false;
    }

    public synchronized void registerRule(EmbeddingRule rule) {
        if (rule != null) rules.add(rule);
    }

    public synchronized void unregisterRule(EmbeddingRule rule) {
        rules.remove(rule);
    }

    public synchronized void clearRegisteredRules() {
        rules.clear();
    }

    public synchronized Set<EmbeddingRule> getSplitRules() {
        return Collections.unmodifiableSet(new HashSet<>(rules));
    }

    /** With no split ever active, a new listener is told once that the split list is empty. */
    public synchronized void addSplitListener(Activity activity, Executor executor, Consumer<List<SplitInfo>> consumer) {
        listeners.put(consumer, executor);
        executor.execute(() -> consumer.accept(Collections.<SplitInfo>emptyList()));
    }

    public synchronized void removeSplitListener(Consumer<List<SplitInfo>> consumer) {
        listeners.remove(consumer);
    }
}
