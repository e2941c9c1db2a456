package typemodel;

/**
 * A type of the type system: what a declaration or an expression has.
 */
public interface KotlinTypeMarker {
}
