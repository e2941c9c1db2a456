package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for the floating track panel. ViewTrackFloatingLandBinding declares the same text and image
 * views plus more; the two share no base beyond ViewDataBinding, so a change to one does not reach
 * the other.
 */
public abstract class ViewTrackFloatingBinding extends androidx.databinding.ViewDataBinding {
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
    public final android.widget.ImageView imageView1;
    @NonNull
    public final android.widget.ImageView imageView2;
    @NonNull
    public final android.widget.ImageView imageView3;
    @NonNull
    public final android.widget.ImageView imageView4;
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
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout1;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout2;

    /**
     * startIcon and pauseIcon have no setter here. Being protected, they are assigned only by a
     * subclass or by code in this package, and are null otherwise.
     */
    protected android.graphics.drawable.Drawable startIcon;

    protected android.graphics.drawable.Drawable pauseIcon;

    /**
     * showStart, showPause and showStop are independent flags. Nothing here keeps them consistent
     * with each other, so callers must set each one.
     */
    protected java.lang.Boolean showStart;

    public abstract void setShowStart(@Nullable Boolean showStart);

    protected java.lang.Boolean showPause;

    public abstract void setShowPause(@Nullable Boolean showPause);

    protected java.lang.Boolean showStop;

    public abstract void setShowStop(@Nullable Boolean showStop);

    /**
     * durationText and distanceText arrive as ready-made strings; this class does no formatting of
     * its own.
     */
    protected java.lang.String durationText;

    public abstract void setDurationText(@Nullable String durationText);

    protected java.lang.String distanceText;

    public abstract void setDistanceText(@Nullable String distanceText);
    /**
     * The TextViews are split into two runs in both the field list and this parameter list:
     * textView1-6, then the four images, then textView7-14. Keep that order when adding views,
     * since same-typed parameters swapped by mistake still compile.
     */
    protected ViewTrackFloatingBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.TextView textView4, android.widget.TextView textView5, android.widget.TextView textView6, android.widget.ImageView imageView1, android.widget.ImageView imageView2, android.widget.ImageView imageView3, android.widget.ImageView imageView4, android.widget.TextView textView7, android.widget.TextView textView8, android.widget.TextView textView9, android.widget.TextView textView10, android.widget.TextView textView11, android.widget.TextView textView12, android.widget.TextView textView13, android.widget.TextView textView14, androidx.constraintlayout.widget.ConstraintLayout constraintLayout1, androidx.constraintlayout.widget.ConstraintLayout constraintLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.constraintLayout1 = constraintLayout1;
        this.constraintLayout2 = constraintLayout2;
    }
}
