package nodes;

/**
 * A function in a tree of declarations.
 */
public interface FunctionNode {
}
