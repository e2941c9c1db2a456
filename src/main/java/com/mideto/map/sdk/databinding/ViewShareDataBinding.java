/*
 * Holds the share-data layout's input views together with the track or way point being shared and
 * two Boolean flags. Either inflate method asks DataBindingUtil for view_share_data and returns it
 * typed as this binding. The constructor keeps each child view in a final field, while the
 * entities and flags are set through abstract setters and read back through getters.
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
 * The binding of layout view_share_data (ShareDataView): the shared track or way point, its description, the agreement and the submit button.
 */
public abstract class ViewShareDataBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleView;
    /**
     * No property in this class holds the typed description, so read the text straight from this
     * view.
     */
    @NonNull
    public final android.widget.EditText edtDescription;
    @NonNull
    public final android.widget.LinearLayout agreePanel;
    /**
     * Its checked state is likewise not stored in any property here and has to be read from the
     * CheckBox itself.
     */
    @NonNull
    public final android.widget.CheckBox agreeCheck;
    @NonNull
    public final android.widget.TextView agreeLink;
    @NonNull
    public final android.widget.Button btnSubmit;

    /**
     * The track and the way point are separate nullable properties. Nothing here stops both, or
     * neither, from being set, so code that reads them must handle each case.
     */
    @Bindable
    protected com.mideto.map.sdk.db.entity.TrackEntity trackEntity;
    @Bindable
    protected com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity;
    /**
     * These flags are boxed Booleans that stay null until set. Unboxing a null one as a plain
     * boolean throws NullPointerException.
     */
    @Bindable
    protected java.lang.Boolean mapReady;
    @Bindable
    protected java.lang.Boolean shareEnabled;

    /**
     * Six views arrive in a fixed order, and the argument order alone decides which field holds
     * which view.
     */
    protected ViewShareDataBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView titleView, android.widget.EditText edtDescription, android.widget.LinearLayout agreePanel, android.widget.CheckBox agreeCheck, android.widget.TextView agreeLink, android.widget.Button btnSubmit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.edtDescription = edtDescription;
        this.agreePanel = agreePanel;
        this.agreeCheck = agreeCheck;
        this.agreeLink = agreeLink;
        this.btnSubmit = btnSubmit;
    }

    public abstract void setTrackEntity(@Nullable com.mideto.map.sdk.db.entity.TrackEntity trackEntity);
    public abstract void setWayPointEntity(@Nullable com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity);
    public abstract void setMapReady(@Nullable java.lang.Boolean mapReady);
    public abstract void setShareEnabled(@Nullable java.lang.Boolean shareEnabled);

    @Nullable
    public com.mideto.map.sdk.db.entity.TrackEntity getTrackEntity() {
        return trackEntity;
    }
    @Nullable
    public com.mideto.map.sdk.db.entity.WayPointEntity getWayPointEntity() {
        return wayPointEntity;
    }
    @Nullable
    public java.lang.Boolean getMapReady() {
        return mapReady;
    }
    @Nullable
    public java.lang.Boolean getShareEnabled() {
        return shareEnabled;
    }

    /**
     * Uses no parent and does not attach, so the caller must add the returned root view to a
     * container.
     */
    @NonNull
    public static ViewShareDataBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_share_data, null, false);
    }

    @NonNull
    public static ViewShareDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_share_data, root, attachToRoot);
    }
}
