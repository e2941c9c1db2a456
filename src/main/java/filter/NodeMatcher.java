package filter;

import nodes.FunctionNode;

/**
 * Interface for different match
 */
public interface NodeMatcher {
	/**
	 * Returns true when arg meets this matcher's condition.
	 */
	public boolean matches(FunctionNode arg);
}
