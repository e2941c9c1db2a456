/*
 * Abstract flow operator base that adds nothing to FlowOperator.
 */
package flow;

public abstract class BaseFlowOperator extends FlowOperator {
}
