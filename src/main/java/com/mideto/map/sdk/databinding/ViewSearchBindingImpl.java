/*
 * Fills the view fields of ViewSearchBinding from the inflated view_search layout and pushes the
 * adapter, flag and count values into those views. Each setter stores its value, sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later reads and clears the bits under the
 * same lock and updates only the views whose bit was set. The flag chooses whether the list or the
 * pager is shown, and the count picks which of three views is marked selected.
 */
package com.mideto.map.sdk.databinding;

import android.widget.TextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.mideto.map.sdk.ui.view.common.ToolbarView;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_search: maps its views by their ids and shows its values in them.
 */
public class ViewSearchBindingImpl extends ViewSearchBinding {
    /**
     * Maps each view id to its slot in the array built by mapBindings, where slot 0 is the root.
     * The slot numbers must match the casts in the private constructor; for example, recycler_view
     * in slot 2 becomes recyclerView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pager, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.toolbar_view, 3);
        sViewsWithIds.put(R.id.text_one, 4);
        sViewsWithIds.put(R.id.text_two, 5);
        sViewsWithIds.put(R.id.text_three, 6);
        sViewsWithIds.put(R.id.view_one, 7);
        sViewsWithIds.put(R.id.view_two, 8);
        sViewsWithIds.put(R.id.view_three, 9);
    }
    /**
     * Bit 0x1 is the adapter, 0x2 the flag and 0x4 the count. Starting at -1, with every bit set,
     * makes the first pass apply every binding, including the toolbar step that runs only on a
     * full refresh.
     */
    private long mDirtyFlags = -1L;

    public ViewSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 10 slots: the root plus the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ViewSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
        );
        ((View) bindings[0]).setTag(null);
        // The root's layout tag is cleared just above, then setRootTag ties this binding to the
        // root view, and invalidateAll queues the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns false for every variable id, so values can be set only through the typed setters
     * below.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setFlag(@Nullable java.lang.Boolean flag) {
        this.flag = flag;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setCount(@Nullable java.lang.Integer count) {
        this.count = count;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    /**
     * No observable fields are tracked, since the local field count passed up is 0, so no change
     * is ever reported from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Applies the pending values to the views, touching only the groups whose dirty bit is set.
     */
    @Override
    protected void executeBindings() {
        long dirty;
        // Reads and clears the bits under the lock, so a setter that runs during this pass sets
        // its bit again and is applied on the next pass rather than lost.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        // safeUnbox turns a null flag into false, so with no flag set the list is hidden and the
        // pager shown.
        boolean flagValue = safeUnbox(this.flag);
        java.lang.Integer countValue = this.count;
        // The mask keeps every bit, so the outer test only checks that something changed. The
        // toolbar call runs only when dirty is exactly -1, which comes from construction or
        // invalidateAll and never from a single setter.
        if ((dirty & 0xffffffffffffffffL) != 0) { if (dirty == -1L) adapters.ToolbarBindingAdapter.setShowEditText(toolbarView, true); }
        if ((dirty & 0x1L) != 0) { recyclerView.setAdapter(adapterValue); }
        // A LinearLayoutManager built from the root's context is added only when an adapter is
        // present and the list has no manager yet. A manager set earlier is kept, and a null
        // adapter adds none.
        if ((dirty & 0x1L) != 0) { if (this.adapter != null && recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
        // A true flag shows the list and hides the pager; false or null does the reverse, so after
        // a flag change exactly one of the two is visible.
        if ((dirty & 0x2L) != 0) { recyclerView.setVisibility((flagValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x2L) != 0) { pager.setVisibility((!flagValue) ? View.VISIBLE : View.GONE); }
        // Null or 0 selects viewTwo, 1 selects viewThree and 2 selects viewOne. Any other value,
        // for example 3, leaves all three unselected. The null checks come first, so the Integer
        // is never unboxed while null.
        if ((dirty & 0x4L) != 0) { viewTwo.setSelected(this.count == null || this.count == 0); }
        if ((dirty & 0x4L) != 0) { viewThree.setSelected(this.count != null && this.count == 1); }
        if ((dirty & 0x4L) != 0) { viewOne.setSelected(this.count != null && this.count == 2); }
    }
}
