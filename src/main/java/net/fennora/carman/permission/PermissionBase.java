/*
 * Empty abstract base type with no members.
 */
package net.fennora.carman.permission;

public abstract class PermissionBase {
}
