/*
 * A request for a text search, built in two steps: TextSearchRequest.builder takes the required
 * query and place fields, optional setters fill the rest, and build copies the builder's current
 * values into a request whose fields are all final. Options that are never set stay null, and
 * routingSummariesIncluded stays false. The field list is kept as the same reference that was
 * passed in, so later changes to that list also show in every request built from it.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RoutingParameters;
import com.google.android.libraries.places.api.model.SearchAlongRouteParameters;

import java.util.List;

/**
 * A search of places by a text, favouring an area or looking along a route, for the given fields of
 * each place found.
 */
public final class TextSearchRequest {
  /** How the places found are ordered. */
  public enum RankPreference { DISTANCE, RELEVANCE }

  private final String textQuery;

  private final List<Place.Field> placeFields;

  /**
   * This is boxed so that null can mean no limit was set, which is the value unless
   * setMaxResultCount is called.
   */
  private final Integer maxResultCount;

  private final LocationBias locationBias;

  private final SearchAlongRouteParameters searchAlongRouteParameters;

  private final RoutingParameters routingParameters;

  private final RankPreference rankPreference;

  /**
   * This is false unless setRoutingSummariesIncluded(true) was called on the builder.
   */
  private final boolean routingSummariesIncluded;

  /**
   * Only build calls this. It reads each builder field once, so later builder changes do not reach
   * a request that already exists.
   */
  private TextSearchRequest(Builder builder) {
    this.textQuery = builder.textQuery;
    this.placeFields = builder.placeFields;
    this.maxResultCount = builder.maxResultCount;
    this.locationBias = builder.locationBias;
    this.searchAlongRouteParameters = builder.searchAlongRouteParameters;
    this.routingParameters = builder.routingParameters;
    this.rankPreference = builder.rankPreference;
    this.routingSummariesIncluded = builder.routingSummariesIncluded;
  }

  /**
   * Nothing is checked here, so a null query or a null field list passes straight through to the
   * request.
   */
  public static Builder builder(String textQuery, List<Place.Field> placeFields) {
    return new Builder(textQuery, placeFields);
  }

  public String getTextQuery() {
    return textQuery;
  }

  public List<Place.Field> getPlaceFields() {
    return placeFields;
  }

  public Integer getMaxResultCount() {
    return maxResultCount;
  }

  public LocationBias getLocationBias() {
    return locationBias;
  }

  public SearchAlongRouteParameters getSearchAlongRouteParameters() {
    return searchAlongRouteParameters;
  }

  public RoutingParameters getRoutingParameters() {
    return routingParameters;
  }

  public RankPreference getRankPreference() {
    return rankPreference;
  }

  public boolean isRoutingSummariesIncluded() {
    return routingSummariesIncluded;
  }

  public static final class Builder {
    private final String textQuery;

    private final List<Place.Field> placeFields;

    private Integer maxResultCount;

    private LocationBias locationBias;

    private SearchAlongRouteParameters searchAlongRouteParameters;

    private RoutingParameters routingParameters;

    private RankPreference rankPreference;

    private boolean routingSummariesIncluded;

    /**
     * This is private, so the only way to get a builder is TextSearchRequest.builder, and the two
     * required values are fixed from the start.
     */
    private Builder(String textQuery, List<Place.Field> placeFields) {
      this.textQuery = textQuery;
      this.placeFields = placeFields;
    }

    /**
     * Each setter returns the same builder so that calls can be chained. If a setter is called
     * twice, only the last value is kept.
     */
    public Builder setMaxResultCount(Integer maxResultCount) {
      this.maxResultCount = maxResultCount;
      return this;
    }

    public Builder setLocationBias(LocationBias locationBias) {
      this.locationBias = locationBias;
      return this;
    }

    public Builder setSearchAlongRouteParameters(SearchAlongRouteParameters searchAlongRouteParameters) {
      this.searchAlongRouteParameters = searchAlongRouteParameters;
      return this;
    }

    public Builder setRoutingParameters(RoutingParameters routingParameters) {
      this.routingParameters = routingParameters;
      return this;
    }

    public Builder setRankPreference(RankPreference rankPreference) {
      this.rankPreference = rankPreference;
      return this;
    }

    public Builder setRoutingSummariesIncluded(boolean routingSummariesIncluded) {
      this.routingSummariesIncluded = routingSummariesIncluded;
      return this;
    }

    /**
     * Each call makes a new request from whatever the builder holds right now. A builder reused
     * after build gives later requests the later settings and leaves earlier requests unchanged.
     */
    public TextSearchRequest build() {
      return new TextSearchRequest(this);
    }
  }
}
