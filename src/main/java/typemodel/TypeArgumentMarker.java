package typemodel;

/**
 * A type argument: a type with its projection, or a star.
 */
public interface TypeArgumentMarker {
}
