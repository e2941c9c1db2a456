package app.places.api;

import com.google.android.libraries.places.api.model.Place;

/**
 * The answer to a place request: the place found.
 */
final class PlaceResultImpl extends PlaceResult {
  private final Place place;

  PlaceResultImpl(Place place) {
    this.place = place;
  }

  @Override
  public Place getPlace() {
    return place;
  }
}
