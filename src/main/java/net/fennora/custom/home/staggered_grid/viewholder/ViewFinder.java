/*
 * RecyclerView holder that gives item code id-based access to the views of one inflated cell.
 * Every accessor and setter goes through getView, which looks a view up with findViewById once and
 * keeps it in a SparseArray keyed by id. Setters return this so that calls can be chained. Setters
 * that test with instanceof silently skip a view of the wrong type, while those that cast directly
 * throw ClassCastException instead. recycle discards the cache that getView depends on.
 */
package net.fennora.custom.home.staggered_grid.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import holder.ViewHolderFinder;

/**
 * ViewHolder that caches the views it looks up by id.
 */
public class ViewFinder extends RecyclerView.ViewHolder implements ViewHolderFinder {

    /**
     * Id-to-view cache. It is set to null by recycle.
     */
    private SparseArray<View> mViews;
    @NonNull
    private final View mConvertView;

    public ViewFinder(@NonNull View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
        mConvertView = itemView;
    }

    /**
     * Returns the interface type, so callers that need the holder itself cast it back, as the
     * adapter does.
     */
    public static ViewHolderFinder create(View itemView) {
        return new ViewFinder(itemView);
    }

    @Override
    public ViewHolderFinder addTextChangedListener(@IdRes int viewId, TextWatcher textWatcher) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(textWatcher);
        }
        return this;
    }

    @Override
    public Context getContext() {
        return mConvertView.getContext();
    }

    @Override
    public View getConvertView() {
        return mConvertView;
    }

    @Override
    public CharSequence getText(@IdRes int viewId) {
        // No type or null check: a missing view gives a NullPointerException, and a non-text view
        // gives a ClassCastException.
        return ((TextView) getView(viewId)).getText();
    }

    @Override
    public <T extends View> T getView(int viewId) {
        // A stored null counts as a miss, so an id that is absent from the layout is searched for
        // again on each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller chooses T, and a mismatch only fails where the result is used
        // as that type.
        return (T) view;
    }

    @Override
    public int getVisibility(@IdRes int viewId) {
        return getView(viewId).getVisibility();
    }

    @Override
    public ViewHolderFinder inflate(int stubId) {
        View view = getView(stubId);
        if (view instanceof ViewStub) {
            // If inflate throws, the cached view is only made visible instead.
            try {
                ((ViewStub) view).inflate();
            } catch (Exception e) {
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    @Override
    public ViewHolderFinder recycle() {
        // After this the holder has no cache, so getView and every setter that uses it cannot be
        // used on this holder again.
        mViews.clear();
        mViews = null;
        return this;
    }

    @Override
    public ViewHolderFinder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        if (view != null) {
            // color is treated as a color resource id and resolved through the view's resources,
            // not used as a packed ARGB value.
            view.setBackgroundColor(mConvertView.getResources().getColor(color));
        }
        return this;
    }

    @Override
    public ViewHolderFinder setBackgroundResource(@IdRes int viewId, @DrawableRes int resId) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }


    @Override
    public ViewHolderFinder setCheckBox(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(checked);
        }
        return this;
    }

    @Override
    public ViewHolderFinder setColorFilter(int resId, int color) {
        // Despite its name, resId here is the view id; color is passed straight to the ImageView's
        // color filter.
        View view = getView(resId);
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        }
        return this;
    }

    @Override
    public ViewHolderFinder setEnabled(@IdRes int viewId, boolean enabled) {
        View view = getView(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    @Override
    public ViewHolderFinder setHint(@IdRes int viewId, @StringRes int resId) {
        // Resolves the string resource, then delegates to the CharSequence overload, which skips
        // views that are not TextViews.
        return setHint(viewId, mConvertView.getContext().getString(resId));
    }

    @Override
    public ViewHolderFinder setImageResource(@IdRes int viewId, @DrawableRes int resId) {

        // Direct cast: a view of another type throws ClassCastException; only a missing view is
        // skipped.
        ImageView imageView = (ImageView) getView(viewId);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
        return this;
    }

    @Override
    public ViewHolderFinder setImageURI(int viewId, Uri uri) {
        View imageView = getView(viewId);
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageURI(uri);
        }
        return this;
    }

    @Override
    public ViewHolderFinder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    @Override
    public ViewHolderFinder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) view.setOnLongClickListener(listener);
        return this;
    }

    @Override
    public ViewHolderFinder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        if (view != null) view.setOnTouchListener(listener);
        return this;
    }

    @Override
    public ViewHolderFinder setText(@IdRes int viewId, @StringRes int resId) {
        return setText(viewId, mConvertView.getContext().getString(resId));
    }

    @Override
    public ViewHolderFinder setTextColor(int viewId, @ColorInt int color) {
        // color must already be a resolved color value; setTextColorRes is the variant that takes
        // a resource id.
        TextView textView = (TextView) getView(viewId);
        if (textView != null) textView.setTextColor(color);
        return this;
    }

    @Override
    public ViewHolderFinder setTextColorRes(int viewId, @ColorRes int colorRes) {
        TextView textView = (TextView) getView(viewId);
        if (textView != null) textView.setTextColor(mConvertView.getResources().getColor(colorRes));
        return this;
    }

    @Override
    public ViewHolderFinder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        if (view != null) {
            // Skips the call when the visibility already matches.
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
        return this;
    }

    @Override
    public ViewHolderFinder setHint(@IdRes int viewId, CharSequence text) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setHint(text);
        }
        return this;
    }

    @Override
    public ViewHolderFinder setText(@IdRes int viewId, CharSequence text) {
        TextView view = (TextView) getView(viewId);
        // A null text leaves the current text in place rather than clearing it.
        if (view != null && text != null) view.setText(text);
        return this;
    }

    @Override
    public ViewHolderFinder setImageResource(int viewId, Drawable drawable) {
        ImageView imageView = (ImageView) getView(viewId);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
        return this;
    }

    @Override
    public ViewHolderFinder setOnClickListener(int viewId, Object tag, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            // The tag is stored on the view so the listener can read it back from the clicked
            // view.
            view.setTag(tag);
            view.setOnClickListener(listener);
        }

        return this;
    }

    @Override
    public ViewHolderFinder setOnLongClickListener(int viewId, Object tag, View.OnLongClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setTag(tag);
            view.setOnLongClickListener(listener);
        }

        return this;
    }

    @Override
    public ViewHolderFinder setImageResource(int viewId, Bitmap bitmap) {
        ImageView imageView = (ImageView) getView(viewId);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }
}
