/*
 * Specifies, for one list item, reads (text, visibility, its root view and context) and setters
 * addressed by a child view's id. Several setters come in overloads that differ only in the type
 * of the value argument.
 */
package holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * Finds the views of a list item by id and sets them up; each setter returns the finder, so
 * that calls chain (the staggered grid's ViewFinder is one).
 */
public interface ViewHolderFinder {
    ViewHolderFinder addTextChangedListener(@IdRes int viewId, TextWatcher textWatcher);

    Context getContext();

    View getConvertView();

    CharSequence getText(@IdRes int viewId);

    <T extends View> T getView(int viewId);

    int getVisibility(@IdRes int viewId);

    /**
     * Returns the finder, not the inflated view, so views inside the stub are then fetched with
     * getView.
     */
    ViewHolderFinder inflate(int stubId);

    ViewHolderFinder recycle();

    ViewHolderFinder setBackgroundColor(int viewId, int color);

    ViewHolderFinder setBackgroundResource(@IdRes int viewId, @DrawableRes int resId);

    ViewHolderFinder setCheckBox(@IdRes int viewId, boolean checked);

    ViewHolderFinder setColorFilter(int resId, int color);

    ViewHolderFinder setEnabled(@IdRes int viewId, boolean enabled);

    ViewHolderFinder setHint(@IdRes int viewId, @StringRes int resId);

    ViewHolderFinder setImageResource(@IdRes int viewId, @DrawableRes int resId);

    ViewHolderFinder setImageURI(int viewId, Uri uri);

    ViewHolderFinder setOnClickListener(int viewId, View.OnClickListener listener);

    ViewHolderFinder setOnLongClickListener(int viewId, View.OnLongClickListener listener);

    ViewHolderFinder setOnTouchListener(int viewId, View.OnTouchListener listener);

    ViewHolderFinder setText(@IdRes int viewId, @StringRes int resId);

    ViewHolderFinder setTextColor(int viewId, @ColorInt int color);

    ViewHolderFinder setTextColorRes(int viewId, @ColorRes int colorRes);

    ViewHolderFinder setVisibility(int viewId, int visibility);

    ViewHolderFinder setHint(@IdRes int viewId, CharSequence text);

    ViewHolderFinder setText(@IdRes int viewId, CharSequence text);

    /**
     * A bare null image does not compile, because it matches both this Drawable overload and the
     * Bitmap one below; a cast picks one.
     */
    ViewHolderFinder setImageResource(int viewId, Drawable drawable);

    ViewHolderFinder setOnClickListener(int viewId, Object tag, View.OnClickListener listener);

    ViewHolderFinder setOnLongClickListener(int viewId, Object tag, View.OnLongClickListener listener);

    ViewHolderFinder setImageResource(int viewId, Bitmap bitmap);
}
