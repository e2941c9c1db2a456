package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.db.entity.WayPointEntity;

/**
 * Landscape counterpart of the saved way point row, with identical views and variable.
 */
public abstract class ItemSavedPointLandBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView coordText;

    protected WayPointEntity point;

    protected ItemSavedPointLandBinding(Object o, View root, int localFieldCount, ImageView icon, TextView nameText, TextView coordText) {
        super(o, root, localFieldCount);
        this.icon = icon;
        this.nameText = nameText;
        this.coordText = coordText;
    }

    /**
     * Null is accepted; the generated subclass decides how an empty row is shown.
     */
    public abstract void setPoint(@Nullable WayPointEntity point);
}
