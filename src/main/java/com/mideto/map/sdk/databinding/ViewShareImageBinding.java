package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for the share-image binding, holding one image button, four text views and an image view.
 */
public abstract class ViewShareImageBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton imageButton;
    @NonNull
    public final android.widget.TextView textView1;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.TextView textView4;

    /**
     * trackEntity and wayPointEntity have no setter in this class. Being protected, they can be
     * assigned only by a subclass or by code in this package, and are null otherwise.
     */
    protected com.mideto.map.sdk.db.entity.TrackEntity trackEntity;

    protected com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity;

    protected java.lang.Boolean shareEnabled;

    public abstract void setShareEnabled(@Nullable java.lang.Boolean shareEnabled);

    protected ViewShareImageBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.ImageButton imageButton, android.widget.TextView textView1, android.widget.TextView textView2, android.widget.TextView textView3, android.widget.ImageView imageView, android.widget.TextView textView4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.imageView = imageView;
        this.textView4 = textView4;
    }
}
