/*
 * Abstract binding for a search-result row, with an icon, a title text and a subtitle text view,
 * and one nullable SearchResultItem variable. The subclass implements setItem, and getItem returns
 * the stored item unchanged.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.SearchResultItem;

public abstract class ItemSearchBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Nullable and starts null. The subclass setter writes it before requesting a rebind.
     */
    protected SearchResultItem item;

    protected ItemSearchBinding(Object o, View root, int localFieldCount, ImageView icon, TextView titleText, TextView subtitleText) {
        super(o, root, localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setItem(@Nullable SearchResultItem item);

    @androidx.annotation.Nullable
    public SearchResultItem getItem() {
        return item;
    }
}
