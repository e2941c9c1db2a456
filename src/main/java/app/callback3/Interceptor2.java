/*
 * Contract for a component that maps a Request to a Request and reports whether it is ready.
 */
package app.callback3;

public interface Interceptor2 {
    Request transform(Request request);

    boolean isReady();
}
