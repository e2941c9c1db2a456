/*
 * Declares the three text views and the state slots (route item, collected flag and selected flag)
 * for a route row binding. Subclasses implement the three abstract setters, and each getter
 * returns the field as it was last stored.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.SearchRouteItem;

/**
 * Base for the route row binding; the three views are public so callers can reach them directly.
 */
public abstract class ItemSearchRouteBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView indexText;

    @NonNull
    public final android.widget.TextView timeText;

    @NonNull
    public final android.widget.TextView distanceText;

    /**
     * A nullable Boolean, so a getter can return null when the value has never been set.
     */
    protected Boolean mCollected;

    protected SearchRouteItem mItem;

    protected Boolean mSelected;

    protected ItemSearchRouteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tv_location_des
        , android.widget.TextView tv_location_adr
        , android.widget.TextView tv_detail_info
    ) {
        // The constructor's three views are stored in the three fields in the order they are
        // passed: first to indexText, second to timeText and third to distanceText.
        super(_bindingComponent, _root, _localFieldCount);
        indexText = tv_location_des;
        timeText = tv_location_adr;
        distanceText = tv_detail_info;
    }

    /**
     * Implementations are expected to store the item in mItem, which getRouteItem returns.
     */
    public abstract void setRouteItem(@Nullable SearchRouteItem item);

    /**
     * Implementations are expected to store the flag in mCollected, which getCollected returns.
     */
    public abstract void setCollected(@Nullable Boolean collected);

    /**
     * Implementations are expected to store the flag in mSelected, which getSelected returns.
     */
    public abstract void setSelected(@Nullable Boolean selected);

    @androidx.annotation.Nullable
    public SearchRouteItem getRouteItem() {
        return mItem;
    }

    @androidx.annotation.Nullable
    public Boolean getCollected() {
        return mCollected;
    }

    @androidx.annotation.Nullable
    public Boolean getSelected() {
        return mSelected;
    }
}
