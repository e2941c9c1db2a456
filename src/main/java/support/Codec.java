package support;

/**
 * Encodes and decodes values.
 */
public interface Codec {
}
