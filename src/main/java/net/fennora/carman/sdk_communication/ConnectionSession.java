/*
 * Abstract contract: return the underlying socket, disconnect it, and report whether it is active.
 */
package net.fennora.carman.sdk_communication;

public abstract class ConnectionSession {
    public abstract BaseSocket getSession();
    public abstract void disconnect();
    public abstract boolean isActive();
}
