/*
 * Exposes two boolean queries: whether something is enabled and whether it is connected.
 */
package app.preinit;

public interface StatusProvider {

    boolean isEnabled();

    boolean isConnected();
}
