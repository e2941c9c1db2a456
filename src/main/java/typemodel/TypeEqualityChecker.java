/*
 * Single-method contract deciding whether two simple type markers are equal.
 */
package typemodel;

public interface TypeEqualityChecker {
    boolean areTypesEqual(SimpleTypeMarker simpleType, SimpleTypeMarker simpleType2);
}
