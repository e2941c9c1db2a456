/*
 * Marker interface: a SimpleTypeMarker subtype that adds no members of its own.
 */
package typemodel;

public interface TypeDescriptor extends SimpleTypeMarker {
}
