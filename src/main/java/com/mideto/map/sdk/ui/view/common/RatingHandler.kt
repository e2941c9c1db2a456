package com.mideto.map.sdk.ui.view.common

/**
 * The host's own rating dialog (MapManager.ratingHandler): shown instead of the map SDK's popup
 * when a rating is asked for.
 */
interface RatingHandler {
    fun showRatingConfirm(
        title: CharSequence?,
        confirmText: CharSequence?,
        cancelText: CharSequence?,
        confirmListener: (Float) -> Unit,
        cancelAction: (() -> Unit)?
    )
}
