/*
 * Empty abstract class in the phone layer package, with no members.
 */
package net.fennora.carman.phone.layer;

public abstract class PhoneLayerBase {}
