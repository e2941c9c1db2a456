package core;

/**
 * Something that has a description.
 */
public interface Described {
}
