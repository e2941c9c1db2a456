/*
 * Shows or hides one button of a share-image panel from a single share flag. The setter stores the
 * flag, sets bit 0x1 in mDirtyFlags under the lock and requests a rebind; executeBindings takes
 * and clears the bits and applies the flag. The other four views are only looked up by id and
 * never written.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_share_image: maps its views by their ids and shows its values in them.
 */
public class ViewShareImageBindingImpl extends ViewShareImageBinding {
    /**
     * Slot 0 of the bindings array is the root, so these five ids fill slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.share_image, 1);
        sViewsWithIds.put(R.id.share_close, 2);
        sViewsWithIds.put(R.id.share_save, 3);
        sViewsWithIds.put(R.id.share_explore, 4);
        sViewsWithIds.put(R.id.share_btn, 5);
    }
    /**
     * Only bit 0x1 (share flag) is used; starting at -1L makes the first pass apply it.
     */
    private long mDirtyFlags = -1L;

    public ViewShareImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ViewShareImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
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
        // No id is accepted here, so the share flag is set only through setShareEnabled.
        return false;
    }

    @Override
    public void setShareEnabled(@Nullable java.lang.Boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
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
            // Taking and zeroing the bits in one locked step keeps a concurrent setShareEnabled
            // from being lost.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null flag unboxes to false, so the explore button starts hidden until true is set.
        boolean shareEnabledValue = safeUnbox(this.shareEnabled);
        if ((dirty & 0x1L) != 0) { shareExplore.setVisibility((shareEnabledValue) ? View.VISIBLE : View.GONE); }
    }
}
