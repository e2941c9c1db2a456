/*
 * Declares an abstract class with no members, which cannot be instantiated directly.
 */
package net.fennora.carman.sdk;

public abstract class BaseMarkerG {
}
