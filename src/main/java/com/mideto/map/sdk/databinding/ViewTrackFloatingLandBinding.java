package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Landscape-style counterpart of ViewTrackFloatingBinding. It adds a button, a third
 * ConstraintLayout and a plain View, and also the showDetail and expanded flags; everything else
 * must be kept in step by hand.
 */
public abstract class ViewTrackFloatingLandBinding extends androidx.databinding.ViewDataBinding {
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
    public final android.widget.Button button;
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
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout3;
    @NonNull
    public final android.view.View view;

    /**
     * startIcon and pauseIcon have no setter in this class, so only a subclass or code in this
     * package can assign them; they are null otherwise.
     */
    protected android.graphics.drawable.Drawable startIcon;

    protected android.graphics.drawable.Drawable pauseIcon;

    protected java.lang.Boolean showStart;

    public abstract void setShowStart(@Nullable Boolean showStart);

    protected java.lang.Boolean showPause;

    public abstract void setShowPause(@Nullable Boolean showPause);

    protected java.lang.Boolean showStop;

    public abstract void setShowStop(@Nullable Boolean showStop);

    /**
     * showDetail and expanded are stored separately from each other and from the start, pause and
     * stop flags.
     */
    protected java.lang.Boolean showDetail;

    public abstract void setShowDetail(@Nullable Boolean showDetail);

    protected java.lang.Boolean expanded;

    public abstract void setExpanded(@Nullable Boolean expanded);

    /**
     * Returns the stored value, which is null until setExpanded runs. In that state a caller
     * toggling with !getExpanded() throws NullPointerException, while
     * Boolean.TRUE.equals(getExpanded()) treats null as false.
     */
    public Boolean getExpanded() {
        return expanded;
    }

    protected java.lang.String durationText;

    public abstract void setDurationText(@Nullable String durationText);

    protected java.lang.String distanceText;

    public abstract void setDistanceText(@Nullable String distanceText);
    /**
     * Parameter order matches field order, with button between textView6 and imageView1 and view
     * last. Same-typed parameters in the wrong position still compile.
     */
    protected ViewTrackFloatingLandBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.TextView textView4, android.widget.TextView textView5, android.widget.TextView textView6, android.widget.Button button, android.widget.ImageView imageView1, android.widget.ImageView imageView2, android.widget.ImageView imageView3, android.widget.ImageView imageView4, android.widget.TextView textView7, android.widget.TextView textView8, android.widget.TextView textView9, android.widget.TextView textView10, android.widget.TextView textView11, android.widget.TextView textView12, android.widget.TextView textView13, android.widget.TextView textView14, androidx.constraintlayout.widget.ConstraintLayout constraintLayout1, androidx.constraintlayout.widget.ConstraintLayout constraintLayout2, androidx.constraintlayout.widget.ConstraintLayout constraintLayout3, android.view.View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.button = button;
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
        this.constraintLayout3 = constraintLayout3;
        this.view = view;
    }
}
