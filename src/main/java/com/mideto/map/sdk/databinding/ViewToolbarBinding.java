/*
 * Binds the toolbar layout. The constructor sets final fields for a back button, title and
 * subtitle texts, a clearable input field, a text button and an image button on the right, and an
 * underline view. The bindable properties are three Drawable icons, three Strings (hint, title and
 * right-hand text) and six Boolean display flags. All are written through abstract setters and
 * read through getters. Instances come from the two static inflate methods, which ask
 * DataBindingUtil for view_toolbar.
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
 * The binding of layout view_toolbar (ToolbarView): back button (leftIcon, pressed rightIcon), title (hint), subtitle (title), search field, right text and image buttons (backIcon), underline.
 */
public abstract class ViewToolbarBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView subtitleView;
    /**
     * No property in this class holds the entered text, so read it from this view.
     */
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ClearEditTextView edtInput;
    @NonNull
    public final android.widget.TextView btnTextRight;
    @NonNull
    public final android.widget.ImageButton btnImageRight;
    /**
     * Typed as a plain View, so only View methods apply to it without a cast.
     */
    @NonNull
    public final android.view.View underLine;

    /**
     * The icons are Drawable objects, not resource ids, so the caller resolves any resource before
     * passing it in. The setters also accept null.
     */
    @Bindable
    protected android.graphics.drawable.Drawable leftIcon;
    @Bindable
    protected android.graphics.drawable.Drawable rightIcon;
    @Bindable
    protected android.graphics.drawable.Drawable backIcon;
    @Bindable
    protected java.lang.String hint;
    /**
     * This class does not tie title to either titleView or subtitleView. Which view shows it
     * depends on the setter implementation.
     */
    @Bindable
    protected java.lang.String title;
    /**
     * Like every Boolean flag in this class, this one is null until set. Reading it as a boolean
     * before then throws NullPointerException on unboxing.
     */
    @Bindable
    protected java.lang.Boolean editTextVisible;
    @Bindable
    protected java.lang.Boolean clearVisible;
    @Bindable
    protected java.lang.String rightText;
    @Bindable
    protected java.lang.Boolean rightVisible;
    @Bindable
    protected java.lang.Boolean rightIconVisible;
    @Bindable
    protected java.lang.Boolean underLineVisible;
    /**
     * rightVisible, rightIconVisible and showRightButton are separate stored flags. Setting one
     * leaves the stored values of the others unchanged.
     */
    @Bindable
    protected java.lang.Boolean showRightButton;

    /**
     * Seven views arrive in a fixed order. btnBack and btnImageRight are both ImageButtons, and
     * titleView, subtitleView and btnTextRight are all TextViews, so swapped arguments of the same
     * type would compile and bind the wrong fields.
     */
    protected ViewToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton btnBack, android.widget.TextView titleView, android.widget.TextView subtitleView, com.mideto.map.sdk.ui.view.common.ClearEditTextView edtInput, android.widget.TextView btnTextRight, android.widget.ImageButton btnImageRight, android.view.View underLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.edtInput = edtInput;
        this.btnTextRight = btnTextRight;
        this.btnImageRight = btnImageRight;
        this.underLine = underLine;
    }

    /**
     * Every setter accepts null. What a null icon, text or flag does on screen is decided by the
     * implementing subclass.
     */
    public abstract void setLeftIcon(@Nullable android.graphics.drawable.Drawable leftIcon);
    public abstract void setRightIcon(@Nullable android.graphics.drawable.Drawable rightIcon);
    public abstract void setBackIcon(@Nullable android.graphics.drawable.Drawable backIcon);
    public abstract void setHint(@Nullable java.lang.String hint);
    public abstract void setTitle(@Nullable java.lang.String title);
    public abstract void setEditTextVisible(@Nullable java.lang.Boolean editTextVisible);
    public abstract void setClearVisible(@Nullable java.lang.Boolean clearVisible);
    public abstract void setRightText(@Nullable java.lang.String rightText);
    public abstract void setRightVisible(@Nullable java.lang.Boolean rightVisible);
    public abstract void setRightIconVisible(@Nullable java.lang.Boolean rightIconVisible);
    public abstract void setUnderLineVisible(@Nullable java.lang.Boolean underLineVisible);
    public abstract void setShowRightButton(@Nullable java.lang.Boolean showRightButton);

    /**
     * The getters return exactly the last stored value, or null if none has been set.
     */
    @Nullable
    public android.graphics.drawable.Drawable getLeftIcon() {
        return leftIcon;
    }
    @Nullable
    public android.graphics.drawable.Drawable getRightIcon() {
        return rightIcon;
    }
    @Nullable
    public android.graphics.drawable.Drawable getBackIcon() {
        return backIcon;
    }
    @Nullable
    public java.lang.String getHint() {
        return hint;
    }
    @Nullable
    public java.lang.String getTitle() {
        return title;
    }
    @Nullable
    public java.lang.Boolean getEditTextVisible() {
        return editTextVisible;
    }
    @Nullable
    public java.lang.Boolean getClearVisible() {
        return clearVisible;
    }
    @Nullable
    public java.lang.String getRightText() {
        return rightText;
    }
    @Nullable
    public java.lang.Boolean getRightVisible() {
        return rightVisible;
    }
    @Nullable
    public java.lang.Boolean getRightIconVisible() {
        return rightIconVisible;
    }
    @Nullable
    public java.lang.Boolean getUnderLineVisible() {
        return underLineVisible;
    }
    @Nullable
    public java.lang.Boolean getShowRightButton() {
        return showRightButton;
    }

    /**
     * Inflates with no parent and without attaching, so the returned root view must be added to a
     * container by the caller.
     */
    @NonNull
    public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_toolbar, null, false);
    }

    /**
     * With attachToRoot true the views go into root immediately. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.view_toolbar, root, attachToRoot);
    }
}
