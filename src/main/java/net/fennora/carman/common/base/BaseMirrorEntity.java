/*
 * Empty abstract base type with no members or behavior.
 */
package net.fennora.carman.common.base;

public abstract class BaseMirrorEntity {
}
