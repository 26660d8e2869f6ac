// Stand-in for the data binding library (its runtime is not served): the per-app component
// interface, empty as this app defines no binding adapters of its own.
package androidx.databinding;

public interface DataBindingComponent {
}
