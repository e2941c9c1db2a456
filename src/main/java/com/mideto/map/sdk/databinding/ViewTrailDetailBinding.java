/*
 * Holds three TextViews and three String properties, a name, a description and a distance, for a
 * trail detail layout. The protected constructor sets the views once. Each string is written
 * through its abstract setter, read back unchanged by its getter, and stays null until set. This
 * class has no inflate factory.
 */
package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ViewTrailDetailBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView textView1;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;

    protected java.lang.String trailName;

    public abstract void setTrailName(@Nullable String trailName);

    protected java.lang.String trailDescription;

    public abstract void setTrailDescription(@Nullable String trailDescription);

    /**
     * trailDistance is a String, so the caller formats units and decimals before setting it.
     */
    protected java.lang.String trailDistance;

    public abstract void setTrailDistance(@Nullable String trailDistance);

    /**
     * The three TextViews share a type, so the argument order alone decides which field holds
     * which view.
     */
    protected ViewTrailDetailBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    @Nullable
    public java.lang.String getTrailName() {
        return trailName;
    }

    @Nullable
    public java.lang.String getTrailDescription() {
        return trailDescription;
    }

    @Nullable
    public java.lang.String getTrailDistance() {
        return trailDistance;
    }
}
