package app.markers;

/**
 * A collection whose elements are mapped from another source.
 */
public interface MappedMarker {
}
