/*
 * Acts as a Glide target that draws the loaded bitmap as a drawable with rounded corners of the
 * given radius. When the bitmap is null or the load fails, the view shows the placeholder resource
 * instead.
 */
package net.fennora.carman.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows a loaded picture (an avatar) with round corners, and the given picture while there is
 * none.
 */
public class GlideRoundImageViewTarget extends BitmapImageViewTarget {
    private final int radius;
    private final int placeholderRes;

    public GlideRoundImageViewTarget(ImageView view, int radius, int placeholderRes) {
        super(view);
        this.radius = radius;
        this.placeholderRes = placeholderRes;
    }

    @Override
    protected void setResource(@Nullable Bitmap resource) {
        // A null bitmap shows the placeholder rather than leaving the view empty.
        if (resource == null) {
            view.setImageResource(placeholderRes);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
        // The radius is in the drawable's pixels and is applied to all four corners.
        drawable.setCornerRadius(radius);
        view.setImageDrawable(drawable);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setImageResource(placeholderRes);
    }
}
