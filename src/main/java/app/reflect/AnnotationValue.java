package app.reflect;

/**
 * An annotation that AnnotatedMember.findAnnotation finds by its type; nothing calls a member of it.
 */
public interface AnnotationValue {
}
