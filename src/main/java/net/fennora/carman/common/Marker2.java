/*
 * Declares Marker2, an interface with no methods or constants.
 */
package net.fennora.carman.common;

public interface Marker2 {
}
