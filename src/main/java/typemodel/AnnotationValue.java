package typemodel;

/**
 * A captured type: a type argument taken as a type of its own.
 */
public interface AnnotationValue {
}
