package listener;

/**
 * A view that shows the home title's red point.
 */
public interface RedPointListener {
}
