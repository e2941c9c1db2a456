/*
 * Stores the values passed to its constructor in final fields and returns each one unchanged from
 * the matching AutocompleteRequest getter. Nothing is checked or defaulted here, so each getter
 * gives back exactly what the builder handed over.
 */
package app.places.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.LocationRestriction;
import tasks.CancellationToken;

import java.util.List;

/**
 * The values of a built AutocompleteRequest, as AutocompleteRequestBuilderImpl hands them over.
 */
final class AutocompleteRequestImpl extends AutocompleteRequest {
  private final String query;

  private final LocationBias locationBias;

  private final LocationRestriction locationRestriction;

  private final LatLng origin;

  private final List countries;

  private final List typesFilter;

  private final Integer maxResults;

  /**
   * Arguments are positional, so a caller must keep this order. The two lists are kept as the same
   * objects the caller passed, so later changes to those lists show through the getters.
   */
  AutocompleteRequestImpl(String query, LocationBias locationBias, LocationRestriction locationRestriction, LatLng origin,
                          List countries, AutocompleteSessionToken sessionToken, List typesFilter, Integer maxResults,
                          String languageCode, boolean pureServiceAreaBusinessesIncluded,
                          CancellationToken cancellationToken, byte[] unused) {
    this.query = query;
    this.locationBias = locationBias;
    this.locationRestriction = locationRestriction;
    this.origin = origin;
    this.countries = countries;
    this.typesFilter = typesFilter;
    this.maxResults = maxResults;
  }

  @Override
  public String getQuery() {
    return query;
  }

  @Override
  public LocationBias getLocationBias() {
    return locationBias;
  }

  @Override
  public LocationRestriction getLocationRestriction() {
    return locationRestriction;
  }

  @Override
  public LatLng getOrigin() {
    return origin;
  }

  @Override
  public List getCountries() {
    // PlaceSearchClient.findPredictions calls isEmpty on this list and on the types filter, so
    // both must be non-null there.
    return countries;
  }

  @Override
  public List getTypesFilter() {
    return typesFilter;
  }

  @Override
  public Integer getMaxResults() {
    return maxResults;
  }
}
