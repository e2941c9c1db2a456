package filter;

import nodes.FunctionNode;

/**
 * Interface for different match
 */
public interface Matcher2 {
	/**
	 * Returns true when arg meets this matcher's condition.
	 */
	public boolean matches(FunctionNode arg);
}
