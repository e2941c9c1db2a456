/*
 * Declares the views and values of the map screen. It has ten final view fields stored once from
 * the constructor, ten boxed variables, one abstract setter per variable and a getter for each.
 * ViewMidetoMapBindingImpl in this package supplies the setters: each one stores its value, marks
 * a dirty bit and schedules a rebind. Two getters cross over. getPaddingBottom reads paddingRight
 * and getPaddingRight reads paddingBottom, which matches where that implementation's
 * setPaddingBottom and setPaddingRight store their values. So each value comes back through the
 * getter with the same name as its setter.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ViewMidetoMapBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageButton compassButton;
    @NonNull
    public final com.mapbox.maps.MapView mapView;
    @NonNull
    public final android.widget.TextView textView;
    @NonNull
    public final android.view.View overlayView;
    @NonNull
    public final android.widget.FrameLayout topPanel;
    @NonNull
    public final android.widget.FrameLayout leftPanel;
    @NonNull
    public final android.widget.FrameLayout rightPanel;
    @NonNull
    public final com.mideto.map.sdk.ui.view.SettingView settingView;
    @NonNull
    public final android.widget.FrameLayout bottomPanel;
    @NonNull
    public final android.widget.FrameLayout contentPanel;
    // variables
    protected java.lang.Boolean textVisible;
    /**
     * The implementation applies this as the rotation of compassButton.
     */
    protected java.lang.Float rotation;
    /**
     * The implementation passes this to ViewMarginBindingAdapter.setInvisible for compassButton.
     */
    protected java.lang.Boolean compassSelected;
    /**
     * The implementation uses this as the top padding of topPanel, leftPanel, rightPanel,
     * settingView and contentPanel.
     */
    protected java.lang.Integer paddingTop;
    /**
     * Holds the value given to setPaddingRight in the implementation, and getPaddingRight returns
     * it.
     */
    protected java.lang.Integer paddingBottom;
    protected java.lang.Integer paddingEnd;
    /**
     * Holds the value given to setPaddingBottom in the implementation, and getPaddingBottom
     * returns it.
     */
    protected java.lang.Integer paddingRight;
    protected java.lang.Integer paddingLeft;
    /**
     * The implementation passes this to ViewMarginBindingAdapter.setVisible for overlayView.
     */
    protected java.lang.Boolean overlayVisible;
    protected java.lang.String text;


    /**
     * The parameter order differs from the layout's slot order, and the implementation maps each
     * slot to its position here.
     */
    protected ViewMidetoMapBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageButton CompassButton
        , com.mapbox.maps.MapView MapView
        , android.widget.TextView TextView
        , android.view.View OverlayView
        , android.widget.FrameLayout TopPanel
        , android.widget.FrameLayout LeftPanel
        , android.widget.FrameLayout RightPanel
        , com.mideto.map.sdk.ui.view.SettingView SettingView
        , android.widget.FrameLayout BottomPanel
        , android.widget.FrameLayout ContentPanel
    ) {
        super(bindingComponent, root, localFieldCount);
        this.compassButton = CompassButton;
        this.mapView = MapView;
        this.textView = TextView;
        this.overlayView = OverlayView;
        this.topPanel = TopPanel;
        this.leftPanel = LeftPanel;
        this.rightPanel = RightPanel;
        this.settingView = SettingView;
        this.bottomPanel = BottomPanel;
        this.contentPanel = ContentPanel;
    }




    public abstract void setText(@Nullable java.lang.String Text);
    public abstract void setTextVisible(@Nullable java.lang.Boolean TextVisible);
    public abstract void setPaddingTop(@Nullable java.lang.Integer PaddingTop);
    public abstract void setRotation(@Nullable java.lang.Float Rotation);
    public abstract void setPaddingBottom(@Nullable java.lang.Integer PaddingBottom);
    public abstract void setPaddingLeft(@Nullable java.lang.Integer PaddingLeft);
    public abstract void setPaddingEnd(@Nullable java.lang.Integer PaddingEnd);
    public abstract void setPaddingRight(@Nullable java.lang.Integer PaddingRight);
    public abstract void setCompassSelected(@Nullable java.lang.Boolean CompassSelected);
    public abstract void setOverlayVisible(@Nullable java.lang.Boolean OverlayVisible);

    @androidx.annotation.Nullable
    public java.lang.String getText() {
        return text;
    }

    @androidx.annotation.Nullable
    public java.lang.Boolean getTextVisible() {
        return textVisible;
    }

    @androidx.annotation.Nullable
    public java.lang.Integer getPaddingTop() {
        return paddingTop;
    }

    @androidx.annotation.Nullable
    public java.lang.Float getRotation() {
        return rotation;
    }

    @androidx.annotation.Nullable
    public java.lang.Integer getPaddingBottom() {
        // Reads paddingRight, the field where the implementation stores the setPaddingBottom
        // value.
        return paddingRight;
    }

    @androidx.annotation.Nullable
    public java.lang.Integer getPaddingLeft() {
        return paddingLeft;
    }

    @androidx.annotation.Nullable
    public java.lang.Integer getPaddingEnd() {
        return paddingEnd;
    }

    @androidx.annotation.Nullable
    public java.lang.Integer getPaddingRight() {
        // Reads paddingBottom, the field where the implementation stores the setPaddingRight
        // value.
        return paddingBottom;
    }

    @androidx.annotation.Nullable
    public java.lang.Boolean getCompassSelected() {
        return compassSelected;
    }

    @androidx.annotation.Nullable
    public java.lang.Boolean getOverlayVisible() {
        return overlayVisible;
    }
}
