/*
 * Connects the view_setting layout to its settings values. The constructor finds 24 views with ids
 * via mapBindings, an instance initializer gives the map style list a three-column grid, and
 * invalidateAll queues a first pass. Each typed setter stores its value, sets its own bit in
 * mDirtyFlags and requests a rebind. executeBindings takes and clears the bits under the lock and
 * updates only the views tied to set bits. Switches get checked states, enum values pick one
 * selected option in each group, and Boolean flags show or hide panels, with null Booleans read as
 * false.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_setting: maps its views by their ids and shows its values in them.
 */
public class ViewSettingBindingImpl extends ViewSettingBinding {
    /**
     * Maps each view id to an array slot. Slots run from 1 to 24, and slot 0 is the root the
     * constructor reads, so the array size 25 below must exceed the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.rights_panel, 2);
        sViewsWithIds.put(R.id.rights_label, 3);
        sViewsWithIds.put(R.id.rights_time_view, 4);
        sViewsWithIds.put(R.id.btn_order, 5);
        sViewsWithIds.put(R.id.style_panel, 6);
        sViewsWithIds.put(R.id.style_standard, 7);
        sViewsWithIds.put(R.id.style_satellite, 8);
        sViewsWithIds.put(R.id.style_outdoors, 9);
        sViewsWithIds.put(R.id.rv_map_style, 10);
        sViewsWithIds.put(R.id.switch_voice, 11);
        sViewsWithIds.put(R.id.switch3d, 12);
        sViewsWithIds.put(R.id.switch_auto_track, 13);
        sViewsWithIds.put(R.id.switch_traffic, 14);
        sViewsWithIds.put(R.id.skin_panel, 15);
        sViewsWithIds.put(R.id.skin_auto, 16);
        sViewsWithIds.put(R.id.skin_light, 17);
        sViewsWithIds.put(R.id.skin_dark, 18);
        sViewsWithIds.put(R.id.unit_auto, 19);
        sViewsWithIds.put(R.id.unit_metric, 20);
        sViewsWithIds.put(R.id.unit_imperial, 21);
        sViewsWithIds.put(R.id.map_update, 22);
        sViewsWithIds.put(R.id.btn_track, 23);
        sViewsWithIds.put(R.id.vg_next, 24);
    }
    /**
     * One bit per value, from title 0x1 through autoRouteVisible 0x100000. Starting at -1L sets
     * every bit, so the first pass runs all branches with whatever values exist.
     */
    private long mDirtyFlags = -1L;

