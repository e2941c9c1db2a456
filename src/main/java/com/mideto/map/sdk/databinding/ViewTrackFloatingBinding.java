/*
 * Binds the floating tracking control. The views are a start button, a menu panel with three image
 * buttons, and a track panel with pause and stop buttons plus duration and distance texts. Its
 * state is three Boolean flags (tracking, paused and menuVisible) and two display strings, written
 * through abstract setters and read through getters. Instances come from the static inflate
 * methods, which ask DataBindingUtil for view_track_floating. ViewTrackFloatingLandBinding is a
 * separate class that also extends ViewDataBinding directly, so code serving both must handle each
 * binding type on its own.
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
 * The binding of layout view_track_floating (TrackFloatingView, portrait): the start button, the menu (way point, saved data, explore) and the running track's bar (pause, stop, duration, distance).
 */
public abstract class ViewTrackFloatingBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton startTrackButton;
    @NonNull
    public final android.widget.LinearLayout menuPanel;
    @NonNull
    public final android.widget.ImageButton wayPointButton;
    @NonNull
    public final android.widget.ImageButton savedDataButton;
    @NonNull
    public final android.widget.ImageButton exploreButton;
    /**
     * The track panel and the menu panel are separate layouts. Any showing or hiding of one does
     * not follow from the other within this class.
     */
    @NonNull
    public final android.widget.LinearLayout trackPanel;
    @NonNull
    public final android.widget.ImageButton pauseButton;
    @NonNull
    public final android.widget.ImageButton stopButton;
    @NonNull
    public final android.widget.TextView durationView;
    @NonNull
    public final android.widget.TextView distanceView;

    /**
     * tracking and paused are independent stored flags, each null until set. Nothing here stops
     * paused from being true while tracking is false, so consumers must not assume that one
     * implies the other.
     */
    @Bindable
    protected java.lang.Boolean tracking;
    @Bindable
    protected java.lang.Boolean paused;
    @Bindable
    protected java.lang.Boolean menuVisible;
    /**
     * The duration and distance values are plain Strings, so units and number formatting are fixed
     * by whoever calls the setters. For example, a distance has to arrive already written out,
     * such as "1.2 km".
     */
    @Bindable
    protected java.lang.String durationText;
    @Bindable
    protected java.lang.String distanceText;

    /**
     * Ten views arrive in a fixed order, six of them ImageButtons. A swapped pair would compile
     * but leave, for example, pauseButton holding the stop control.
     */
    protected ViewTrackFloatingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton startTrackButton, android.widget.LinearLayout menuPanel, android.widget.ImageButton wayPointButton, android.widget.ImageButton savedDataButton, android.widget.ImageButton exploreButton, android.widget.LinearLayout trackPanel, android.widget.ImageButton pauseButton, android.widget.ImageButton stopButton, android.widget.TextView durationView, android.widget.TextView distanceView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startTrackButton = startTrackButton;
        this.menuPanel = menuPanel;
        this.wayPointButton = wayPointButton;
        this.savedDataButton = savedDataButton;
        this.exploreButton = exploreButton;
        this.trackPanel = trackPanel;
        this.pauseButton = pauseButton;
        this.stopButton = stopButton;
        this.durationView = durationView;
        this.distanceView = distanceView;
    }

    /**
     * The setters are abstract and accept null. Their effect on the views belongs to the
     * implementing subclass.
     */
    public abstract void setTracking(@Nullable java.lang.Boolean tracking);
    public abstract void setPaused(@Nullable java.lang.Boolean paused);
    public abstract void setMenuVisible(@Nullable java.lang.Boolean menuVisible);
    public abstract void setDurationText(@Nullable java.lang.String durationText);
    public abstract void setDistanceText(@Nullable java.lang.String distanceText);

    @Nullable
    public java.lang.Boolean getTracking() {
        return tracking;
    }
    @Nullable
    public java.lang.Boolean getPaused() {
        return paused;
    }
    @Nullable
    public java.lang.Boolean getMenuVisible() {
        return menuVisible;
    }
    @Nullable
    public java.lang.String getDurationText() {
        return durationText;
    }
    @Nullable
    public java.lang.String getDistanceText() {
        return distanceText;
    }

    /**
     * Uses no parent and does not attach, so the caller adds the root view to a container.
     */
    @NonNull
    public static ViewTrackFloatingBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_track_floating, null, false);
    }

    /**
     * With attachToRoot true the views join root immediately. With false, root only lends layout
     * parameters.
     */
    @NonNull
    public static ViewTrackFloatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_track_floating, root, attachToRoot);
    }
}
