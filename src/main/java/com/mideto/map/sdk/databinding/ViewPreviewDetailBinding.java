/*
 * Gives typed access to the name, info and time text views and three frame layouts of the
 * view_preview_detail layout, and carries two bindable entities, a TrackEntity and a
 * WayPointEntity. The entities go in through abstract setters that the concrete binding
 * implements, and the getters return the stored fields, null until assigned. Instances come from
 * the two inflate methods.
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
 * The binding of layout view_preview_detail (PreviewDetailView): a saved track's or way point's name and figures, and its delete (frameOne), follow (frameTwo, tracks only) and edit (frameThree) buttons.
 */
public abstract class ViewPreviewDetailBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.TextView infoView;
    @NonNull
    public final android.widget.TextView timeView;
    /**
     * The three frames are plain FrameLayouts, so click handlers on them are attached by the code
     * holding the binding.
     */
    @NonNull
    public final android.widget.FrameLayout frameOne;
    @NonNull
    public final android.widget.FrameLayout frameTwo;
    @NonNull
    public final android.widget.FrameLayout frameThree;

    /**
     * The two entity values are independent: setting one does not clear the other in this class,
     * so a caller switching between a track and a way point should set the unused one to null
     * itself.
     */
    @Bindable
    protected com.mideto.map.sdk.db.entity.TrackEntity trackEntity;
    @Bindable
    protected com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity;

    /**
     * Passes the binding component, the root view and the count of observed fields to the
     * ViewDataBinding base, then copies the six views, in order, into the fields of the same name.
     */
    protected ViewPreviewDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView nameView, android.widget.TextView infoView, android.widget.TextView timeView, android.widget.FrameLayout frameOne, android.widget.FrameLayout frameTwo, android.widget.FrameLayout frameThree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView;
        this.infoView = infoView;
        this.timeView = timeView;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
    }

    /**
     * Abstract: the concrete binding implements both setters, and the entity's data reaches the
     * text views only through the layout's expressions.
     */
    public abstract void setTrackEntity(@Nullable com.mideto.map.sdk.db.entity.TrackEntity trackEntity);
    public abstract void setWayPointEntity(@Nullable com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity);

    @Nullable
    public com.mideto.map.sdk.db.entity.TrackEntity getTrackEntity() {
        return trackEntity;
    }
    @Nullable
    public com.mideto.map.sdk.db.entity.WayPointEntity getWayPointEntity() {
        return wayPointEntity;
    }

    /**
     * Inflates view_preview_detail with no parent and without attaching it; the caller must add
     * getRoot() to a container.
     */
    @NonNull
    public static ViewPreviewDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_preview_detail, null, false);
    }

    /**
     * With a non-null root, the root view's layout parameters come from it, and attachToRoot true
     * also adds the view; with root null, attachToRoot is ignored.
     */
    @NonNull
    public static ViewPreviewDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_preview_detail, root, attachToRoot);
    }
}
