/*
 * Three type-check modes, taken by withFlexibilityMode and returned by getVarianceOf.
 */
package typemodel;

public enum TypeCheckMode {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION
}
