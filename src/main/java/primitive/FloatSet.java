/*
 * Marker interface combining FloatCollection with java.util.Set that declares no members of its
 * own.
 */
package primitive;

public interface FloatSet extends FloatCollection, java.util.Set {}
