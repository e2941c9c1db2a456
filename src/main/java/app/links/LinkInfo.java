package app.links;

/**
 * The host app's listener for the SDK's link, handed in at the SDK's start.
 */
public interface LinkInfo {
}
