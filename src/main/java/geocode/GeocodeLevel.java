package geocode;

/** The ordered list of levels in the Geocode hierarchy. */
public enum GeocodeLevel {
  /**
   * Declaration order is the hierarchy order, so ordinal() and compareTo depend on it.
   */
  COUNTRY,
  REGION,
  POSTCODE,
  BLOCK,
  DISTRICT,
  PLACE,
  LOCALITY,
  NEIGHBORHOOD,
  STREET,
  ADDRESS,
  POI;
}
