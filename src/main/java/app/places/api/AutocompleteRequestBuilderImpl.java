/*
 * Mutable builder behind AutocompleteRequestBuilder. Setters store values and return this for
 * chaining; buildImpl() checks that countries, typesFilter and the pure-service-area flag were
 * set, then passes all fields to AutocompleteRequestImpl, or throws IllegalStateException naming
 * each missing one. Query, bias, restriction, origin, session token, maxResults, languageCode and
 * cancellation token may stay null.
 */
package app.places.api;

import app.places.api.AutocompleteRequest.AutocompleteRequestBuilder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.LocationRestriction;
import tasks.CancellationToken;

import java.util.List;

final class AutocompleteRequestBuilderImpl extends AutocompleteRequestBuilder {
  private CancellationToken cancellationToken;
  
  private List countries;
  
  /**
   * Bit 0x1 records that setPureServiceAreaBusinessesIncluded was called, since the boolean alone
   * cannot tell false from never set.
   */
  private byte initFlags;
  
  private String languageCode;
  
  private LocationBias locationBias;
  
  private LocationRestriction locationRestriction;
  
  private Integer maxResults;
  
  private LatLng origin;
  
  private boolean pureServiceAreaBusinessesIncluded;
  
  private String query;
  
  private AutocompleteSessionToken sessionToken;
  
  private List typesFilter;
  
  @Override
  final AutocompleteRequest buildImpl() {
    // Only bit 0x1 is ever set in this class, so equality with 1 means the flag setter ran.
    if (this.initFlags == 1) {
      List list1 = this.countries;
      if (list1 != null) {
        List list = this.typesFilter;
        if (list != null)
          return new AutocompleteRequestImpl(this.query, this.locationBias, this.locationRestriction, this.origin, list1, this.sessionToken, list, this.maxResults, this.languageCode, this.pureServiceAreaBusinessesIncluded, this.cancellationToken, null); 
      } 
    } 
    // Reached when any required property is absent; each missing name is appended with a leading
    // space, so countries set but nothing else gives "Missing required properties: typesFilter
    // pureServiceAreaBusinessesIncluded".
    StringBuilder stringBuilder = new StringBuilder();
    if (this.countries == null)
      stringBuilder.append(" countries"); 
    if (this.typesFilter == null)
      stringBuilder.append(" typesFilter"); 
    if ((this.initFlags & 0x1) == 0)
      stringBuilder.append(" pureServiceAreaBusinessesIncluded"); 
    String str = String.valueOf(stringBuilder);
    throw new IllegalStateException((str.length() != 0) ? "Missing required properties:".concat(str) : new String("Missing required properties:"));
  }
  
  /**
   * Unset is reported with IllegalStateException instead of returning null; getTypesFilter behaves
   * the same way.
   */
  @Override
  public final List getCountries() {
    List list = this.countries;
    if (list != null)
      return list; 
    throw new IllegalStateException("Property \"countries\" has not been set");
  }
  
  @Override
  public final List getTypesFilter() {
    List list = this.typesFilter;
    if (list != null)
      return list; 
    throw new IllegalStateException("Property \"typesFilter\" has not been set");
  }
  
  /**
   * Optional setters like this one accept null and do no checking; buildImpl passes on whatever is
   * stored.
   */
  @Override
  public final AutocompleteRequestBuilder setCancellationToken(CancellationToken paramCancellationToken) {
    this.cancellationToken = paramCancellationToken;
    return this;
  }
  
  /**
   * Null is rejected with NullPointerException, so once set, countries can't return to null; the
   * caller's list reference is stored without copying here.
   */
  @Override
  public final AutocompleteRequestBuilder setCountries(List paramList) {
    if (paramList != null) {
      this.countries = paramList;
      return this;
    } 
    throw new NullPointerException("Null countries");
  }
  
  @Override
  public final AutocompleteRequestBuilder setMaxResults(Integer paramInteger) {
    this.maxResults = paramInteger;
    return this;
  }
  
  @Override
  public final AutocompleteRequestBuilder setLocationBias(LocationBias paramLocationBias) {
    this.locationBias = paramLocationBias;
    return this;
  }
  
  @Override
  public final AutocompleteRequestBuilder setLocationRestriction(LocationRestriction paramLocationRestriction) {
    this.locationRestriction = paramLocationRestriction;
    return this;
  }
  
  @Override
  public final AutocompleteRequestBuilder setOrigin(LatLng paramLatLng) {
    this.origin = paramLatLng;
    return this;
  }
  
  /**
   * Passing false still marks the flag as set; buildImpl needs the call to have happened, not a
   * true value.
   */
  @Override
  public final AutocompleteRequestBuilder setPureServiceAreaBusinessesIncluded(boolean paramBoolean) {
    this.pureServiceAreaBusinessesIncluded = paramBoolean;
    this.initFlags = (byte)(this.initFlags | 0x1);
    return this;
  }
  
  @Override
  public final AutocompleteRequestBuilder setQuery(String paramString) {
    this.query = paramString;
    return this;
  }
  
  @Override
  public final AutocompleteRequestBuilder setLanguageCode(String paramString) {
    this.languageCode = paramString;
    return this;
  }
  
  @Override
  public final AutocompleteRequestBuilder setSessionToken(AutocompleteSessionToken paramAutocompleteSessionToken) {
    this.sessionToken = paramAutocompleteSessionToken;
    return this;
  }
  
  /**
   * Same null rule as setCountries: a rejected null leaves any earlier typesFilter in place.
   */
  @Override
  public final AutocompleteRequestBuilder setTypesFilter(List paramList) {
    if (paramList != null) {
      this.typesFilter = paramList;
      return this;
    } 
    throw new NullPointerException("Null typesFilter");
  }
}
