/*
 * Binds the landscape floating tracking control. Besides the start button, the three-button menu
 * and the pause and stop track panel, it holds a trackInfoBar with duration and distance texts, an
 * expand button and a second stop button. Its state adds expanded and trackFinished to the
 * portrait flags and strings, and all of them are written through abstract setters. The class
 * extends ViewDataBinding directly and shares no type with ViewTrackFloatingBinding, so fields
 * with the same names must be reached through each class separately.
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
 * The binding of layout view_track_floating_land (TrackFloatingView, landscape): as the portrait one, with the running track's info bar that expands.
 */
public abstract class ViewTrackFloatingLandBinding extends ViewDataBinding {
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
     * This info bar and trackPanel are distinct layouts, so changing the visibility of one leaves
     * the other as it was.
     */
    @NonNull
    public final android.widget.LinearLayout trackInfoBar;
    @NonNull
    public final android.widget.TextView durationView;
    @NonNull
    public final android.widget.TextView distanceView;
    /**
     * No click handling is set up here. expanded is only a stored flag, so toggling it on a press
     * is up to the code that uses this binding.
     */
    @NonNull
    public final android.widget.ImageButton expandButton;
    /**
     * This button is separate from stopButton in trackPanel. A listener set on one does not apply
     * to the other.
     */
    @NonNull
    public final android.widget.ImageButton landStopButton;
    @NonNull
    public final android.widget.LinearLayout trackPanel;
    @NonNull
    public final android.widget.ImageButton pauseButton;
    @NonNull
    public final android.widget.ImageButton stopButton;

    @Bindable
    protected java.lang.Boolean tracking;
    @Bindable
    protected java.lang.Boolean paused;
    @Bindable
    protected java.lang.Boolean menuVisible;
    @Bindable
    protected java.lang.String durationText;
    @Bindable
    protected java.lang.String distanceText;
    /**
     * expanded and trackFinished are null until set. Like the other flags, they throw
     * NullPointerException if unboxed before then.
     */
    @Bindable
    protected java.lang.Boolean expanded;
    @Bindable
    protected java.lang.Boolean trackFinished;

    /**
     * Thirteen views arrive in a fixed order: eight ImageButtons, three LinearLayouts and two
     * TextViews. A swapped pair of the same type still compiles and silently binds, for example,
     * landStopButton to the expand control.
     */
    protected ViewTrackFloatingLandBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton startTrackButton, android.widget.LinearLayout menuPanel, android.widget.ImageButton wayPointButton, android.widget.ImageButton savedDataButton, android.widget.ImageButton exploreButton, android.widget.LinearLayout trackInfoBar, android.widget.TextView durationView, android.widget.TextView distanceView, android.widget.ImageButton expandButton, android.widget.ImageButton landStopButton, android.widget.LinearLayout trackPanel, android.widget.ImageButton pauseButton, android.widget.ImageButton stopButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startTrackButton = startTrackButton;
        this.menuPanel = menuPanel;
        this.wayPointButton = wayPointButton;
        this.savedDataButton = savedDataButton;
        this.exploreButton = exploreButton;
        this.trackInfoBar = trackInfoBar;
        this.durationView = durationView;
        this.distanceView = distanceView;
        this.expandButton = expandButton;
        this.landStopButton = landStopButton;
        this.trackPanel = trackPanel;
        this.pauseButton = pauseButton;
        this.stopButton = stopButton;
    }

    /**
     * The setters are abstract and accept null. How each value shows on screen is decided by the
     * implementing subclass.
     */
    public abstract void setTracking(@Nullable java.lang.Boolean tracking);
    public abstract void setPaused(@Nullable java.lang.Boolean paused);
    public abstract void setMenuVisible(@Nullable java.lang.Boolean menuVisible);
    public abstract void setDurationText(@Nullable java.lang.String durationText);
    public abstract void setDistanceText(@Nullable java.lang.String distanceText);
    public abstract void setExpanded(@Nullable java.lang.Boolean expanded);
    public abstract void setTrackFinished(@Nullable java.lang.Boolean trackFinished);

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
    @Nullable
    public java.lang.Boolean getExpanded() {
        return expanded;
    }
    @Nullable
    public java.lang.Boolean getTrackFinished() {
        return trackFinished;
    }

    /**
     * Uses no parent and does not attach, so the caller must add the returned root view to a
     * container.
     */
    @NonNull
    public static ViewTrackFloatingLandBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_track_floating_land, null, false);
    }

    @NonNull
    public static ViewTrackFloatingLandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_track_floating_land, root, attachToRoot);
    }
}
