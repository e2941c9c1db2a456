// Stand-in for the car's head unit, on 127.0.0.1: it speaks the car link as the app's
// net.fennora.carman.sdk_communication package defines it. It announces itself by mDNS
// (_FennoRa._tcp.local.) and answers the phone's verify command on TCP 10930; it connects to the
// phone's car listener (TCP 10922) with its two sockets, 0x10000 (car to phone) and 0x20000
// (phone to car), sends ECP_C2P_CLIENT_INFO and any other car command, and answers the phone's
// commands as the protocol asks (the request id plus one, except the commands that get none).
package headunit;

import net.fennora.carman.sdk_communication.CmdPacket;
import net.fennora.carman.sdk_communication.ReadResult;
import net.fennora.carman.sdk_communication.SendCmdProcessor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class HeadUnit implements AutoCloseable {
    public static final String SERVICE_TYPE = "_FennoRa._tcp.local.";
    public static final int VERIFY_PORT = 10930;
    public static final int PHONE_PORT = 10922;
    public static final int CONNECT_C2P = 0x10000;
    public static final int CONNECT_P2C = 0x20000;
    public static final int CONNECT_TEST_C2P = 0x33000;
    public static final int CONNECT_TEST_P2C = 0x34000;
    public static final int CLIENT_INFO = 0x10010;
    public static final int VERIFY = 0x70000010;

    private final String clientInfo;
    private final LinkedBlockingQueue<CmdPacket> fromPhone = new LinkedBlockingQueue<>();
    private Socket c2p;
    private Socket p2c;
    private ServerSocket verifyServer;
    private JmDNS jmdns;
    private volatile boolean closed;
    /** The reply to ECP_C2P_CLIENT_INFO, once connect has sent it. */
    public volatile CmdPacket clientInfoReply;

    /**
     * @param clientInfo the JSON that the head unit sends as ECP_C2P_CLIENT_INFO
     */
    public HeadUnit(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * Announces the head unit by mDNS on the address, with the given properties (packagename,
     * ecname, huid, channel, flavor ...), and answers verify commands on TCP 10930 of that
     * address: a verified phone is connected to on its car listener.
     */
    public void announce(InetAddress address, String name, Map<String, String> properties) throws IOException {
        answerVerify(address);
        jmdns = JmDNS.create(address, name);
        jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, name, VERIFY_PORT, 0, 0, properties));
    }

    /** Answers verify commands on TCP 10930 of the address; a verified phone is connected to. */
    public void answerVerify(InetAddress address) throws IOException {
        verifyServer = new ServerSocket();
        verifyServer.bind(new InetSocketAddress(address, VERIFY_PORT));
        Thread verifier = new Thread(() -> {
            while (!closed) {
                try (Socket socket = verifyServer.accept()) {
                    CmdPacket request = read(socket, 3000);
                    if (request == null || request.getCmd() != VERIFY) {
                        continue;
                    }
                    write(socket, VERIFY + 1, "{\"status\":\"true\"}");
                    InetAddress phone = socket.getInetAddress();
                    new Thread(() -> {
                        try {
                            connect(phone.getHostAddress(), PHONE_PORT);
                        } catch (IOException ignored) {
                        }
                    }, "HeadUnit-connect").start();
                } catch (IOException e) {
                    if (closed) {
                        return;
                    }
                }
            }
        }, "HeadUnit-verify");
        verifier.setDaemon(true);
        verifier.start();
    }

    /**
     * Opens the car-to-phone socket and sends ECP_C2P_CLIENT_INFO on it, then opens the
     * phone-to-car socket and answers what the phone sends on it.
     */
    public synchronized void connect(String host, int port) throws IOException {
        open(host, port, CONNECT_C2P, CONNECT_P2C);
        clientInfoReply = request(CLIENT_INFO, clientInfo);
    }

    /**
     * Opens the car's test link instead (0x33000 car to phone, 0x34000 phone to car), which the
     * phone accepts from 127.0.0.1 only; its requests go to the test link's handlers.
     */
    public synchronized void connectTestLink(String host, int port) throws IOException {
        open(host, port, CONNECT_TEST_C2P, CONNECT_TEST_P2C);
    }

    /** Opens an MCU dashboard's link instead (0x01080000 car to phone, 0x01090000 phone to car). */
    public synchronized void connectMcuLink(String host, int port) throws IOException {
        open(host, port, 0x01080000, 0x01090000);
    }

    /** Opens the car's mirror link instead (0x30000 car to phone, 0x40000 phone to car). */
    public synchronized void connectMirrorLink(String host, int port) throws IOException {
        open(host, port, 0x30000, 0x40000);
    }

    private void open(String host, int port, int c2pCmd, int p2cCmd) throws IOException {
        c2p = new Socket(host, port);
        write(c2p, c2pCmd, (byte[]) null);
        expect(read(c2p, 5000), c2pCmd + 1);
        p2c = new Socket(host, port);
        write(p2c, p2cCmd, (byte[]) null);
        expect(read(p2c, 5000), p2cCmd + 1);
        Thread answerer = new Thread(this::answerPhone, "HeadUnit-p2c");
        answerer.setDaemon(true);
        answerer.start();
    }

    /**
     * Sends a car command on the car-to-phone socket and returns the phone's reply (the command
     * plus one, or an error report), or null when none comes within 5 s.
     */
    public synchronized CmdPacket request(int cmd, String body) throws IOException {
        return request(cmd, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    /** The same with a binary body (the MCU's protobuf messages). */
    public synchronized CmdPacket request(int cmd, byte[] body) throws IOException {
        write(c2p, cmd, body);
        return read(c2p, 5000);
    }

    /** Sends a car command that gets no reply. */
    public synchronized void send(int cmd, String body) throws IOException {
        write(c2p, cmd, body);
    }

    public synchronized void send(int cmd, byte[] body) throws IOException {
        write(c2p, cmd, body);
    }

    /** The next command with this id that the phone sent, or null after the timeout. */
    public CmdPacket awaitCommand(int cmd, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        CmdPacket packet;
        while ((packet = fromPhone.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (packet.getCmd() == cmd) {
                return packet;
            }
        }
        return null;
    }

    public static String body(CmdPacket packet) {
        return packet.getBody() == null ? "" : new String(packet.getBody(), 0, packet.getBodyLength(), StandardCharsets.UTF_8);
    }

    private void answerPhone() {
        while (!closed) {
            try {
                CmdPacket packet = read(p2c, 0);
                if (packet == null) {
                    return;
                }
                // Heartbeats and probes only keep the link alive.
                if (packet.getCmd() != 0x70000000 && packet.getCmd() != 0) {
                    fromPhone.add(packet);
                }
                if (expectsReply(packet.getCmd())) {
                    write(p2c, packet.getCmd() + 1, (byte[]) null);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The phone waits for a reply unless its command is one that it sends without one. */
    private static boolean expectsReply(int cmd) {
        return new SendCmdProcessor(null) {
            @Override
            public int getCMD() {
                return cmd;
            }
        }.getResponseProcessType() != SendCmdProcessor.ResponseProcessType.None;
    }

    private static void expect(CmdPacket packet, int cmd) throws IOException {
        if (packet == null || packet.getCmd() != cmd) {
            throw new IOException("phone answered " + (packet == null ? "nothing" : Integer.toHexString(packet.getCmd())));
        }
    }

    private static void write(Socket socket, int cmd, String body) throws IOException {
        write(socket, cmd, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(Socket socket, int cmd, byte[] body) throws IOException {
        CmdPacket packet = new CmdPacket();
        packet.setOutput(socket.getOutputStream());
        packet.setCmd(cmd);
        packet.setBody(body);
        packet.send();
    }

    private static CmdPacket read(Socket socket, int timeoutMs) throws IOException {
        socket.setSoTimeout(timeoutMs);
        CmdPacket packet = new CmdPacket();
        packet.setInput(socket.getInputStream());
        return packet.readPacket() == ReadResult.OK ? packet : null;
    }

    @Override
    public void close() throws IOException {
        closed = true;
        if (jmdns != null) {
            jmdns.close();
        }
        for (AutoCloseable closeable : new AutoCloseable[]{verifyServer, c2p, p2c}) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
