/*
 * Binds a single RecyclerView adapter onto the search screen. It maps the screen's eleven views
 * once, then pushes the adapter into the result list whenever it changes. setAdapter sets bit 0x1
 * and requests a rebind, while invalidateAll (called from the constructor) sets bit 0x2.
 * executeBindings clears the flags and applies the adapter when either bit is set.
 */
package net.fennora.carman.google.map.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.view.search.MirrorSearchGuideView;

import google.navigation.BindingVariables;

public class GoogleSearchViewBindingImpl extends GoogleSearchViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to bindings slots 2 to 10 for views that carry no binding expression. Slots 0
     * and 1 (the root and the result list) are found through binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_container, 2);
        sViewsWithIds.put(R.id.rl_mirror_follow_title, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.et_input, 5);
        sViewsWithIds.put(R.id.btn_image_right, 6);
        sViewsWithIds.put(R.id.v_drive, 7);
        sViewsWithIds.put(R.id.tv_search, 8);
        sViewsWithIds.put(R.id.view_animator_container, 9);
        sViewsWithIds.put(R.id.mirror_search_guide_view, 10);
    }
    // views
    private final ConstraintLayout mboundView0;

    public GoogleSearchViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the slot count, covering indexes 0 to 10 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private GoogleSearchViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass parameter order, not slot order; for example slot 6
        // becomes btnImageRight and slot 1 becomes rvResultList.
        super(bindingComponent, root, 0
                , (ImageView) bindings[6]
                , (ConstraintLayout) bindings[2]
                , (EditText) bindings[5]
                , (ImageView) bindings[4]
                , (MirrorSearchGuideView) bindings[10]
                , (RecyclerView) bindings[1]
                , (ConstraintLayout) bindings[3]
                , (TextView) bindings[8]
                , (View) bindings[7]
                , (ViewAnimator) bindings[9]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and the result list are tagged for binding, so only their tags need
        // clearing.
        this.rvResultList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replacing the flags with 0x2 is enough to force the adapter onto the list, since
            // executeBindings tests mask 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the adapter id is recognised; any other id returns false without changing state.
        if (BindingVariables.adapter == variableId) {
            setAdapter((RecyclerView.Adapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.adapter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecyclerView.Adapter adapter = mAdapter;
        // 0x3 means the adapter changed or a full rebind is pending. A null adapter is passed
        // straight to the list.
        if ((dirtyFlags & 0x3L) != 0) {
            this.rvResultList.setAdapter(adapter);
        }
    }
    // dirty flag bits: 0x1 adapter, 0x2 rebind everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
