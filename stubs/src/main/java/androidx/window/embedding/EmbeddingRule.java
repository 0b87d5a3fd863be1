// Stand-in for androidx.window (Jetpack WindowManager, 1.1.0-alpha embedding API); no served version has this API shape.
package androidx.window.embedding;

/** Base of the embedding rules that SplitController registers. */
public abstract class EmbeddingRule {
}
