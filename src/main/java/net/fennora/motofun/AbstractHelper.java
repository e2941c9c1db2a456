/*
 * Declares an empty abstract base class with no fields or methods.
 */
package net.fennora.motofun;

public abstract class AbstractHelper {
}
