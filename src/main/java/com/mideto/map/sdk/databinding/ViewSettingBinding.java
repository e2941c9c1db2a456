/*
 * Ties the settings layout to references for its child views and to a set of bindable values.
 * Either static inflate asks DataBindingUtil for the view_setting layout and returns it typed as
 * this class, and the constructor keeps each child view in a final field. Screen state lives in
 * protected @Bindable fields, which are written through abstract setters and read back through
 * plain getters. That state covers the switch values, the chosen map style, skin and distance
 * unit, the rights texts and many visibility flags. Because every setter is abstract, a concrete
 * subclass decides how a stored value reaches the views; this class only holds and returns values.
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
 * The binding of layout view_setting (SettingView): the map style (standard grid, satellite, outdoors), the voice, 3D, auto-track and traffic switches, the skin and distance unit choices, the rights' end, the map update and track buttons, and the screens opened over it (vgNext).
 */
public abstract class ViewSettingBinding extends ViewDataBinding {
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView titleBar;
    @NonNull
    public final android.widget.LinearLayout rightsPanel;
    @NonNull
    public final android.widget.TextView rightsLabel;
    @NonNull
    public final android.widget.TextView rightsTimeView;
    @NonNull
    public final android.widget.Button btnOrder;
    @NonNull
    public final android.widget.LinearLayout stylePanel;
    @NonNull
    public final android.widget.TextView styleStandard;
    @NonNull
    public final android.widget.TextView styleSatellite;
    @NonNull
    public final android.widget.TextView styleOutdoors;
    /**
     * This class never attaches the adapter property to this list itself. Setting the adapter
     * through setAdapter does not, by any code here, call RecyclerView.setAdapter.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvMapStyle;
    @NonNull
    public final android.widget.Switch switchVoice;
    @NonNull
    public final android.widget.Switch switch3d;
    @NonNull
    public final android.widget.Switch switchAutoTrack;
    @NonNull
    public final android.widget.Switch switchTraffic;
    @NonNull
    public final android.widget.LinearLayout skinPanel;
    @NonNull
    public final android.widget.TextView skinAuto;
    @NonNull
    public final android.widget.TextView skinLight;
    @NonNull
    public final android.widget.TextView skinDark;
    @NonNull
    public final android.widget.TextView unitAuto;
    @NonNull
    public final android.widget.TextView unitMetric;
    @NonNull
    public final android.widget.TextView unitImperial;
    @NonNull
    public final android.widget.Button mapUpdate;
    @NonNull
    public final android.widget.Button btnTrack;
    /**
     * Because this is a FrameLayout, children added to it stack on top of one another in the order
     * they are added, and the last one is drawn topmost.
     */
    @NonNull
    public final android.widget.FrameLayout vgNext;

    /**
     * Every property starts as null, the Java default for object fields, and stays null until its
     * setter runs. So each getter below can return null before the first set.
     */
    @Bindable
    protected java.lang.String title;
    /**
     * The switch and visibility flags are boxed Boolean rather than boolean, so each has a third
     * state, null. A caller that writes if (getIsVoiceSwitch()) unboxes the value and throws
     * NullPointerException when nothing has been set yet; Boolean.TRUE.equals(...) avoids that.
     */
    @Bindable
    protected java.lang.Boolean isVoiceSwitch;
    @Bindable
    protected java.lang.Boolean is3DSwitch;
    @Bindable
    protected java.lang.Boolean isAutoTrackSwitch;
    @Bindable
    protected java.lang.Boolean isTrafficSwitch;
    /**
     * The enum-typed properties use null to mean that no choice has been stored. A switch
     * statement on a null enum value throws NullPointerException, so check for null before
     * switching.
     */
    @Bindable
    protected com.mideto.map.sdk.enums.MapStyle mapStyle;
    @Bindable
    protected com.mideto.map.sdk.enums.SkinType skinType;
    @Bindable
    protected com.mideto.map.sdk.enums.DistanceUnitType distanceUnitType;
    /**
     * This is the raw RecyclerView.Adapter type, so an adapter of any view holder type is accepted
     * without a generic check at this point.
     */
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    @Bindable
    protected java.lang.Boolean skinEnabled;
    @Bindable
    protected java.lang.Boolean mapVisible;
    /**
     * The rights values are kept as ready-to-show strings. No date or time parsing or formatting
     * happens in this class, so the caller formats them before setting them.
     */
    @Bindable
    protected java.lang.String rightsTime;
    @Bindable
    protected java.lang.String rightsEndLabel;
    @Bindable
    protected java.lang.Boolean onlineVisible;
    @Bindable
    protected java.lang.Boolean rightsVisible;
    @Bindable
    protected java.lang.Boolean downloadVisible;
    @Bindable
    protected java.lang.Boolean followVisible;
    @Bindable
    protected java.lang.Boolean trailVisible;
    @Bindable
    protected java.lang.Boolean compassVisible;
    @Bindable
    protected java.lang.Boolean trackVisible;
    @Bindable
    protected java.lang.Boolean autoRouteVisible;

