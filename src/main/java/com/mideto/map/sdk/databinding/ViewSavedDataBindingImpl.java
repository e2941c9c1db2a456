/*
 * A screen with a toolbar, two text views and a list is bound here, with an adapter and two
 * nullable switch flags. The constructor collects the views by id for the base class. Each setter
 * stores its value, sets one bit and asks for a rebind. executeBindings applies only the changed
 * parts: it attaches the adapter, adds a default layout manager when needed, and marks each text
 * view selected from its flag.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_saved_data: maps its views by their ids and shows its values in them.
 */
public class ViewSavedDataBindingImpl extends ViewSavedDataBinding {
    /**
     * The four ids fill slots 1 to 4 of the mapped array, with the root in slot 0, so 5 is passed
     * to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_view, 1);
        sViewsWithIds.put(R.id.text_one, 2);
        sViewsWithIds.put(R.id.text_two, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }
    /**
     * All bits start set, so the first pass attaches the adapter and sets both selection states.
     */
    private long mDirtyFlags = -1L;

    public ViewSavedDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ViewSavedDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
        ((View) bindings[0]).setTag(null);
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Values must go through the typed setters; this generic path accepts no variable.
        return false;
    }

    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            // The adapter uses bit 0x1, logSwitch uses 0x2 and planSwitch uses 0x4.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setLogSwitch(@Nullable java.lang.Boolean logSwitch) {
        this.logSwitch = logSwitch;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setPlanSwitch(@Nullable java.lang.Boolean planSwitch) {
        this.planSwitch = planSwitch;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes inside the adapter or the flags do not trigger a rebind; only the setters do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // The bits are read and cleared under one lock, so a setter that runs mid-pass leaves
            // its bit for the next pass.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        boolean logSwitchValue = safeUnbox(this.logSwitch);
        boolean planSwitchValue = safeUnbox(this.planSwitch);
        // A null adapter is passed through as is.
        if ((dirty & 0x1L) != 0) { recyclerView.setAdapter(adapterValue); }
        // A LinearLayoutManager built from the root's context is added only when an adapter is
        // present and no layout manager is set yet, so a manager set elsewhere is kept and
        // repeated adapter changes add no second one.
        if ((dirty & 0x1L) != 0) { if (this.adapter != null && recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
        // safeUnbox turns a null switch into false, so an unset switch leaves its text view
        // unselected.
        if ((dirty & 0x2L) != 0) { textOne.setSelected(logSwitchValue); }
        if ((dirty & 0x4L) != 0) { textTwo.setSelected(planSwitchValue); }
    }
}
