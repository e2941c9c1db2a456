package structure;

/**
 * Something that carries annotations; app.reflect.AnnotatedMember adds the look-ups.
 */
public interface AnnotationSource {
}