    /**
     * Passes the binding component, the root view and the count of observed local fields straight
     * to ViewDataBinding, then copies each view argument into its field. Several neighbouring
     * parameters share a type, such as the three style TextViews, the three skin TextViews and the
     * four Switches. A swapped pair of arguments would still compile but would point the fields at
     * the wrong views, so the argument order must match the parameter list exactly.
     */
    protected ViewSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, com.mideto.map.sdk.ui.view.common.ToolbarView titleBar, android.widget.LinearLayout rightsPanel, android.widget.TextView rightsLabel, android.widget.TextView rightsTimeView, android.widget.Button btnOrder, android.widget.LinearLayout stylePanel, android.widget.TextView styleStandard, android.widget.TextView styleSatellite, android.widget.TextView styleOutdoors, androidx.recyclerview.widget.RecyclerView rvMapStyle, android.widget.Switch switchVoice, android.widget.Switch switch3d, android.widget.Switch switchAutoTrack, android.widget.Switch switchTraffic, android.widget.LinearLayout skinPanel, android.widget.TextView skinAuto, android.widget.TextView skinLight, android.widget.TextView skinDark, android.widget.TextView unitAuto, android.widget.TextView unitMetric, android.widget.TextView unitImperial, android.widget.Button mapUpdate, android.widget.Button btnTrack, android.widget.FrameLayout vgNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.rightsPanel = rightsPanel;
        this.rightsLabel = rightsLabel;
        this.rightsTimeView = rightsTimeView;
        this.btnOrder = btnOrder;
        this.stylePanel = stylePanel;
        this.styleStandard = styleStandard;
        this.styleSatellite = styleSatellite;
        this.styleOutdoors = styleOutdoors;
        this.rvMapStyle = rvMapStyle;
        this.switchVoice = switchVoice;
        this.switch3d = switch3d;
        this.switchAutoTrack = switchAutoTrack;
        this.switchTraffic = switchTraffic;
        this.skinPanel = skinPanel;
        this.skinAuto = skinAuto;
        this.skinLight = skinLight;
        this.skinDark = skinDark;
        this.unitAuto = unitAuto;
        this.unitMetric = unitMetric;
        this.unitImperial = unitImperial;
        this.mapUpdate = mapUpdate;
        this.btnTrack = btnTrack;
        this.vgNext = vgNext;
    }

    /**
     * Each setter accepts null. Its effect on the layout, and whether it triggers a rebind,
     * belongs to the implementing subclass.
     */
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setIsVoiceSwitch(@Nullable java.lang.Boolean isVoiceSwitch);
    public abstract void setIs3DSwitch(@Nullable java.lang.Boolean is3DSwitch);
    public abstract void setIsAutoTrackSwitch(@Nullable java.lang.Boolean isAutoTrackSwitch);
    public abstract void setIsTrafficSwitch(@Nullable java.lang.Boolean isTrafficSwitch);
    public abstract void setMapStyle(@Nullable com.mideto.map.sdk.enums.MapStyle mapStyle);
    public abstract void setSkinType(@Nullable com.mideto.map.sdk.enums.SkinType skinType);
    public abstract void setDistanceUnitType(@Nullable com.mideto.map.sdk.enums.DistanceUnitType distanceUnitType);
    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);
    public abstract void setSkinEnabled(@Nullable java.lang.Boolean skinEnabled);
    public abstract void setMapVisible(@Nullable java.lang.Boolean mapVisible);
    public abstract void setRightsTime(@Nullable java.lang.String rightsTime);
    public abstract void setRightsEndLabel(@Nullable java.lang.String rightsEndLabel);
    public abstract void setOnlineVisible(@Nullable java.lang.Boolean onlineVisible);
    public abstract void setRightsVisible(@Nullable java.lang.Boolean rightsVisible);
    public abstract void setDownloadVisible(@Nullable java.lang.Boolean downloadVisible);
    public abstract void setFollowVisible(@Nullable java.lang.Boolean followVisible);
    public abstract void setTrailVisible(@Nullable java.lang.Boolean trailVisible);
    public abstract void setCompassVisible(@Nullable java.lang.Boolean compassVisible);
    public abstract void setTrackVisible(@Nullable java.lang.Boolean trackVisible);
    public abstract void setAutoRouteVisible(@Nullable java.lang.Boolean autoRouteVisible);

    /**
     * Each getter returns the stored field as is, with no default value applied, so a property
     * that was set to null reads back as null.
     */
    @Nullable
    public java.lang.String getTitle() {
        return title;
    }
    @Nullable
    public java.lang.Boolean getIsVoiceSwitch() {
        return isVoiceSwitch;
    }
    @Nullable
    public java.lang.Boolean getIs3DSwitch() {
        return is3DSwitch;
    }
    @Nullable
    public java.lang.Boolean getIsAutoTrackSwitch() {
        return isAutoTrackSwitch;
    }
    @Nullable
    public java.lang.Boolean getIsTrafficSwitch() {
        return isTrafficSwitch;
    }
    @Nullable
    public com.mideto.map.sdk.enums.MapStyle getMapStyle() {
        return mapStyle;
    }
    @Nullable
    public com.mideto.map.sdk.enums.SkinType getSkinType() {
        return skinType;
    }
    @Nullable
    public com.mideto.map.sdk.enums.DistanceUnitType getDistanceUnitType() {
        return distanceUnitType;
    }
    @Nullable
    public androidx.recyclerview.widget.RecyclerView.Adapter getAdapter() {
        return adapter;
    }
    @Nullable
    public java.lang.Boolean getSkinEnabled() {
        return skinEnabled;
    }
    @Nullable
    public java.lang.Boolean getMapVisible() {
        return mapVisible;
    }
    @Nullable
    public java.lang.String getRightsTime() {
        return rightsTime;
    }
    @Nullable
    public java.lang.String getRightsEndLabel() {
        return rightsEndLabel;
    }
    @Nullable
    public java.lang.Boolean getOnlineVisible() {
        return onlineVisible;
    }
    @Nullable
    public java.lang.Boolean getRightsVisible() {
        return rightsVisible;
    }
    @Nullable
    public java.lang.Boolean getDownloadVisible() {
        return downloadVisible;
    }
    @Nullable
    public java.lang.Boolean getFollowVisible() {
        return followVisible;
    }
    @Nullable
    public java.lang.Boolean getTrailVisible() {
        return trailVisible;
    }
    @Nullable
    public java.lang.Boolean getCompassVisible() {
        return compassVisible;
    }
    @Nullable
    public java.lang.Boolean getTrackVisible() {
        return trackVisible;
    }
    @Nullable
    public java.lang.Boolean getAutoRouteVisible() {
        return autoRouteVisible;
    }

    /**
     * Inflates with no parent and without attaching. The root element's layout_ attributes are
     * therefore not resolved against any container, and the caller must add the returned binding's
     * root view to a parent.
     */
    @NonNull
    public static ViewSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // DataBindingUtil.inflate has a generic return type, so the result is cast to this class
        // on assignment. A layout whose binding is another class would fail here with
        // ClassCastException.
        return DataBindingUtil.inflate(inflater, R.layout.view_setting, null, false);
    }

    /**
     * When attachToRoot is true, the inflated views are added to root at once. When it is false,
     * root only supplies layout parameters for the top element. A null root behaves like the
     * one-argument form.
     */
    @NonNull
    public static ViewSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_setting, root, attachToRoot);
    }
}
