/*
 * Declares the read side of a name-completion request and its abstract builder. The builder's
 * build just delegates to the package-private buildImpl, which a concrete builder supplies.
 * PlaceSearchClient.findPredictions reads the query, bias, restriction, origin, countries and type
 * filter to form its request body.
 */
package app.places.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.LocationRestriction;
import tasks.CancellationToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for the places whose names complete a query, around an optional area and origin.
 */
public abstract class AutocompleteRequest {
  /** A builder with no countries and no type filter, and service-area businesses left out. */
  public static AutocompleteRequestBuilder builder() {
    // Starting from empty lists matters because PlaceSearchClient.findPredictions calls isEmpty on
    // getCountries and getTypesFilter without a null check. With both left empty, neither
    // includedRegionCodes nor includedPrimaryTypes is sent.
    return new AutocompleteRequestBuilderImpl()
        .setCountries(new ArrayList())
        .setTypesFilter(new ArrayList())
        .setPureServiceAreaBusinessesIncluded(false);
  }

  public abstract String getQuery();

  /**
   * findPredictions sends a bias or a restriction only when it is a CircularBounds. Any other kind
   * is left out of the request body.
   */
  public abstract LocationBias getLocationBias();

  public abstract LocationRestriction getLocationRestriction();

  /**
   * When non-null, this is sent as origin. PlacesSearchController sets it, together with the 5000
   * m bias, only when the device's position is known.
   */
  public abstract LatLng getOrigin();

  public abstract List getCountries();

  public abstract List getTypesFilter();

  public abstract Integer getMaxResults();

  public static abstract class AutocompleteRequestBuilder {
    public AutocompleteRequest build() {
      return buildImpl();
    }

    abstract AutocompleteRequest buildImpl();

    public abstract List getCountries();

    public abstract List getTypesFilter();

    public abstract AutocompleteRequestBuilder setCancellationToken(CancellationToken cancellationToken);

    public abstract AutocompleteRequestBuilder setCountries(List countries);

    public abstract AutocompleteRequestBuilder setMaxResults(Integer maxResults);

    public abstract AutocompleteRequestBuilder setLocationBias(LocationBias locationBias);

    public abstract AutocompleteRequestBuilder setLocationRestriction(LocationRestriction locationRestriction);

    public abstract AutocompleteRequestBuilder setOrigin(LatLng origin);

    public abstract AutocompleteRequestBuilder setPureServiceAreaBusinessesIncluded(boolean included);

    public abstract AutocompleteRequestBuilder setQuery(String query);

    public abstract AutocompleteRequestBuilder setLanguageCode(String languageCode);

    public abstract AutocompleteRequestBuilder setSessionToken(AutocompleteSessionToken sessionToken);

    public abstract AutocompleteRequestBuilder setTypesFilter(List typesFilter);
  }
}
