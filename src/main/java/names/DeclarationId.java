package names;

/**
 * Identifies a declaration to resolve.
 */
public interface DeclarationId {
}
