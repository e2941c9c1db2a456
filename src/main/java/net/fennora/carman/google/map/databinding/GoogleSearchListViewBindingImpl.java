/*
 * Binds three variables (a keyword, a show-clear flag and a RecyclerView adapter) onto a
 * search-result layout made of a button, an empty-state text and a result list. Each setter stores
 * its value, sets its own bit in mDirtyFlags under the object's lock, notifies property observers
 * and schedules a rebind. executeBindings later takes and clears those bits, then updates only the
 * views whose inputs changed. The constructor maps the views, then calls invalidateAll, so the
 * first pass updates every view.
 */
package net.fennora.carman.google.map.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import google.navigation.BindingVariables;

public class GoogleSearchListViewBindingImpl extends GoogleSearchListViewBinding {

    /**
     * Both tables are null: there are no included layouts, and no views are looked up by id alone,
     * so mapBindings finds all four views through their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout mboundView0;

    public GoogleSearchListViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 4 is the size of the bindings array; the private constructor reads slots 0 to 3 from
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private GoogleSearchListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are tracked (local field count 0), which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                , (Button) bindings[2]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[1]
        );
        // Clearing the binding tags once the views are mapped leaves each view's tag free for
        // other uses.
        this.actionButton.setTag(null);
        this.emptyText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.resultList.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. Every mask tested in executeBindings (0xa, 0x9, 0xc)
            // contains 0x8, so the next pass rewrites all views whatever their own bits are.
            mDirtyFlags = 0x8L;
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
        // Unknown ids leave the value unused and return false. A value of the wrong type for a
        // known id fails on the cast.
        if (BindingVariables.keyword == variableId) {
            setKeyword((String) variable);
        }
        else if (BindingVariables.showClear == variableId) {
            setShowClear((Boolean) variable);
        }
        else if (BindingVariables.adapter == variableId) {
            setAdapter((RecyclerView.Adapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setKeyword(String Keyword) {
        this.mKeyword = Keyword;
        synchronized(this) {
            // The bit is ORed in so bits still pending for other variables survive until the next
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.keyword);
        super.requestRebind();
    }
    @Override
    public void setShowClear(Boolean ShowClear) {
        this.mShowClear = ShowClear;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.showClear);
        super.requestRebind();
    }
    @Override
    public void setAdapter(RecyclerView.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
            // Flags are cleared inside the lock, so a setter running during this pass sets fresh
            // bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        String keyword = mKeyword;
        RecyclerView.Adapter adapter = mAdapter;
        Boolean showClear = mShowClear;
        int showClearViewVISIBLEViewGONE = 0;
        int adapterEmptyViewVISIBLEViewGONE = 0;

        // 0xa means showClear changed or a full rebind is pending. safeUnbox turns a null
        // showClear into false, so null hides the button (GONE).
        if ((dirtyFlags & 0xaL) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(showClear)
            boolean androidxDatabindingViewDataBindingSafeUnboxShowClear = ViewDataBinding.safeUnbox(showClear);
            if((dirtyFlags & 0xaL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowClear) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
// read androidx.databinding.ViewDataBinding.safeUnbox(showClear) ? View.VISIBLE : View.GONE
            showClearViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowClear) ? (View.VISIBLE) : (View.GONE));
        }
        // 0xc means the adapter changed or a full rebind is pending. For example, a null adapter
        // or one with 0 items makes emptyText VISIBLE, and an adapter with 3 items makes it GONE.
        if ((dirtyFlags & 0xcL) != 0) {
            // read adapter == null || adapter.getItemCount() == 0
            boolean adapterEmpty = adapter == null || adapter.getItemCount() == 0;
        if((dirtyFlags & 0xcL) != 0) {
            if(adapterEmpty) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
// read adapterEmpty ? View.VISIBLE : View.GONE
        adapterEmptyViewVISIBLEViewGONE = ((adapterEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.actionButton.setVisibility(showClearViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The keyword is shown as the empty-state text and is rebound only on keyword changes
            // or a full rebind (0x9).
            TextViewBindingAdapter.setText(this.emptyText, keyword);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.emptyText.setVisibility(adapterEmptyViewVISIBLEViewGONE);
            // The empty check uses the item count at bind time. Items later added to the same
            // adapter do not change emptyText's visibility until setAdapter or invalidateAll runs
            // again.
            this.resultList.setAdapter(adapter);
        }
    }
    // dirty flag bits: 0x1 keyword, 0x2 showClear, 0x4 adapter, 0x8 rebind everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
