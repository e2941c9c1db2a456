package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstract base for the settings screen binding. Each view reference is final and set once in the
 * constructor, so a binding keeps the same view objects for its whole life. The variables further
 * down hold whatever was last passed to their abstract setters.
 */
public abstract class ViewSettingBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline1;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline2;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline3;
    @NonNull
    public final android.widget.ImageView imageView1;
    @NonNull
    public final android.widget.ImageView imageView2;
    @NonNull
    public final android.widget.ImageView imageView3;
    @NonNull
    public final android.widget.ImageView imageView4;
    @NonNull
    public final android.widget.ImageView imageView5;
    @NonNull
    public final android.widget.ImageView imageView6;
    @NonNull
    public final android.widget.ImageView imageView7;
    @NonNull
    public final android.widget.ImageView imageView8;
    @NonNull
    public final android.widget.ImageView imageView9;
    @NonNull
    public final android.widget.ImageView imageView10;
    @NonNull
    public final android.widget.ImageView imageView11;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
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
    @NonNull
    public final android.widget.TextView textView6;
    @NonNull
    public final android.widget.TextView textView7;
    @NonNull
    public final android.widget.TextView textView8;
    @NonNull
    public final android.widget.TextView textView9;
    @NonNull
    public final android.widget.TextView textView10;
    @NonNull
    public final android.widget.TextView textView11;
    @NonNull
    public final android.widget.TextView textView12;
    @NonNull
    public final android.widget.TextView textView13;
    @NonNull
    public final android.widget.TextView textView14;
    @NonNull
    public final android.widget.TextView textView15;
    @NonNull
    public final android.widget.TextView textView16;
    @NonNull
    public final android.widget.TextView textView17;
    @NonNull
    public final android.widget.TextView textView18;
    @NonNull
    public final android.widget.TextView textView19;
    @NonNull
    public final android.widget.TextView textView20;
    @NonNull
    public final android.widget.TextView textView21;
    @NonNull
    public final android.view.View view1;
    @NonNull
    public final android.view.View view2;
    @NonNull
    public final android.view.View view3;
    @NonNull
    public final android.view.View view4;
    @NonNull
    public final android.view.View view5;
    @NonNull
    public final android.view.View view6;
    @NonNull
    public final android.view.View view7;
    @NonNull
    public final android.view.View view8;
    @NonNull
    public final android.view.View view9;
    @NonNull
    public final android.view.View view10;
    @NonNull
    public final android.view.View view11;
    @NonNull
    public final android.view.View view12;
    @NonNull
    public final android.widget.FrameLayout frameLayout;

    /**
     * Holds the value last passed to setMapStyle. It stays null until that setter runs, or after
     * it is called with null.
     */
    protected com.mideto.map.sdk.enums.MapStyle mapStyle;

    /**
     * Abstract, so only the concrete binding decides how a new style is applied to the views.
     */
    public abstract void setMapStyle(@Nullable com.mideto.map.sdk.enums.MapStyle mapStyle);

    /**
     * The show flags are boxed Boolean, so null is a third state besides true and false. Unboxing
     * a flag that was never set into a boolean throws NullPointerException.
     */
    protected java.lang.Boolean showTrack;

    public abstract void setShowTrack(@Nullable java.lang.Boolean showTrack);

    protected java.lang.Boolean showWayPoint;

    public abstract void setShowWayPoint(@Nullable java.lang.Boolean showWayPoint);

    protected java.lang.Boolean showMapStyle;

    public abstract void setShowMapStyle(@Nullable java.lang.Boolean showMapStyle);

    protected java.lang.Boolean showSkin;

    public abstract void setShowSkin(@Nullable java.lang.Boolean showSkin);

    protected java.lang.Boolean showDistanceUnit;

    public abstract void setShowDistanceUnit(@Nullable java.lang.Boolean showDistanceUnit);

    protected java.lang.Boolean showNotification;

    public abstract void setShowNotification(@Nullable java.lang.Boolean showNotification);

    protected java.lang.Boolean showVoice;

    public abstract void setShowVoice(@Nullable java.lang.Boolean showVoice);

    protected java.lang.Boolean showNavigation;

    public abstract void setShowNavigation(@Nullable java.lang.Boolean showNavigation);

    protected java.lang.Boolean showCompass;

    public abstract void setShowCompass(@Nullable java.lang.Boolean showCompass);

    protected java.lang.Boolean showTraffic;

    public abstract void setShowTraffic(@Nullable java.lang.Boolean showTraffic);

    protected java.lang.Boolean showSpeed;

    public abstract void setShowSpeed(@Nullable java.lang.Boolean showSpeed);

    protected java.lang.Boolean showLocation;

    public abstract void setShowLocation(@Nullable java.lang.Boolean showLocation);

    protected java.lang.String subtitle;

    public abstract void setSubtitle(@Nullable java.lang.String subtitle);

    protected java.lang.String hint;

    public abstract void setHint(@Nullable java.lang.String hint);

    protected java.lang.Boolean showAltitude;

    public abstract void setShowAltitude(@Nullable java.lang.Boolean showAltitude);

    protected com.mideto.map.sdk.enums.SkinType skinType;

    public abstract void setSkinType(@Nullable com.mideto.map.sdk.enums.SkinType skinType);

    protected com.mideto.map.sdk.enums.DistanceUnitType distanceUnitType;

    public abstract void setDistanceUnitType(@Nullable com.mideto.map.sdk.enums.DistanceUnitType distanceUnitType);

    protected java.lang.String adapterTitle;

    public abstract void setAdapterTitle(@Nullable java.lang.String adapterTitle);

    /**
     * Raw RecyclerView.Adapter type, so an adapter with any view holder type is accepted with no
     * compile-time check.
     */
    protected androidx.recyclerview.widget.RecyclerView.Adapter adapter;

    public abstract void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter adapter);

    protected java.lang.Boolean showAdapter;

    public abstract void setShowAdapter(@Nullable java.lang.Boolean showAdapter);

    /**
     * Parameters must come in the same order as the fields. Many share a type (21 TextViews, 11
     * ImageViews, 12 Views), so swapping two still compiles but wires the wrong view to the field.
     */
    protected ViewSettingBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout constraintLayout, androidx.constraintlayout.widget.Guideline guideline1, androidx.constraintlayout.widget.Guideline guideline2, androidx.constraintlayout.widget.Guideline guideline3, android.widget.ImageView imageView1, android.widget.ImageView imageView2, android.widget.ImageView imageView3, android.widget.ImageView imageView4, android.widget.ImageView imageView5, android.widget.ImageView imageView6, android.widget.ImageView imageView7, android.widget.ImageView imageView8, android.widget.ImageView imageView9, android.widget.ImageView imageView10, android.widget.ImageView imageView11, androidx.recyclerview.widget.RecyclerView recyclerView, com.mideto.map.sdk.ui.view.common.ToolbarView toolbar, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.TextView textView4, android.widget.TextView textView5, android.widget.TextView textView6, android.widget.TextView textView7, android.widget.TextView textView8, android.widget.TextView textView9, android.widget.TextView textView10, android.widget.TextView textView11, android.widget.TextView textView12, android.widget.TextView textView13, android.widget.TextView textView14, android.widget.TextView textView15, android.widget.TextView textView16, android.widget.TextView textView17, android.widget.TextView textView18, android.widget.TextView textView19, android.widget.TextView textView20, android.widget.TextView textView21, android.view.View view1, android.view.View view2, android.view.View view3, android.view.View view4, android.view.View view5, android.view.View view6, android.view.View view7, android.view.View view8, android.view.View view9, android.view.View view10, android.view.View view11, android.view.View view12, android.widget.FrameLayout frameLayout) {
        // _localFieldCount goes to ViewDataBinding, which uses it to size its tracking of
        // observable variables.
        super(_bindingComponent, _root, _localFieldCount);
        // The final fields can be assigned only here. A view added to the layout needs a field, a
        // constructor parameter and an assignment, all kept in the same order.
        this.constraintLayout = constraintLayout;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.imageView8 = imageView8;
        this.imageView9 = imageView9;
        this.imageView10 = imageView10;
        this.imageView11 = imageView11;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.textView18 = textView18;
        this.textView19 = textView19;
        this.textView20 = textView20;
        this.textView21 = textView21;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.view7 = view7;
        this.view8 = view8;
        this.view9 = view9;
        this.view10 = view10;
        this.view11 = view11;
        this.view12 = view12;
        this.frameLayout = frameLayout;
    }
}
