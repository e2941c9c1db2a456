/*
 * Single-method contract for issuing a request at a given long time value.
 */
package app.delay;

public interface Requester {

    public void request(long atRealtimeMillis);
}
