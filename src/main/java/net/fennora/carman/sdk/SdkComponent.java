/*
 * An empty abstract class with no members; subclasses inherit no behaviour from it.
 */
package net.fennora.carman.sdk;

public abstract class SdkComponent {
}
