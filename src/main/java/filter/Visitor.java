/*
 * Callbacks for visiting function nodes, and member nodes as either classes or properties.
 */
package filter;

import nodes.FunctionNode;
import nodes.MemberNode;

public interface Visitor {
    public void visitFunction(FunctionNode arg);
    public void visitClass(MemberNode arg);
    public void visitProperty(MemberNode arg);
}
