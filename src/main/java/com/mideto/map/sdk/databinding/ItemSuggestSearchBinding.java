/*
 * Declares the icon and the two texts of the search-suggestion row, together with the
 * SearchSuggestItem they show. A concrete subclass supplies setItem and the binding logic.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.SearchSuggestItem;

public abstract class ItemSuggestSearchBinding extends ViewDataBinding {
    public final TextView detailText;
    public final ImageView icon;
    public final TextView nameText;

    /**
     * Set through setItem and read back through getItem; it may be null.
     */
    protected SearchSuggestItem mItem;

    /**
     * The views arrive already located by the subclass constructor, in the order icon, detail
     * text, name text.
     */
    protected ItemSuggestSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon,
                                       TextView detailText, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.detailText = detailText;
        this.nameText = nameText;
    }

    public abstract void setItem(SearchSuggestItem Item);

    @androidx.annotation.Nullable
    public SearchSuggestItem getItem() {
        return mItem;
    }
}
