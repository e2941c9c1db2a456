/*
 * Single query that GoogleNaviBridge forwards to its implementation.
 */
package net.fennora.carman.bridge;

public interface GoogleNaviBridgeInterface {

    boolean isGoogleNaviVisible();

}
