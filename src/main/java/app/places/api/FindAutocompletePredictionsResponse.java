/*
 * Wraps the prediction list that PlaceSearchClient.findPredictions builds, in the order of the
 * service's suggestions. Suggestions that carry no placePrediction are not in it.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

/**
 * The places whose names complete the query, best first.
 */
public final class FindAutocompletePredictionsResponse {
  private final List<AutocompletePrediction> autocompletePredictions;

  /**
   * The list is kept as given, not copied.
   */
  FindAutocompletePredictionsResponse(List<AutocompletePrediction> autocompletePredictions) {
    this.autocompletePredictions = autocompletePredictions;
  }

  public List<AutocompletePrediction> getAutocompletePredictions() {
    return autocompletePredictions;
  }
}
