package renderer;

/**
 * How a renderer names the classes that it shows (short or fully qualified names).
 */
public interface RenderStrategy {
}
