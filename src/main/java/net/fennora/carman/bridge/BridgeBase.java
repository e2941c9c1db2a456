/*
 * Declares an empty abstract base class with no fields or methods.
 */
package net.fennora.carman.bridge;

public abstract class BridgeBase {

}
