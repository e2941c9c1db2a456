package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.db.entity.TrackEntity;

/**
 * Landscape counterpart of the saved track row, with the same five views and track variable.
 */
public abstract class ItemSavedTrackLandBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView distanceText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView dateText;

    protected TrackEntity track;

    protected ItemSavedTrackLandBinding(Object o, View root, int localFieldCount, ImageView icon, TextView titleText, TextView distanceText, TextView durationText, TextView dateText) {
        super(o, root, localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.distanceText = distanceText;
        this.durationText = durationText;
        this.dateText = dateText;
    }

    /**
     * Null is accepted; the generated subclass decides how an empty row is shown.
     */
    public abstract void setTrack(@Nullable TrackEntity track);
}
