/*
 * Empty interface with no members, used only as a type tag.
 */
package net.fennora.carman.common.avatar;

public interface AvatarMarker {
}