    public ViewSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }

    private ViewSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the layout's view types in slot order; a wrong type throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (com.mideto.map.sdk.ui.view.common.ToolbarView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.Switch) bindings[11]
            , (android.widget.Switch) bindings[12]
            , (android.widget.Switch) bindings[13]
            , (android.widget.Switch) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[23]
            , (android.widget.FrameLayout) bindings[24]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs after the instance initializer, so the grid layout manager is in place before the
        // first pass assigns the adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports true from construction until a pass has run, and again after any setter.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is recognized, so values reach the views only through the typed setters.
        return false;
    }

    @Override
    public void setTitle(@Nullable java.lang.String title) {
        // Every setter below follows the same pattern: store the value, set its own bit under the
        // lock, then request a rebind. For example, setSkinType sets 0x40, and only the three skin
        // options are updated in the next pass.
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setIsVoiceSwitch(@Nullable java.lang.Boolean isVoiceSwitch) {
        this.isVoiceSwitch = isVoiceSwitch;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setIs3DSwitch(@Nullable java.lang.Boolean is3DSwitch) {
        this.is3DSwitch = is3DSwitch;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setIsAutoTrackSwitch(@Nullable java.lang.Boolean isAutoTrackSwitch) {
        this.isAutoTrackSwitch = isAutoTrackSwitch;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setIsTrafficSwitch(@Nullable java.lang.Boolean isTrafficSwitch) {
        this.isTrafficSwitch = isTrafficSwitch;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setMapStyle(@Nullable com.mideto.map.sdk.enums.MapStyle mapStyle) {
        this.mapStyle = mapStyle;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    @Override
    public void setSkinType(@Nullable com.mideto.map.sdk.enums.SkinType skinType) {
        this.skinType = skinType;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }
    @Override
    public void setDistanceUnitType(@Nullable com.mideto.map.sdk.enums.DistanceUnitType distanceUnitType) {
        this.distanceUnitType = distanceUnitType;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        requestRebind();
    }
    @Override
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        requestRebind();
    }
    @Override
    public void setSkinEnabled(@Nullable java.lang.Boolean skinEnabled) {
        this.skinEnabled = skinEnabled;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        requestRebind();
    }
    @Override
    public void setMapVisible(@Nullable java.lang.Boolean mapVisible) {
        this.mapVisible = mapVisible;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        requestRebind();
    }
    @Override
    public void setRightsTime(@Nullable java.lang.String rightsTime) {
        this.rightsTime = rightsTime;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        requestRebind();
    }
    @Override
    public void setRightsEndLabel(@Nullable java.lang.String rightsEndLabel) {
        this.rightsEndLabel = rightsEndLabel;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        requestRebind();
    }
    @Override
    public void setOnlineVisible(@Nullable java.lang.Boolean onlineVisible) {
        this.onlineVisible = onlineVisible;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        requestRebind();
    }
    @Override
    public void setRightsVisible(@Nullable java.lang.Boolean rightsVisible) {
        this.rightsVisible = rightsVisible;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        requestRebind();
    }
    @Override
    public void setDownloadVisible(@Nullable java.lang.Boolean downloadVisible) {
        this.downloadVisible = downloadVisible;
        synchronized (this) {
            mDirtyFlags |= 0x8000L;
        }
        requestRebind();
    }
    @Override
    public void setFollowVisible(@Nullable java.lang.Boolean followVisible) {
        this.followVisible = followVisible;
        synchronized (this) {
            mDirtyFlags |= 0x10000L;
        }
        requestRebind();
    }
    @Override
    public void setTrailVisible(@Nullable java.lang.Boolean trailVisible) {
        this.trailVisible = trailVisible;
        synchronized (this) {
            mDirtyFlags |= 0x20000L;
        }
        requestRebind();
    }
    @Override
    public void setCompassVisible(@Nullable java.lang.Boolean compassVisible) {
        this.compassVisible = compassVisible;
        synchronized (this) {
            mDirtyFlags |= 0x40000L;
        }
        requestRebind();
    }
    @Override
    public void setTrackVisible(@Nullable java.lang.Boolean trackVisible) {
        this.trackVisible = trackVisible;
        synchronized (this) {
            mDirtyFlags |= 0x80000L;
        }
        requestRebind();
    }
    @Override
    public void setAutoRouteVisible(@Nullable java.lang.Boolean autoRouteVisible) {
        this.autoRouteVisible = autoRouteVisible;
        synchronized (this) {
            mDirtyFlags |= 0x100000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so changes inside a passed
        // object show only after its setter is called again.
        return false;
    }

    {
        // This instance initializer runs right after the base constructor returns and before the
        // rest of this constructor. It relies on rvMapStyle already holding the view from slot 10,
        // and the grid has 3 columns.
        rvMapStyle.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(getRoot().getContext(), 3));
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // its bit again and triggers a later pass rather than being lost.
            mDirtyFlags = 0;
        }
        java.lang.String titleValue = this.title;
        // safeUnbox maps a null Boolean to false, so an unset switch ends up unchecked and an
        // unset visibility flag hides its view.
        boolean isVoiceSwitchValue = safeUnbox(this.isVoiceSwitch);
        boolean is3DSwitchValue = safeUnbox(this.is3DSwitch);
        boolean isAutoTrackSwitchValue = safeUnbox(this.isAutoTrackSwitch);
        boolean isTrafficSwitchValue = safeUnbox(this.isTrafficSwitch);
        com.mideto.map.sdk.enums.MapStyle mapStyleValue = this.mapStyle;
        com.mideto.map.sdk.enums.SkinType skinTypeValue = this.skinType;
        com.mideto.map.sdk.enums.DistanceUnitType distanceUnitTypeValue = this.distanceUnitType;
        androidx.recyclerview.widget.RecyclerView.Adapter adapterValue = this.adapter;
        boolean skinEnabledValue = safeUnbox(this.skinEnabled);
        boolean mapVisibleValue = safeUnbox(this.mapVisible);
        java.lang.String rightsTimeValue = this.rightsTime;
        java.lang.String rightsEndLabelValue = this.rightsEndLabel;
        boolean onlineVisibleValue = safeUnbox(this.onlineVisible);
        boolean rightsVisibleValue = safeUnbox(this.rightsVisible);
        boolean downloadVisibleValue = safeUnbox(this.downloadVisible);
        boolean followVisibleValue = safeUnbox(this.followVisible);
        boolean trailVisibleValue = safeUnbox(this.trailVisible);
        boolean compassVisibleValue = safeUnbox(this.compassVisible);
        boolean trackVisibleValue = safeUnbox(this.trackVisible);
        boolean autoRouteVisibleValue = safeUnbox(this.autoRouteVisible);
        // The title string is handed to the toolbar's setTitle as it is, null included.
        if ((dirty & 0x1L) != 0) { titleBar.setTitle(titleValue); }
        // If a checked-change listener is attached to a switch, setChecked fires it whenever the
        // state actually changes. A listener therefore sees bound updates as well as taps.
        if ((dirty & 0x2L) != 0) { switchVoice.setChecked(isVoiceSwitchValue); }
        if ((dirty & 0x4L) != 0) { switch3d.setChecked(is3DSwitchValue); }
        if ((dirty & 0x8L) != 0) { switchAutoTrack.setChecked(isAutoTrackSwitchValue); }
        if ((dirty & 0x10L) != 0) { switchTraffic.setChecked(isTrafficSwitchValue); }
        // Standard is the fallback choice: it is selected for any non-null style other than
        // SATELLITE and OUTDOORS, so a null style leaves all three unselected.
        if ((dirty & 0x20L) != 0) { styleStandard.setSelected(mapStyleValue != null && mapStyleValue != com.mideto.map.sdk.enums.MapStyle.SATELLITE && mapStyleValue != com.mideto.map.sdk.enums.MapStyle.OUTDOORS); }
        if ((dirty & 0x20L) != 0) { styleSatellite.setSelected(mapStyleValue == com.mideto.map.sdk.enums.MapStyle.SATELLITE); }
        if ((dirty & 0x20L) != 0) { styleOutdoors.setSelected(mapStyleValue == com.mideto.map.sdk.enums.MapStyle.OUTDOORS); }
        // The list shows for every style except SATELLITE and OUTDOORS, null included. For
        // example, null gives no selected button but a visible list, while SATELLITE selects
        // styleSatellite and hides the list.
        if ((dirty & 0x20L) != 0) { rvMapStyle.setVisibility((mapStyleValue != com.mideto.map.sdk.enums.MapStyle.SATELLITE && mapStyleValue != com.mideto.map.sdk.enums.MapStyle.OUTDOORS) ? View.VISIBLE : View.GONE); }
        // Only the adapter is swapped here; the layout manager from the instance initializer
        // stays.
        if ((dirty & 0x100L) != 0) { rvMapStyle.setAdapter(adapterValue); }
        if ((dirty & 0x200L) != 0) { skinPanel.setVisibility((skinEnabledValue) ? View.VISIBLE : View.GONE); }
        // A skin option is selected only for an exact match with AUTOMATIC, LIGHT or DARK, so null
        // leaves all three unselected.
        if ((dirty & 0x40L) != 0) { skinAuto.setSelected(skinTypeValue == com.mideto.map.sdk.enums.SkinType.AUTOMATIC); }
        if ((dirty & 0x40L) != 0) { skinLight.setSelected(skinTypeValue == com.mideto.map.sdk.enums.SkinType.LIGHT); }
        if ((dirty & 0x40L) != 0) { skinDark.setSelected(skinTypeValue == com.mideto.map.sdk.enums.SkinType.DARK); }
        // Units follow the same exact-match rule, so a null unit type selects none of the three
        // options.
        if ((dirty & 0x80L) != 0) { unitAuto.setSelected(distanceUnitTypeValue == com.mideto.map.sdk.enums.DistanceUnitType.AUTOMATIC); }
        if ((dirty & 0x80L) != 0) { unitMetric.setSelected(distanceUnitTypeValue == com.mideto.map.sdk.enums.DistanceUnitType.METRIC); }
        if ((dirty & 0x80L) != 0) { unitImperial.setSelected(distanceUnitTypeValue == com.mideto.map.sdk.enums.DistanceUnitType.IMPERIAL); }
        // rightsPanel visibility comes from rightsVisible alone; the two rights texts below are
        // set even while the panel is gone.
        if ((dirty & 0x4000L) != 0) { rightsPanel.setVisibility((rightsVisibleValue) ? View.VISIBLE : View.GONE); }
        // The labels receive the strings as given, and a null value passes straight to setText.
        if ((dirty & 0x1000L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(rightsLabel, rightsEndLabelValue); }
        if ((dirty & 0x800L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(rightsTimeView, rightsTimeValue); }
        // One flag, onlineVisible, drives both the style panel and the traffic switch. Hiding the
        // switch does not change its checked state, which still follows isTrafficSwitch.
        if ((dirty & 0x2000L) != 0) { stylePanel.setVisibility((onlineVisibleValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x2000L) != 0) { switchTraffic.setVisibility((onlineVisibleValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x8000L) != 0) { mapUpdate.setVisibility((downloadVisibleValue) ? View.VISIBLE : View.GONE); }
        // btnTrack takes two values: trackVisible sets its visibility and mapVisible its enabled
        // state. Each has its own bit, so either can change without the other.
        if ((dirty & 0x80000L) != 0) { btnTrack.setVisibility((trackVisibleValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x400L) != 0) { btnTrack.setEnabled(mapVisibleValue); }
    }
}
