/*
 * Marker subtype of Interceptor2 that declares no methods of its own.
 */
package app.callback3;

public interface ChainInterceptor extends Interceptor2 {
}
