/*
 * Puts a plain java.net.Socket behind the BaseSocket interface, passing streams, timeouts and TCP
 * options straight through. The methods that do their own work are isSameRemote, which matches two
 * connections by remote host, and enableEncryption, which returns a TlsSocket built around this
 * object when asked.
 */
package net.fennora.carman.sdk_communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import net.fennora.carman.utils.L;

import network.SoTimeoutOption;

public class NetSocket extends BaseSocket {
    private final Socket socket;

    public NetSocket(Socket socket, SoTimeoutOption option) {
        this.socket = socket;
    }

    @Override
    public void close() {
        try {
            this.socket.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public boolean isClosed() {
        return socket.isClosed();
    }

    @Override
    public SoTimeoutOption getSocketInfo() {
        return null;
    }

    @Override
    public String toString() {
        return "NetSocket{mRealSocket=" + socket + '}';
    }

    @Override
    public void setTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    @Override
    public int getTimeout() {
        try {
            // Falls back to 0 when the option cannot be read, which is the same value Socket uses
            // for an infinite timeout.
            return socket.getSoTimeout();
        } catch (IOException e) {
            L.e("NetSocket", e);
            return 0;
        }
    }

    @Override
    public void setKeepAlive(boolean keepAlive) throws SocketException {
        socket.setKeepAlive(keepAlive);
    }

    @Override
    public void setNoDelay(boolean noDelay) throws SocketException {
        socket.setTcpNoDelay(noDelay);
    }

    @Override
    public String getRemoteHostAddress() {
        // getInetAddress is null while the socket is unconnected, so this call needs a connected
        // socket.
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    @Override
    public boolean isSameRemote(BaseSocket remoteSocket) {
        // A null or closed own socket returns true without looking at remoteSocket.
        if (socket != null && !socket.isClosed()) {
            // A peer whose raw object is not a java.net.Socket never matches.
            if (!(remoteSocket.getRawSocket() instanceof Socket)) {
                return false;
            } else {
                InetSocketAddress remoteAddress = null;
                InetSocketAddress localAddress = null;
                Socket rawSocket = (Socket) remoteSocket.getRawSocket();
                if (rawSocket.getRemoteSocketAddress() instanceof InetSocketAddress) {
                    remoteAddress = (InetSocketAddress) rawSocket.getRemoteSocketAddress();
                } else {
                    return false;
                }

                if (socket.getRemoteSocketAddress() instanceof InetSocketAddress) {
                    localAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
                } else {
                    return false;
                }

                return remoteAddress.getHostString() != null && remoteAddress.getHostString().equalsIgnoreCase(localAddress.getHostString());
            }
        } else {
            return true;
        }
    }

    @Override
    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    @Override
    public Object getRawSocket() {
        return socket;
    }

    @Override
    public Socket getSocket() {
        return socket;
    }

    @Override
    public BaseSocket enableEncryption(boolean encrypt) {
        // The TlsSocket takes this NetSocket, so the plain socket stays underneath it; when
        // encrypt is false, the same object comes back.
        if (encrypt) {
            return new TlsSocket(this);
        }
        return this;
    }
}
