/*
 * Empty abstract base type; subclasses inherit no members from it.
 */
package net.fennora.carman.common;

public abstract class CommonBase {
}
