package typemodel;

/**
 * A type variable that type inference solves.
 */
public interface LaunchHandler {
}
