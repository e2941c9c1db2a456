package support;

/**
 * A source of the current time.
 */
public interface Clock {
}
