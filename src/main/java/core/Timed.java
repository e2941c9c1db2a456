package core;

/**
 * Something that has a time.
 */
public interface Timed {
}
