/*
 * Abstract binding for the layout item_saved_track. It holds an icon and four text views (title,
 * distance, duration and date), bound to one nullable TrackEntity variable. A subclass implements
 * setTrack, and getTrack returns the stored entity unchanged. Both inflate overloads delegate to
 * DataBindingUtil.inflate with this layout, either detached or under a given parent.
 */
package com.mideto.map.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.R;

/**
 * The binding of layout item_saved_track: its views and the values that it shows.
 */
public abstract class ItemSavedTrackBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView distanceText;
    @NonNull
    public final android.widget.TextView durationText;
    @NonNull
    public final android.widget.TextView dateText;

    /**
     * Bindable, so the processor gives it a variable id. It stays null until setTrack stores a
     * value.
     */
    @Bindable
    protected com.mideto.map.sdk.db.entity.TrackEntity track;

    protected ItemSavedTrackBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView icon, android.widget.TextView titleText, android.widget.TextView distanceText, android.widget.TextView durationText, android.widget.TextView dateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.distanceText = distanceText;
        this.durationText = durationText;
        this.dateText = dateText;
    }

    public abstract void setTrack(@Nullable com.mideto.map.sdk.db.entity.TrackEntity track);

    @Nullable
    public com.mideto.map.sdk.db.entity.TrackEntity getTrack() {
        return track;
    }

    @NonNull
    public static ItemSavedTrackBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and attachToRoot false, so the returned root view is detached.
        return DataBindingUtil.inflate(inflater, R.layout.item_saved_track, null, false);
    }

    @NonNull
    public static ItemSavedTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the root is added to root immediately or only takes its
        // layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_saved_track, root, attachToRoot);
    }
}
