/*
 * Gives typed access to a Mapbox MapView, a pin image view, a toolbar and two frame layouts of the
 * view_preview_map layout, plus one bindable Boolean flag. The flag is set through an abstract
 * setter that the concrete binding implements and read back by getFlag, null until assigned.
 * Instances come from the inflate methods, and the landscape binding has the same members under a
 * separate type.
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
 * The binding of layout view_preview_map (PreviewMapView): the map with its centre pin (ivPointIcon, shown while a point is placed, flag), the toolbar, the detail panel (vgDetail) and the screens opened over it (vgNext).
 */
public abstract class ViewPreviewMapBinding extends ViewDataBinding {
    /**
     * mapView is the Mapbox map widget; its camera and layers are driven by the code holding the
     * binding, not by anything in this class.
     */
    @NonNull
    public final com.mapbox.maps.MapView mapView;
    @NonNull
    public final android.widget.ImageView ivPointIcon;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    /**
     * vgDetail and vgNext are empty FrameLayouts as far as this class goes; their children are
     * added at run time.
     */
    @NonNull
    public final android.widget.FrameLayout vgDetail;
    @NonNull
    public final android.widget.FrameLayout vgNext;

    /**
     * A boxed Boolean; a null from getFlag() must be handled before unboxing.
     */
    @Bindable
    protected java.lang.Boolean flag;

    /**
     * Passes the binding component, the root view and the count of observed fields to the
     * ViewDataBinding base, then copies the five views, in order, into the fields of the same
     * name.
     */
    protected ViewPreviewMapBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mapbox.maps.MapView mapView, android.widget.ImageView ivPointIcon, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.FrameLayout vgDetail, android.widget.FrameLayout vgNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapView = mapView;
        this.ivPointIcon = ivPointIcon;
        this.toolbar = toolbar;
        this.vgDetail = vgDetail;
        this.vgNext = vgNext;
    }

    public abstract void setFlag(@Nullable java.lang.Boolean flag);

    @Nullable
    public java.lang.Boolean getFlag() {
        return flag;
    }

    /**
     * Inflates view_preview_map with no parent and without attaching it; the caller adds getRoot()
     * to a container.
     */
    @NonNull
    public static ViewPreviewMapBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_preview_map, null, false);
    }

    /**
     * With a non-null root, the root view's layout parameters come from it, and attachToRoot true
     * also adds the view; with root null, attachToRoot is ignored.
     */
    @NonNull
    public static ViewPreviewMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_preview_map, root, attachToRoot);
    }
}
