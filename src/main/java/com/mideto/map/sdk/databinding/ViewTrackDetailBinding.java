/*
 * Holds five TextViews in final fields and a TrackEntity property for a track detail layout. The
 * protected constructor fixes the views, while the entity is written through the abstract
 * setTrackEntity and read through getTrackEntity. This class offers no static inflate method of
 * its own.
 */
package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ViewTrackDetailBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView textView1;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;
    @NonNull
    public final android.widget.TextView textView4;
    @NonNull
    public final android.widget.TextView textView5;

    /**
     * Unlike the view fields, this one is not final and starts as null. getTrackEntity returns
     * null until a track is set.
     */
    protected com.mideto.map.sdk.db.entity.TrackEntity trackEntity;

    public abstract void setTrackEntity(@Nullable com.mideto.map.sdk.db.entity.TrackEntity trackEntity);

    /**
     * The five TextViews share a type, so the argument order alone decides which field holds which
     * view.
     */
    protected ViewTrackDetailBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.TextView textView4, android.widget.TextView textView5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    @Nullable
    public com.mideto.map.sdk.db.entity.TrackEntity getTrackEntity() {
        return trackEntity;
    }
}
