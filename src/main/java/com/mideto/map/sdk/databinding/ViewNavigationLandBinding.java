/*
 * Gives typed access to the views of the view_navigation_land layout and carries twelve boxed
 * bindable values set through abstract setters that the concrete binding implements. Compared with
 * ViewNavigationBinding, it has no btnHome, btnMirror, showHome or showMirror. The two types share
 * no base besides ViewDataBinding, so code serving both orientations must branch on the type or
 * use only the members they have in common. Getters return the stored fields, null until assigned.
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
 * The binding of layout view_navigation_land (NavigationView, landscape): as the portrait one, without the home and mirror buttons.
 */
public abstract class ViewNavigationLandBinding extends ViewDataBinding {
    /**
     * The maneuver view has the Mapbox navigation UI type, and rendering of maneuvers is left to
     * that library.
     */
    @NonNull
    public final com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView maneuverView;
    @NonNull
    public final android.widget.FrameLayout hudLayout;
    @NonNull
    public final android.widget.FrameLayout hudInfoContainer;
    @NonNull
    public final android.widget.ImageButton btnCompass;
    @NonNull
    public final android.widget.ImageButton btnCompassTop;
    @NonNull
    public final android.widget.ImageButton btnZoomUp;
    @NonNull
    public final android.widget.ImageButton btnZoomDown;
    /**
     * Landscape keeps the group and recenter buttons but has no home or mirror button; ivHome
     * below is an ImageView, not an ImageButton.
     */
    @NonNull
    public final android.widget.ImageButton btnGroup;
    @NonNull
    public final android.widget.ImageButton btnRecenter;
    @NonNull
    public final android.widget.LinearLayout tripPanel;
    @NonNull
    public final android.widget.ImageView ivZoom;
    @NonNull
    public final android.widget.TextView remainingTimeView;
    @NonNull
    public final android.widget.TextView remainingDistanceView;
    @NonNull
    public final android.widget.TextView arriveTimeView;
    /**
     * ivHome and ivSetting are plain ImageViews, so click handling has to be attached by the code
     * that holds the binding.
     */
    @NonNull
    public final android.widget.ImageView ivHome;
    @NonNull
    public final android.widget.ImageView ivSetting;

    @Bindable
    protected java.lang.Boolean showTopCross;
    /**
     * Boxed Boolean values can be null; unboxing a getter result such as getInoperable() without a
     * check throws NullPointerException.
     */
    @Bindable
    protected java.lang.Boolean inoperable;
    /**
     * The normal and pressed drawables are independent values, and either may be null.
     */
    @Bindable
    protected android.graphics.drawable.Drawable noTrackingNormal;
    @Bindable
    protected android.graphics.drawable.Drawable noTrackingPressed;
    @Bindable
    protected java.lang.Boolean showRecenter;
    @Bindable
    protected java.lang.Boolean showManeuver;
    @Bindable
    protected java.lang.Boolean showGroup;
    /**
     * Arrival time, remaining time and distance are ready-made strings, with units held apart, so
     * formatting happens before the setters are called.
     */
    @Bindable
    protected java.lang.String arriveTime;
    @Bindable
    protected java.lang.String remainingTime;
    @Bindable
    protected java.lang.String remainingTimeUnit;
    @Bindable
    protected java.lang.String remainingDistance;
    @Bindable
    protected java.lang.String distanceUnit;

