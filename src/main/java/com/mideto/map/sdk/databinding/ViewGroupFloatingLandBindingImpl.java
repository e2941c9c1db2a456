/*
 * Fills the floating group panel layout from eleven typed values. Each setter stores its value in
 * the field inherited from ViewGroupFloatingLandBinding, ORs one bit into mDirtyFlags and requests
 * a rebind. executeBindings later takes and clears the flags, then pushes only the changed values
 * into the views. The twelve view references come from mapBindings and are handed to the
 * superclass once, in the constructor. mDirtyFlags is shared between the setters and the binding
 * pass, and it is only read or written under the object lock.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_group_floating_land: maps its views by their ids and shows its values in them.
 */
public class ViewGroupFloatingLandBindingImpl extends ViewGroupFloatingLandBinding {
    /**
     * Maps each view id in the layout to its slot in the array that mapBindings fills. Slot 0 is
     * the root, so the ids take slots 1 to 12 and the array size passed below is 13.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.header_layout, 2);
        sViewsWithIds.put(R.id.dest_name, 3);
        sViewsWithIds.put(R.id.title_view, 4);
        sViewsWithIds.put(R.id.vg_group_short_info, 5);
        sViewsWithIds.put(R.id.group_name, 6);
        sViewsWithIds.put(R.id.group_id, 7);
        sViewsWithIds.put(R.id.subtitle_view, 8);
        sViewsWithIds.put(R.id.radio_panel, 9);
        sViewsWithIds.put(R.id.frequency_view, 10);
        sViewsWithIds.put(R.id.color_code_view, 11);
        sViewsWithIds.put(R.id.item_list, 12);
    }
    /**
     * Holds one bit per variable, from 0x1 for expanded up to 0x400 for adapter. Starting at -1
     * sets all 64 bits, so the first executeBindings applies every value, including null and false
     * ones.
     */
    private long mDirtyFlags = -1L;

    public ViewGroupFloatingLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private ViewGroupFloatingLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers in sViewsWithIds. A change to that order, or to a view
        // type in the layout, has to be matched here or the cast fails with a ClassCastException.
        // The local field count is 0 because no observable field is tracked, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
        );
        ((View) bindings[0]).setTag(null);
        // After the root view's tag is cleared, this binding is tied to the root view, and
        // invalidateAll schedules the first full pass.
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
        // Returns false for every id, so values reach this binding only through the typed setters
        // below.
        return false;
    }

    @Override
    public void setExpanded(@Nullable java.lang.Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            // The field is written outside the lock, but the bit is set inside it. requestRebind
            // defers the work, so several setters called in a row are applied in one pass.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setIsSelected(@Nullable java.lang.Boolean isSelected) {
        this.isSelected = isSelected;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable java.lang.String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setName(@Nullable java.lang.String name) {
        this.name = name;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setIsEditable(@Nullable java.lang.Boolean isEditable) {
        this.isEditable = isEditable;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setDestination(@Nullable com.mideto.group.bean.GroupDestination destination) {
        this.destination = destination;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setIsVisible(@Nullable java.lang.Boolean isVisible) {
        this.isVisible = isVisible;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }
    @Override
    public void setNote(@Nullable java.lang.String note) {
        this.note = note;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        requestRebind();
    }
    @Override
    public void setIsChecked(@Nullable java.lang.Boolean isChecked) {
        this.isChecked = isChecked;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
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
            // Takes and clears the flags under the lock. A setter that runs after this point sets
            // its bit again, and that change is handled in the next pass rather than lost.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // safeUnbox turns a null Boolean into false. For example, setIsEditable(null) hides
        // headerLayout and setIsSelected(null) shows titleView.
        boolean expandedValue = safeUnbox(this.expanded);
        boolean isSelectedValue = safeUnbox(this.isSelected);
        java.lang.String subtitleValue = this.subtitle;
        java.lang.String nameValue = this.name;
        boolean isEditableValue = safeUnbox(this.isEditable);
        com.mideto.group.bean.GroupDestination destinationValue = this.destination;
        boolean isVisibleValue = safeUnbox(this.isVisible);
        java.lang.String noteValue = this.note;
        java.lang.String titleValue = this.title;
        boolean isCheckedValue = safeUnbox(this.isChecked);
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        // The subtitle string is shown in groupName, and the name string is shown in groupId.
        if ((dirty & 0x4L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(groupName, subtitleValue); }
        if ((dirty & 0x8L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(groupId, nameValue); }
        if ((dirty & 0x10L) != 0) { headerLayout.setVisibility((isEditableValue) ? View.VISIBLE : View.GONE); }
        // A null destination clears destName instead of throwing; otherwise its getName() result
        // is shown.
        if ((dirty & 0x20L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(destName, destinationValue != null ? destinationValue.getName() : null); }
        // titleView is visible only while isSelected is false. A value of true gives GONE, and
        // false or null gives VISIBLE.
        if ((dirty & 0x2L) != 0) { titleView.setVisibility((!isSelectedValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x40L) != 0) { radioPanel.setVisibility((isVisibleValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x80L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(frequencyView, noteValue); }
        if ((dirty & 0x100L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(colorCodeView, titleValue); }
        if ((dirty & 0x200L) != 0) { itemList.setVisibility((isCheckedValue) ? View.VISIBLE : View.GONE); }
        // subtitleView is disabled while expanded is true, and enabled for false or null.
        if ((dirty & 0x1L) != 0) { subtitleView.setEnabled(!expandedValue); }
        if ((dirty & 0x400L) != 0) { itemList.setAdapter(adapterValue); }
        // A LinearLayoutManager is added only when an adapter is set and itemList has no manager
        // yet, so a manager set elsewhere is kept. Setting a null adapter leaves any existing
        // manager in place.
        if ((dirty & 0x400L) != 0) { if (this.adapter != null && itemList.getLayoutManager() == null) itemList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getRoot().getContext())); }
    }
}
