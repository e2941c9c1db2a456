/*
 * Keeps the share-image layout's image and buttons in final fields, with a single shareEnabled
 * flag as its only bindable state. An instance comes from either static inflate, which asks
 * DataBindingUtil for view_share_image. The flag is written through the abstract setter and read
 * through the getter.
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
 * The binding of layout view_share_image (ShareImageView): the shared snapshot and its close, save, explore and share buttons.
 */
public abstract class ViewShareImageBinding extends ViewDataBinding {
    /**
     * No property here carries the picture, so any image shown is set on this ImageView directly.
     */
    @NonNull
    public final android.widget.ImageView shareImage;
    @NonNull
    public final android.widget.ImageButton shareClose;
    @NonNull
    public final android.widget.Button shareSave;
    @NonNull
    public final android.widget.Button shareExplore;
    @NonNull
    public final android.widget.Button shareBtn;

    /**
     * Stays null until setShareEnabled runs. Treating it as a plain boolean before then throws
     * NullPointerException on unboxing.
     */
    @Bindable
    protected java.lang.Boolean shareEnabled;

    /**
     * The three Buttons are adjacent parameters of the same type, so swapping two of them would
     * still compile but bind the wrong fields.
     */
    protected ViewShareImageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView shareImage, android.widget.ImageButton shareClose, android.widget.Button shareSave, android.widget.Button shareExplore, android.widget.Button shareBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shareImage = shareImage;
        this.shareClose = shareClose;
        this.shareSave = shareSave;
        this.shareExplore = shareExplore;
        this.shareBtn = shareBtn;
    }

    public abstract void setShareEnabled(@Nullable java.lang.Boolean shareEnabled);

    @Nullable
    public java.lang.Boolean getShareEnabled() {
        return shareEnabled;
    }

    @NonNull
    public static ViewShareImageBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_share_image, null, false);
    }

    /**
     * root supplies layout parameters and, when attachToRoot is true, receives the inflated views
     * immediately.
     */
    @NonNull
    public static ViewShareImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_share_image, root, attachToRoot);
    }
}
