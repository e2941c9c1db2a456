package core;

/**
 * Something that holds settings.
 */
public interface Settings {
}
