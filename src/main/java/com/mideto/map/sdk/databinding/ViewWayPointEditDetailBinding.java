package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Edit variant of the way point detail binding. Its variables start with a capital letter, so code
 * in this package or in subclasses must use that spelling, while the setters keep the
 * setWayPointName form.
 */
public abstract class ViewWayPointEditDetailBinding extends androidx.databinding.ViewDataBinding {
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
    @NonNull
    public final android.widget.TextView textView6;
    @NonNull
    public final android.view.View view;

    protected java.lang.String WayPointName;

    public abstract void setWayPointName(@Nullable String WayPointName);

    protected java.lang.String WayPointDescription;

    public abstract void setWayPointDescription(@Nullable String WayPointDescription);

    protected java.lang.String WayPointAddress;

    public abstract void setWayPointAddress(@Nullable String WayPointAddress);

    /**
     * Like the detail binding's listener, this has no setter here and is null unless a subclass or
     * code in this package assigns it.
     */
    protected androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged afterTextChanged;

    protected java.lang.Boolean checked;

    public abstract void setChecked(@Nullable java.lang.Boolean checked);

    /**
     * Null until setChecked runs; unboxing it directly into a boolean throws NullPointerException
     * in that case.
     */
    public Boolean getChecked() {
        return checked;
    }


    /**
     * Returns the WayPointName field, the last value passed to setWayPointName, not text read from
     * any view. It is null until that setter runs.
     */
    public String getName() {
        return WayPointName;
    }

    protected ViewWayPointEditDetailBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.ImageView imageView, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.TextView textView4, android.widget.TextView textView5, android.widget.TextView textView6, android.view.View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.view = view;
    }
}
