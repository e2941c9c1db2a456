package animation;

/**
 * The enter or exit animation of a layer; a layer without one returns null.
 */
public interface LayerAnimation {
}
