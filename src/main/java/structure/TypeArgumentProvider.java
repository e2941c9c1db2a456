package structure;

/**
 * Something with type arguments; app.reflect.TypeIndexed adds its type index.
 */
public interface TypeArgumentProvider {
}
