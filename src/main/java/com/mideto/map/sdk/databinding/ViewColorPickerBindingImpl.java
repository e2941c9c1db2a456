/*
 * Binds the view_color_picker layout: a title, a search input, a primary and a secondary
 * RecyclerView, and a toolbar. Three setters feed it: setSearchVisible raises 0x1,
 * setPrimaryAdapter raises 0x2 and setSecondaryAdapter raises 0x4, and each requests a rebind.
 * executeBindings applies only the parts whose bits are set. For example, after
 * setSecondaryAdapter(null) the dirty value is 0x4, so the secondary list loses its adapter and is
 * hidden, while the primary list and search input stay as they were. The title check runs on every
 * pass that has any bit set.
 */
package com.mideto.map.sdk.databinding;

import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_color_picker: maps its views by their ids and shows its values in them.
 */
public class ViewColorPickerBindingImpl extends ViewColorPickerBinding {
    /**
     * The slot order must match the constructor: 1 TextView, 2 ClearEditTextView, 3 and 4
     * RecyclerView, 5 ToolbarView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.search_input, 2);
        sViewsWithIds.put(R.id.primary_list, 3);
        sViewsWithIds.put(R.id.secondary_list, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
    }
    private long mDirtyFlags = -1L;

    public ViewColorPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 6 is the root plus five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ViewColorPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.mideto.map.sdk.ui.view.common.ClearEditTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[5]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The all-ones mask makes the first pass apply both adapters and the search visibility,
        // and also run the title check.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setSearchVisible(@Nullable java.lang.Boolean searchVisible) {
        this.searchVisible = searchVisible;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setPrimaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter primaryAdapter) {
        // The adapter reference is stored as given; the RecyclerView receives it on the next pass.
        this.primaryAdapter = primaryAdapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setSecondaryAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter secondaryAdapter) {
        this.secondaryAdapter = secondaryAdapter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null searchVisible unboxes to false, so the search input starts GONE until true is
        // set.
        boolean searchVisibleValue = safeUnbox(this.searchVisible);
        androidx.recyclerview.widget.RecyclerView.Adapter primaryAdapterValue = this.primaryAdapter;
        androidx.recyclerview.widget.RecyclerView.Adapter secondaryAdapterValue = this.secondaryAdapter;
        // The adapter is set only when its own bit is raised, so re-setting the secondary adapter
        // does not reattach the primary one.
        if ((dirty & 0x2L) != 0) { primaryList.setAdapter(primaryAdapterValue); }
        if ((dirty & 0x4L) != 0) { secondaryList.setAdapter(secondaryAdapterValue); }
        if ((dirty & 0x1L) != 0) { searchInput.setVisibility((searchVisibleValue) ? View.VISIBLE : View.GONE); }
        // Visibility follows the adapter passed in: a non-null adapter shows the list and null
        // hides it. Because it shares bit 0x4 with the setAdapter line above, the two always
        // change together.
        if ((dirty & 0x4L) != 0) { secondaryList.setVisibility((secondaryAdapterValue != null) ? View.VISIBLE : View.GONE); }
        // The mask 0xffffffffffffffffL matches any dirty bit, so this runs on every pass. It
        // writes R.string.save only while the title is empty, so a title set elsewhere is never
        // overwritten.
        if ((dirty & 0xffffffffffffffffL) != 0) { if (titleView.getText().length() == 0) titleView.setText(com.mideto.map.sdk.R.string.save); }
    }
}
