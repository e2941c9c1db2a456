package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for the share-data binding. The entities and both flags hold the last values passed to
 * their abstract setters and are null before that.
 */
public abstract class ViewShareDataBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView textView1;
    @NonNull
    public final android.widget.EditText editText;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;
    @NonNull
    public final android.view.View view;

    protected com.mideto.map.sdk.db.entity.TrackEntity trackEntity;

    public abstract void setTrackEntity(@Nullable com.mideto.map.sdk.db.entity.TrackEntity trackEntity);

    protected com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity;

    public abstract void setWayPointEntity(@Nullable com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity);

    protected java.lang.Boolean shareEnabled;

    public abstract void setShareEnabled(@Nullable java.lang.Boolean shareEnabled);

    /**
     * Returns the stored flag as is, so it is null until setShareEnabled runs. Unboxing it
     * straight into a boolean then throws NullPointerException.
     */
    public Boolean getShareEnabled() {
        return shareEnabled;
    }

    /**
     * Stored apart from shareEnabled; setting one flag leaves the other unchanged.
     */
    protected java.lang.Boolean enabled;

    public abstract void setEnabled(@Nullable java.lang.Boolean enabled);

    protected ViewShareDataBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.TextView textView1, android.widget.EditText editText, android.widget.ImageView imageView, android.widget.TextView textView2, android.widget.TextView textView3, android.view.View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView1 = textView1;
        this.editText = editText;
        this.imageView = imageView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.view = view;
    }
}
