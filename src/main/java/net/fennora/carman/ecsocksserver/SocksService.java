/*
 * Runs a SOCKS5 server on PORT that only relays TCP CONNECT requests, reached through the bound
 * ISocksInterface. startServer binds the socket and runs an accept loop on a cached pool, and each
 * accepted client gets its own serve task. serve negotiates the method, authenticates, parses the
 * request, connects to the target and then relays both directions until they end. The sockets set
 * holds every open client and target socket so that stopServer can close them all.
 */
package net.fennora.carman.ecsocksserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import net.fennora.carman.sdk.ISocksInterface;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

/**
 * The phone's net share for the car: a SOCKS5 proxy (CONNECT only) that the car reaches over the
 * phone's network. start(user, password) opens it, with username/password authentication when both
 * are given and otherwise for the linked car's address alone; stop closes it.
 */
public class SocksService extends Service {
    private static final String TAG = "SocksService";
    /** SOCKS's usual port; the system property motofun.socks.port chooses another. */
    static final int PORT = Integer.getInteger("motofun.socks.port", 1080);

    private ServerSocket server;
    private ExecutorService pool;
    /**
     * A client is added when accepted and a target before it connects; each is removed when its
     * connection ends.
     */
    private final Set<Socket> sockets = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private volatile String user;
    private volatile String password;

    private final ISocksInterface.Stub binder = new ISocksInterface.Stub() {
        @Override
        public void start(String user, String password) {
            startServer(user, password);
        }

        @Override
        public void stop() {
            stopServer();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopServer();
        super.onDestroy();
    }

    private synchronized void startServer(String user, String password) {
        // The credentials are replaced even when the server already runs, and serve reads them
        // afresh at each client's greeting.
        this.user = user;
        this.password = password;
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(PORT);
        } catch (IOException e) {
            L.e(TAG, e);
            return;
        }
        pool = Executors.newCachedThreadPool();
        // The loop uses its own reference because stopServer sets server to null; closing the
        // socket makes accept throw and isClosed end the loop.
        ServerSocket listening = server;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    sockets.add(client);
                    try {
                        pool.execute(() -> serve(client));
                    } catch (RejectedExecutionException e) {
                        sockets.remove(client);
                        client.close();
                    }
                } catch (IOException e) {
                    L.d(TAG, "server closed: " + e);
                }
            }
        });
        L.d(TAG, "socks server on " + PORT + (user != null ? " with authentication" : ""));
    }

    private synchronized void stopServer() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
            // shutdownNow alone does not wake threads blocked on socket reads; closing every
            // socket below is what ends the relays.
            pool.shutdownNow();
            for (Socket socket : sockets) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void serve(Socket client) {
        try (Socket ignored = client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // The greeting must begin with version 5; it is followed by a count byte and that many
            // method bytes.
            if (in.readUnsignedByte() != 5) {
                return;
            }
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            String user = this.user;
            String password = this.password;
            boolean auth = user != null && password != null;
            // Method 2 is username/password and 0 is no authentication, so exactly one method is
            // offered.
            int method = auth ? 2 : 0;
            // Without a password only the linked car may relay: the server listens on all of the phone's networks.
            boolean car = client.getInetAddress().equals(PxcManager.getInstance(this).getCarConnector().getConnectedDevice());
            // 0xFF rejects the greeting. For example, with no credentials a client offering {0} is
            // served only if its address equals the linked car's.
            if (!contains(methods, method) || !auth && !car) {
                out.write(new byte[]{5, (byte) 0xFF});
                return;
            }
            out.write(new byte[]{5, (byte) method});
            if (auth) {
                // This skips the sub-negotiation's version byte; the username and password that
                // follow are each length-prefixed by one byte.
                in.readUnsignedByte();
                String givenUser = readString(in, in.readUnsignedByte());
                String givenPassword = readString(in, in.readUnsignedByte());
                boolean ok = user.equals(givenUser) && password.equals(givenPassword);
                // Status 0 reports success and 1 reports failure, and a failed client is then
                // dropped.
                out.write(new byte[]{1, (byte) (ok ? 0 : 1)});
                if (!ok) {
                    return;
                }
            }
            // The request reads version, command, reserved byte and address type; a domain name is
            // length-prefixed, while IPv4 and IPv6 addresses are raw bytes.
            in.readUnsignedByte();
            int command = in.readUnsignedByte();
            in.readUnsignedByte();
            int addressType = in.readUnsignedByte();
            String host;
            if (addressType == 1) {
                byte[] address = new byte[4];
                in.readFully(address);
                host = InetAddress.getByAddress(address).getHostAddress();
            } else if (addressType == 3) {
                host = readString(in, in.readUnsignedByte());
            } else if (addressType == 4) {
                byte[] address = new byte[16];
                in.readFully(address);
                host = InetAddress.getByAddress(address).getHostAddress();
            } else {
                // Reply 8 means the address type is not supported.
                reply(out, 8);
                return;
            }
            int port = in.readUnsignedShort();
            // The port is read before the command check, and any command but CONNECT (1) gets
            // reply 7.
            if (command != 1) {
                reply(out, 7);
                return;
            }
            Socket remote = new Socket();
            // The target is registered before connecting so that stopServer can also end a connect
            // still waiting out its 10-second timeout.
            sockets.add(remote);
            try {
                remote.connect(new InetSocketAddress(host, port), 10000);
            } catch (IOException e) {
                sockets.remove(remote);
                // Reply 5 covers every connect failure, including the timeout.
                reply(out, 5);
                remote.close();
                return;
            }
            reply(out, 0);
            try (Socket target = remote) {
                // A second thread copies client to target while this one copies target to client;
                // join returns once both directions have ended.
                Thread upstream = new Thread(() -> relay(in, target));
                upstream.start();
                relay(target.getInputStream(), client);
                upstream.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                sockets.remove(remote);
            }
        } catch (IOException e) {
            L.d(TAG, "client ended: " + e);
        } finally {
            sockets.remove(client);
        }
    }

    /** Copies until either side ends, then shuts the receiving side's output. */
    private static void relay(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            // Half-closing lets the peer see end of stream while the other direction keeps
            // flowing.
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static void reply(OutputStream out, int status) throws IOException {
        // The reply is ten bytes: version, status, reserved, address type 1 (IPv4), then a zero
        // address and a zero port.
        out.write(new byte[]{5, (byte) status, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    private static String readString(DataInputStream in, int length) throws IOException {
        // length comes from one unsigned byte, so it is 0 to 255.
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static boolean contains(byte[] methods, int method) {
        for (byte b : methods) {
            if (b == method) {
                return true;
            }
        }
        return false;
    }
}
