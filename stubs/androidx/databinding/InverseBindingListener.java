// Stand-in for the data-binding runtime's InverseBindingListener (androidx.databinding, not served):
// told when a two-way bound view's value changes.
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
