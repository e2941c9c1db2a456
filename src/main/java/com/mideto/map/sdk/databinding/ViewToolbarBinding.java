package com.mideto.map.sdk.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base for the toolbar binding: two image buttons, a ClearEditTextView and three text views. The
 * icons, flags and strings below are the values last passed to their setters.
 */
public abstract class ViewToolbarBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton imageButton1;
    @NonNull
    public final android.widget.ImageButton imageButton2;
    @NonNull
    public final android.widget.TextView textView1;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ClearEditTextView clearEditTextView;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;

    protected android.graphics.drawable.Drawable leftIcon;

    public abstract void setLeftIcon(@Nullable android.graphics.drawable.Drawable leftIcon);

    protected android.graphics.drawable.Drawable rightIcon;

    public abstract void setRightIcon(@Nullable android.graphics.drawable.Drawable rightIcon);

    protected android.graphics.drawable.Drawable backIcon;

    public abstract void setBackIcon(@Nullable android.graphics.drawable.Drawable backIcon);

    /**
     * Each show flag is a boxed Boolean that starts as null, which is neither true nor false. Code
     * that unboxes one before its setter runs throws NullPointerException.
     */
    protected java.lang.Boolean showBack;

    public abstract void setShowBack(@Nullable Boolean showBack);

    protected java.lang.Boolean showRight;

    public abstract void setShowRight(@Nullable Boolean showRight);

    protected java.lang.Boolean showLeft;

    public abstract void setShowLeft(@Nullable Boolean showLeft);

    protected java.lang.String title;

    public abstract void setTitle(@Nullable String title);

    protected java.lang.String subtitle;

    public abstract void setSubtitle(@Nullable String subtitle);

    protected java.lang.String hint;

    public abstract void setHint(@Nullable String hint);

    protected java.lang.Boolean showSearch;

    public abstract void setShowSearch(@Nullable Boolean showSearch);

    protected java.lang.Boolean showClear;

    public abstract void setShowClear(@Nullable Boolean showClear);

    /**
     * The two ImageButtons and three TextViews share types, so passing them in another order
     * compiles but assigns the wrong view to each field.
     */
    protected ViewToolbarBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.ImageButton imageButton1, android.widget.ImageButton imageButton2, android.widget.TextView textView1, com.mideto.map.sdk.ui.view.common.ClearEditTextView clearEditTextView, android.widget.TextView textView2, android.widget.TextView textView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton1 = imageButton1;
        this.imageButton2 = imageButton2;
        this.textView1 = textView1;
        this.clearEditTextView = clearEditTextView;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }
}
