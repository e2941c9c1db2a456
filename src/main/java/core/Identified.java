package core;

/**
 * Something that has an identity.
 */
public interface Identified {
}
