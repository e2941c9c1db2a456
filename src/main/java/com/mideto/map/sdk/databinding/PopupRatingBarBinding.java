/*
 * Declares the single rating-bar view of the rating popup layout; the layout has no bound
 * variables.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.ui.view.common.RatingBar;

public abstract class PopupRatingBarBinding extends ViewDataBinding {
    public final RatingBar ratingBar;

    /**
     * The rating bar is passed in by the subclass after it has located the view.
     */
    protected PopupRatingBarBinding(Object _bindingComponent, View _root, int _localFieldCount, RatingBar ratingBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ratingBar = ratingBar;
    }
}
