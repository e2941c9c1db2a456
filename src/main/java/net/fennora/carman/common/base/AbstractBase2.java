/*
 * Abstract class that declares no fields, constructors or methods.
 */
package net.fennora.carman.common.base;

public abstract class AbstractBase2 {
}
