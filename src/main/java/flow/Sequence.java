package flow;

/**
 * A Flow that can be cut to its first count values.
 */
public interface Sequence extends Flow {
    Flow take(int count);
}
