package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for the way point detail binding. The name, description and address strings hold the last
 * values passed to their setters and are null before that.
 */
public abstract class ViewWayPointDetailBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageView;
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

    protected java.lang.String wayPointName;

    public abstract void setWayPointName(@Nullable String wayPointName);

    protected java.lang.String wayPointDescription;

    public abstract void setWayPointDescription(@Nullable String wayPointDescription);

    protected java.lang.String wayPointAddress;

    public abstract void setWayPointAddress(@Nullable String wayPointAddress);

    /**
     * No setter in this class. Being protected, only a subclass or code in this package can assign
     * this listener, and it is null otherwise.
     */
    protected androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged afterTextChanged;

    protected ViewWayPointDetailBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.ImageView imageView, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.TextView textView4, android.widget.TextView textView5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }
}
