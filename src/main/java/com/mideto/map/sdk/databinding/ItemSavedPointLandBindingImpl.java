/*
 * Binds a WayPointEntity to the item_saved_point_land layout in the same way as the portrait item
 * binding. The root view is scanned into four slots: the root, an ImageView, a name TextView and a
 * coordinate TextView. setPoint is the only input; it stores the entity, raises bit 0x1 and
 * requests a rebind. executeBindings consumes the flags and refreshes the name and coordinate
 * texts from the stored point.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout item_saved_point_land: maps its views by their ids and shows its values in them.
 */
public class ItemSavedPointLandBindingImpl extends ItemSavedPointLandBinding {
    /**
     * The ids are listed in the order of the casts in the private constructor; changing a number
     * here means changing that cast too.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.name_text, 2);
        sViewsWithIds.put(R.id.coord_text, 3);
    }
    private long mDirtyFlags = -1L;

    public ItemSavedPointLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length of 4 covers slot 0 for the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemSavedPointLandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The -1 mask marks every value dirty, so the first frame binds both texts even before
        // setPoint runs.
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
    public void setPoint(@Nullable com.mideto.map.sdk.db.entity.WayPointEntity point) {
        // The field is written before the lock is taken, and executeBindings reads it after the
        // flags are cleared, so the newest point is always the one displayed.
        this.point = point;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
        com.mideto.map.sdk.db.entity.WayPointEntity pointValue = this.point;
        // Both text lines test the same bit, so one setPoint call refreshes name and coordinates
        // together; a null point empties them.
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(nameText, pointValue != null ? pointValue.getName() : null); }
        // Uses "%.5f, %.5f" under Locale.ROOT, which rounds each coordinate to five decimals and
        // always uses a dot: 1.000004 and 2.0 give "1.00000, 2.00000".
        if ((dirty & 0x1L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(coordText, pointValue != null ? String.format(java.util.Locale.ROOT, "%.5f, %.5f", pointValue.getPoint().latitude(), pointValue.getPoint().longitude()) : null); }
    }
}
