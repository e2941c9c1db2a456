package app.places.api;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

/**
 * The places that a text search found, in the order asked for.
 */
public final class TextSearchResponse {
  private final List<Place> places;

  TextSearchResponse(List<Place> places) {
    this.places = places;
  }

  public List<Place> getPlaces() {
    return places;
  }
}
