/*
 * Empty abstract base class with no members; it can only be used through subclasses.
 */
package app.common2;

public abstract class BaseMarker {
}
