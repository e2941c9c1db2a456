/*
 * Binding for the search-history row layout, including its icon. The constructor maps the layout's
 * five views, clears their tags and calls invalidateAll to schedule a first pass. Setting the
 * place info marks a dirty bit and requests a rebind. executeBindings then takes and clears the
 * dirty bits under the lock and writes the icon resource, name, address and formatted distance
 * into the row's views.
 */
package net.fennora.carman.google.map.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import imagebinding.ImageBindingAdapter;

import app.location.MapTextUtils;

import net.fennora.carman.google.map.enter.StoragePoiInfo;

import google.navigation.BindingVariables;

public class GoogleItemSearchHistoryBindingImpl extends GoogleItemSearchHistoryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No view is located by id alone; all five views, the icon included, are tagged views the
        // binding can write to.
        sViewsWithIds = null;
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 means the place info changed and bit 2 means a full invalidate, and mask 3 covers
     * both. The value starts with all bits set, and the constructor's invalidateAll then narrows
     * it to 2.
     */
    private long mDirtyFlags = -1L;


    public GoogleItemSearchHistoryBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 5, sIncludes, sViewsWithIds));

    }

    private GoogleItemSearchHistoryBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        // Slot order is icon 1, name 2, distance 3 and address 4; index 0 is the root layout.
        super(dataBindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[4], (TextView) bindings[3],(TextView) bindings[2]);
        this.iconView.setTag((Object)null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.addressView.setTag((Object)null);
        this.distanceView.setTag((Object)null);
        this.nameView.setTag((Object)null);
        this.setRootTag(root);
        // Leaves bit 2 pending, so the first pass sets every view even without a setPoiInfo call.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the place-info variable id is accepted; other ids return false, and a value of
        // another type throws ClassCastException at the cast.
        if (BindingVariables.poiInfo == variableId) {
            this.setPoiInfo((StoragePoiInfo) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setPoiInfo(StoragePoiInfo poiInfo) {
        // The field is written before the dirty bit is set, so a pass triggered by that bit reads
        // the new value.
        this.mPoiInfo = poiInfo;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BindingVariables.poiInfo);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing under the lock means a setter call made during this pass is
            // kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        StoragePoiInfo poiInfo = this.mPoiInfo;

        String name = null;
        int icon = 0;
        String distanceCompute =null;
        String address = null;
        int addressVisibility = 0;


        long flag3 = dirtyFlags & 3L;
        int distanceVal = 0;
        boolean distanceVisiable = false;
        if (flag3 != 0L) {
            boolean visiable = false;
            // With null place info the name and address stay null, the distance stays 0 and the
            // icon id stays 0.
            if (poiInfo != null) {
                address = poiInfo.getAddress();
                name = poiInfo.getName();
                distanceVal = poiInfo.getDistance();
                icon = poiInfo.getIconResId();
            }

            // True means the address is null or empty, and it selects the hidden address branch;
            // otherwise the visibility stays 0, which is View.VISIBLE.
            visiable = TextUtils.isEmpty(address);
            distanceVisiable = distanceVal > 0;
            if (flag3 != 0L) {
                if (visiable) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                // Bit 8 marks a positive distance and decides below whether formatting runs; bits
                // 4, 16 and 32 only record the other branches.
                if (distanceVisiable) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            if (visiable) {
                addressVisibility = View.GONE;
            }
        }

        if ((dirtyFlags & 8L) != 0L) {
            // Example: a distance of 0 skips this step, leaving distanceCompute null, so the
            // distance text is set to the empty string.
            distanceCompute = MapTextUtils.formatDistance(distanceVal);
        }

        long dirtyFlag3 = dirtyFlags & 3L;
        if (dirtyFlag3 != 0L) {
            String distance = distanceVisiable?distanceCompute:"";
            // The icon is set on every pass where bit 1 or bit 2 was dirty, using 0 when there is
            // no place info; the result of 0 depends on the image binding adapter.
            ImageBindingAdapter.setImageResource(this.iconView,icon);
            TextViewBindingAdapter.setText(this.addressView, address);
            this.addressView.setVisibility(addressVisibility);
            TextViewBindingAdapter.setText(this.distanceView, distance);
            TextViewBindingAdapter.setText(this.nameView, name);
        }
    }


}
