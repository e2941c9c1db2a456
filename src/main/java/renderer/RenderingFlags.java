package renderer;

/**
 * Which kinds of declarations a renderer is to show with their flags.
 */
public interface RenderingFlags {
    boolean classifierFlag();

    boolean propertyFlag();
}
