/*
 * Abstract binding for a selectable search-result row. It has an icon, a check icon, a title text
 * and a subtitle text view, and three nullable variables: selected, item and count. A subclass
 * implements the three setters, and getSelected and getCount return the stored values unchanged.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.entity.SearchResultItem;

public abstract class ItemSearchCollectBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView checkIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * These m-prefixed fields start null and are written by the subclass setters.
     */
    protected Boolean mSelected;

    protected SearchResultItem mItem;

    protected Integer mCount;

    protected ItemSearchCollectBinding(Object o, View root, int localFieldCount, ImageView icon, ImageView checkIcon, TextView titleText, TextView subtitleText) {
        super(o, root, localFieldCount);
        this.icon = icon;
        this.checkIcon = checkIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setSelected(@Nullable Boolean selected);

    public abstract void setItem(@Nullable SearchResultItem item);

    public abstract void setCount(@Nullable Integer count);

    @androidx.annotation.Nullable
    public Boolean getSelected() {
        return mSelected;
    }

    @androidx.annotation.Nullable
    public Integer getCount() {
        return mCount;
    }
}
