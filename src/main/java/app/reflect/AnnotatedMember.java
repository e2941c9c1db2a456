/*
 * Annotation source that can look up one annotation by type, list all of them and expose the
 * underlying reflective AnnotatedElement.
 */
package app.reflect;

import names.AnnotationType;
import structure.AnnotationSource;

import java.lang.reflect.AnnotatedElement;
import java.util.List;

public interface AnnotatedMember extends AnnotationSource {
    AnnotationValue findAnnotation(AnnotationType type);

    List getAnnotations();

    AnnotatedElement getAnnotatedElement();
}
