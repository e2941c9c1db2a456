package typemodel;

/**
 * A type constructor: the classifier that a type is built on.
 */
public interface TypeConstructorMarker {
}
