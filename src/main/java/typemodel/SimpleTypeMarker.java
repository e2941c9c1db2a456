package typemodel;

/**
 * A simple type: one classifier with its arguments and nullability, not flexible.
 */
public interface SimpleTypeMarker {
}