    /**
     * Passes the binding component, the root view and the count of observed fields to the
     * ViewDataBinding base, then copies each view into the field of the same name. There are two
     * view arguments fewer than in the portrait constructor, and positional order must match the
     * field list.
     */
    protected ViewNavigationLandBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView maneuverView, android.widget.FrameLayout hudLayout, android.widget.FrameLayout hudInfoContainer, android.widget.ImageButton btnCompass, android.widget.ImageButton btnCompassTop, android.widget.ImageButton btnZoomUp, android.widget.ImageButton btnZoomDown, android.widget.ImageButton btnGroup, android.widget.ImageButton btnRecenter, android.widget.LinearLayout tripPanel, android.widget.ImageView ivZoom, android.widget.TextView remainingTimeView, android.widget.TextView remainingDistanceView, android.widget.TextView arriveTimeView, android.widget.ImageView ivHome, android.widget.ImageView ivSetting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.maneuverView = maneuverView;
        this.hudLayout = hudLayout;
        this.hudInfoContainer = hudInfoContainer;
        this.btnCompass = btnCompass;
        this.btnCompassTop = btnCompassTop;
        this.btnZoomUp = btnZoomUp;
        this.btnZoomDown = btnZoomDown;
        this.btnGroup = btnGroup;
        this.btnRecenter = btnRecenter;
        this.tripPanel = tripPanel;
        this.ivZoom = ivZoom;
        this.remainingTimeView = remainingTimeView;
        this.remainingDistanceView = remainingDistanceView;
        this.arriveTimeView = arriveTimeView;
        this.ivHome = ivHome;
        this.ivSetting = ivSetting;
    }

    /**
     * Abstract: the concrete binding implements these twelve setters, and values reach views only
     * through the layout's expressions.
     */
    public abstract void setShowTopCross(@Nullable java.lang.Boolean showTopCross);
    public abstract void setInoperable(@Nullable java.lang.Boolean inoperable);
    public abstract void setNoTrackingNormal(@Nullable android.graphics.drawable.Drawable noTrackingNormal);
    public abstract void setNoTrackingPressed(@Nullable android.graphics.drawable.Drawable noTrackingPressed);
    public abstract void setShowRecenter(@Nullable java.lang.Boolean showRecenter);
    public abstract void setShowManeuver(@Nullable java.lang.Boolean showManeuver);
    public abstract void setShowGroup(@Nullable java.lang.Boolean showGroup);
    public abstract void setArriveTime(@Nullable java.lang.String arriveTime);
    public abstract void setRemainingTime(@Nullable java.lang.String remainingTime);
    public abstract void setRemainingTimeUnit(@Nullable java.lang.String remainingTimeUnit);
    public abstract void setRemainingDistance(@Nullable java.lang.String remainingDistance);
    public abstract void setDistanceUnit(@Nullable java.lang.String distanceUnit);

    /**
     * Plain reads of the protected fields, null until a subclass assigns them.
     */
    @Nullable
    public java.lang.Boolean getShowTopCross() {
        return showTopCross;
    }
    @Nullable
    public java.lang.Boolean getInoperable() {
        return inoperable;
    }
    @Nullable
    public android.graphics.drawable.Drawable getNoTrackingNormal() {
        return noTrackingNormal;
    }
    @Nullable
    public android.graphics.drawable.Drawable getNoTrackingPressed() {
        return noTrackingPressed;
    }
    @Nullable
    public java.lang.Boolean getShowRecenter() {
        return showRecenter;
    }
    @Nullable
    public java.lang.Boolean getShowManeuver() {
        return showManeuver;
    }
    @Nullable
    public java.lang.Boolean getShowGroup() {
        return showGroup;
    }
    @Nullable
    public java.lang.String getArriveTime() {
        return arriveTime;
    }
    @Nullable
    public java.lang.String getRemainingTime() {
        return remainingTime;
    }
    @Nullable
    public java.lang.String getRemainingTimeUnit() {
        return remainingTimeUnit;
    }
    @Nullable
    public java.lang.String getRemainingDistance() {
        return remainingDistance;
    }
    @Nullable
    public java.lang.String getDistanceUnit() {
        return distanceUnit;
    }

    /**
     * Inflates view_navigation_land with no parent and without attaching it; the caller adds
     * getRoot() to a container.
     */
    @NonNull
    public static ViewNavigationLandBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_navigation_land, null, false);
    }

    /**
     * With a non-null root, the root view's layout parameters come from it, and attachToRoot true
     * also adds the view to root; with root null, attachToRoot is ignored.
     */
    @NonNull
    public static ViewNavigationLandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_navigation_land, root, attachToRoot);
    }
}
