/*
 * An immutable request built through its Builder. builder takes the required area and field list,
 * the setters add an optional type filter, ordering and result cap, and build copies the builder's
 * values into a new request. PlaceSearchClient.searchNearby turns it into a searchNearby request
 * body.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * A search of the places of some types within an area, for the given fields of each place found.
 */
public final class NearbySearchRequest {
  /** How the places found are ordered. */
  public enum RankPreference { DISTANCE, POPULARITY }

  /**
   * Only a CircularBounds restriction reaches the request body in searchNearby. Other kinds are
   * not sent.
   */
  private final LocationRestriction locationRestriction;

  private final List<Place.Field> placeFields;

  private final List<String> includedTypes;

  /**
   * This is null unless set, and searchNearby then leaves rankPreference out. Otherwise the
   * constant's name is sent as it stands, DISTANCE or POPULARITY.
   */
  private final RankPreference rankPreference;

  /**
   * This is null unless set, and searchNearby sends maxResultCount only when it is non-null.
   */
  private final Integer maxResultCount;

  private NearbySearchRequest(Builder builder) {
    this.locationRestriction = builder.locationRestriction;
    this.placeFields = builder.placeFields;
    this.includedTypes = builder.includedTypes;
    this.rankPreference = builder.rankPreference;
    this.maxResultCount = builder.maxResultCount;
  }

  public static Builder builder(LocationRestriction locationRestriction, List<Place.Field> placeFields) {
    return new Builder(locationRestriction, placeFields);
  }

  public LocationRestriction getLocationRestriction() {
    return locationRestriction;
  }

  public List<Place.Field> getPlaceFields() {
    return placeFields;
  }

  public List<String> getIncludedTypes() {
    return includedTypes;
  }

  public RankPreference getRankPreference() {
    return rankPreference;
  }

  public Integer getMaxResultCount() {
    return maxResultCount;
  }

  public static final class Builder {
    private final LocationRestriction locationRestriction;

    private final List<Place.Field> placeFields;

    /**
     * Defaults to an empty list, so searchNearby has an array to send as includedTypes even when
     * no types are set.
     */
    private List<String> includedTypes = new ArrayList<>();

    private RankPreference rankPreference;

    private Integer maxResultCount;

    private Builder(LocationRestriction locationRestriction, List<Place.Field> placeFields) {
      this.locationRestriction = locationRestriction;
      this.placeFields = placeFields;
    }

    public Builder setIncludedTypes(List<String> includedTypes) {
      this.includedTypes = includedTypes;
      return this;
    }

    public Builder setRankPreference(RankPreference rankPreference) {
      this.rankPreference = rankPreference;
      return this;
    }

    public Builder setMaxResultCount(Integer maxResultCount) {
      this.maxResultCount = maxResultCount;
      return this;
    }

    /**
     * Each build makes a new request from the builder's current values. The lists are shared with
     * the builder, not copied.
     */
    public NearbySearchRequest build() {
      return new NearbySearchRequest(this);
    }
  }
}
