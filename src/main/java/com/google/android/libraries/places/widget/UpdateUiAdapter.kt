package com.google.android.libraries.places.widget

import com.google.android.libraries.places.api.model.Place

/** Adapter for calling method 'updateUi' of the receiver class. */
private class UpdateUiAdapter(private val receiver: PlaceDetailsCompactFragment) :
  (Place) -> Unit {
  override fun invoke(place: Place) {
    // The receiver fragment is held strongly for as long as this adapter is referenced.
    receiver.updateUi(place)
  }
}
