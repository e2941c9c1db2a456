package com.google.android.libraries.places.widget

/** Adapter for calling method 'onPlaceLoadFailed' of the receiver class. */
private class PlaceLoadFailedAdapter(private val receiver: PlaceDetailsCompactFragment) :
  (Exception) -> Unit {
  override fun invoke(exception: Exception) {
    // The receiver fragment is held strongly for as long as this adapter is referenced.
    receiver.onPlaceLoadFailed(exception)
  }
}
