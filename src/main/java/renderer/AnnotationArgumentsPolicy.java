package renderer;

/**
 * Whether annotations are rendered with their arguments.
 */
public enum AnnotationArgumentsPolicy {
    NO_ARGUMENTS,
    UNLESS_EMPTY,
    ALWAYS_PARENTHESIZED
}
