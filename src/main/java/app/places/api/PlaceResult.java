/*
 * Abstract holder of a Place; of() wraps the given Place in a PlaceResultImpl.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.Place;

public abstract class PlaceResult {
  public static PlaceResult of(Place paramPlace) {
    return new PlaceResultImpl(paramPlace);
  }
  
  public abstract Place getPlace();
}
