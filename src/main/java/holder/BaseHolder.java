package holder;

/**
 * Base of the objects that hold a screen for its listeners and adapters.
 */
public abstract class BaseHolder {
}
