package flow;

/**
 * The base of the operators that build one flow from another.
 */
public abstract class FlowOperator {
}
