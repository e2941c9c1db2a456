/*
 * Empty marker interface with no members, used only as a type tag.
 */
package net.fennora.custom.home.palace_grid;

public interface ItemMarker {
}
