package nodes;

/**
 * A class or property in a tree of declarations.
 */
public interface MemberNode {
}
