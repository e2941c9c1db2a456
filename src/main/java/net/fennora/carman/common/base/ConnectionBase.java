/*
 * Abstract base class with no members, so subclasses inherit nothing from it.
 */
package net.fennora.carman.common.base;

public abstract class ConnectionBase {
}
