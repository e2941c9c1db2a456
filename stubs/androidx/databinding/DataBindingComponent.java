// Stand-in for the data-binding runtime's DataBindingComponent (androidx.databinding, not served):
// the generated bindings pass it along; this app declares no instance binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
