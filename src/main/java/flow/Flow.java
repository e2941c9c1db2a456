package flow;

import java.util.Iterator;

/**
 * A lazily evaluated sequence of values: each iterator() call walks it from the start.
 */
public interface Flow {
    Iterator iterator();
}
