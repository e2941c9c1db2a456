package typemodel;

/**
 * The list of a type's arguments.
 */
public interface TypeArgumentListMarker {
}
