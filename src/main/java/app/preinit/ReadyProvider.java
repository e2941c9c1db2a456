/*
 * Contract with one boolean query, isSupported, for implementers to report support.
 */
package app.preinit;

public interface ReadyProvider {

    boolean isSupported();
}
