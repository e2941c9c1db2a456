/*
 * Declares three constants; their ordinals run 0 to 2 in declaration order.
 */
package annotation;

public enum AnnotationRetention {
    SOURCE,
    BINARY,
    RUNTIME
}
