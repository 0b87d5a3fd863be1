/*
 * Stand-in for androidx.databinding.DataBindingComponent (data binding runtime; no registry
 * serves it). Generated bindings pass it through; nothing here supplies adapters.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
