package app.expandable;

/**
 * Implemented by views that have an expanded state.
 */
public interface Expandable {

    /**
     * @return true when the view is currently in an expanded state
     */
    boolean isExpanded();

}
