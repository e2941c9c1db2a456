/*
 * Adapts a listening ServerSocket to ConnectionSession. getSession blocks in accept and wraps each
 * new client in a NetSocket, and disconnect closes the listener.
 */
package net.fennora.carman.sdk_communication;

import java.io.IOException;
import java.net.ServerSocket;

import net.fennora.carman.utils.L;

import network.SoTimeoutOption;

public class NetServerSocket extends ConnectionSession {
    private final ServerSocket mServerSocket;


    public NetServerSocket(ServerSocket serverSocket, SoTimeoutOption option) {
        this.mServerSocket = serverSocket;
    }

    @Override
    public boolean isActive() {
        return mServerSocket.isClosed();
    }

    @Override
    public BaseSocket getSession() {
        try {
            // Returns null instead of throwing when accept fails, including when disconnect closes
            // the server socket while accept is blocked.
            return new NetSocket(mServerSocket.accept(), null);
        } catch (IOException e) {
            L.e("NetServerSocket", e);
            return null;
        }
    }

    @Override
    public void disconnect() {
        try {
            this.mServerSocket.close();
        } catch (IOException e) {
            L.e("NetServerSocket", e);
        }

    }

    @Override
    public String toString() {
        return "{mServerSocket=" + this.mServerSocket + '}';
    }
}
