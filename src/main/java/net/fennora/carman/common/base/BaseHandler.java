/*
 * Declares an empty abstract base class with no fields or methods.
 */
package net.fennora.carman.common.base;

public abstract class BaseHandler {
}
