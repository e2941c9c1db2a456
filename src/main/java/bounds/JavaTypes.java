/*
 * Holds one shared AnnotationType for java.lang.Class, created at class initialisation and
 * returned by the getter.
 */
package bounds;

import names.AnnotationType;

public abstract class JavaTypes {

    private static final AnnotationType classDescriptor = new AnnotationType("java.lang.Class");

    public static final AnnotationType getClassDescriptor() {
        return classDescriptor;
    }
}
