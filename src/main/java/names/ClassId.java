package names;

/**
 * Names a class by its package and its name relative to the package (Outer.Inner for a nested
 * class).
 */
public final class ClassId {
    private final AnnotationType packageName;
    private final AnnotationType relativeName;

    public ClassId(AnnotationType packageName, AnnotationType relativeName) {
        this.packageName = packageName;
        this.relativeName = relativeName;
    }

    public AnnotationType getPackageName() {
        return packageName;
    }

    public AnnotationType getRelativeName() {
        return relativeName;
    }
}
