package typemodel;

/**
 * A type parameter of a class or function.
 */
public interface RouteArrowView {
}
