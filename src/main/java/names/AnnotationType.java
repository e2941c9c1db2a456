package names;

/**
 * A fully qualified name such as kotlin.internal.NoInfer; the root package's name is empty.
 */
public final class AnnotationType {
    private final String name;

    public AnnotationType(String name) {
        this.name = name;
    }

    public String asString() {
        return name;
    }

    public boolean isRoot() {
        return name.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AnnotationType && name.equals(((AnnotationType) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return isRoot() ? "<root>" : name;
    }
}
