/*
 * Holds the four values given to its setters. At autoBuild it captures them into an anonymous
 * AutocompletePredictionRequest whose getters return them. PlaceSearchClient.fetchPlace reads such
 * a request, taking the query as the place id and the types as the list of fields to ask for.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import tasks.CancellationToken;

import java.util.List;

/**
 * The builder behind AutocompletePredictionRequest.builder: each autoBuild makes a request of the
 * values set so far. No region can be set, so a built request has none.
 */
final class AutocompletePredictionRequestBuilderImpl extends AutocompletePredictionRequest.AutocompletePredictionRequestBuilder {
  private String query;

  private List types;

  private CancellationToken cancellationToken;

  private AutocompleteSessionToken sessionToken;

  /**
   * This setter is not an override and returns this class's own type, unlike the overridden
   * setters, which return the base builder type.
   */
  final AutocompletePredictionRequestBuilderImpl setQuery(String query) {
    this.query = query;
    return this;
  }

  @Override
  final AutocompletePredictionRequest.AutocompletePredictionRequestBuilder setTypes(List types) {
    this.types = types;
    return this;
  }

  @Override
  public final AutocompletePredictionRequest.AutocompletePredictionRequestBuilder setCancellationToken(CancellationToken cancellationToken) {
    this.cancellationToken = cancellationToken;
    return this;
  }

  @Override
  public final AutocompletePredictionRequest.AutocompletePredictionRequestBuilder setSessionToken(AutocompleteSessionToken sessionToken) {
    this.sessionToken = sessionToken;
    return this;
  }

  @Override
  final AutocompletePredictionRequest autoBuild() {
    // The fields are read into locals before the anonymous request is made, so a setter called on
    // this builder afterwards leaves a request already built unchanged. Each autoBuild makes a new
    // request from the values set at that moment.
    final String query = this.query;
    final List types = this.types;
    final CancellationToken cancellationToken = this.cancellationToken;
    final AutocompleteSessionToken sessionToken = this.sessionToken;
    return new AutocompletePredictionRequest() {
      @Override
      public CancellationToken a() {
        return cancellationToken;
      }

      @Override
      public String getQuery() {
        return query;
      }

      @Override
      public String getRegion() {
        return null;
      }

      @Override
      public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
      }

      @Override
      public List getTypes() {
        return types;
      }
    };
  }
}
