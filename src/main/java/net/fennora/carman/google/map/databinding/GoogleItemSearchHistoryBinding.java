/*
 * Abstract binding holder for a search-history row: it keeps the icon, address, distance and name
 * views found in the inflated layout, plus the current place-info variable, whose setter an
 * implementing subclass provides to schedule a rebind.
 */
package net.fennora.carman.google.map.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import net.fennora.carman.google.map.enter.StoragePoiInfo;

public abstract class GoogleItemSearchHistoryBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView addressView;
    public final TextView distanceView;
    public final TextView nameView;
    /**
     * Last value passed to setPoiInfo and read by the binding pass; it may be null, which the pass
     * turns into empty texts and icon 0.
     */
    protected StoragePoiInfo mPoiInfo;

    public GoogleItemSearchHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              ImageView iconView, TextView addressView, TextView distanceView, TextView nameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.addressView = addressView;
        this.distanceView = distanceView;
        this.nameView = nameView;
    }

    public abstract void setPoiInfo(StoragePoiInfo poiInfo);

    public StoragePoiInfo getPoiInfo() {
        return mPoiInfo;
    }

}
