/*
 * Declares an empty abstract class that adds no fields or methods.
 */
package net.fennora.carman.utils;

public abstract class AbstractWifiUtilD {
}
