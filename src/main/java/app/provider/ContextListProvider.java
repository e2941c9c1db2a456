package app.provider;

/**
 * The base of the stores that read their values with a Context.
 */
public abstract class ContextListProvider {
}
