package descriptors;

/**
 * A resolved declaration: a class, function or property as the resolver describes it.
 */
public interface DeclarationDescriptor {
}
