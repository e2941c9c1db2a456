/*
 * Runs an embedded Apache FtpServer on one worker thread, with the manager kept in a Singleton
 * whose create() builds it. startServer stops any running server and then queues the build on the
 * worker. That build uses passive-only data connections on one port, a custom MINA-based
 * FtpListener, and one user with write permission whose home is FileStorageManager.getOtaDir();
 * the outcome goes to FtpCallback. A generation counter, bumped by every stopServer, lets a queued
 * or finishing start see that a newer start or stop came after it and discard itself.
 * FtpCommandHandler logs each incoming request before the default handling.
 */
package net.fennora.carman.common.ftp;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fennora.carman.utils.FileStorageManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Singleton;

import org.apache.ftpserver.DataConnectionConfiguration;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.DefaultFtpHandler;
import org.apache.ftpserver.impl.FtpHandler;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.ipfilter.MinaSessionFilter;
import org.apache.ftpserver.ipfilter.SessionFilter;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.listener.nio.AbstractListener;
import org.apache.ftpserver.listener.nio.FtpHandlerAdapter;
import org.apache.ftpserver.listener.nio.FtpLoggingFilter;
import org.apache.ftpserver.listener.nio.FtpServerProtocolCodecFactory;
import org.apache.ftpserver.listener.nio.NioListener;
import org.apache.ftpserver.ssl.ClientAuth;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.MdcInjectionFilter;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import org.slf4j.Logger;

public class FtpManager {

    /**
     * getInstance casts whatever instance.get() returns to FtpManager; create() is what supplies
     * it.
     */
    private static final Singleton instance = new Singleton() {
        @Override
        protected FtpManager create() {
            return new FtpManager();
        }
    };

    /**
     * Ftp回调接口
     * <p>
     * 成功时回调{@link FtpCallback#onSuccess()}<br/>
     * 失败时回调{@link FtpCallback#onFailure(String)}<br/>
     */
    public interface FtpCallback {

        /**
         * Server启动失败
         *
         * @param msg 提示信息
         */
        void onFailure(String msg);

        /**
         * Server启动成功
         */
        void onSuccess();
    }

    private FtpServer server;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Defaults only; each startServer overwrites port and passivePort on the worker thread before
     * the listener is built.
     */
    private int port = 11031;
    private int passivePort = 11032;
    private String host = "0.0.0.0";
    /**
     * Passed to the listener and from there to MINA's setIdleTime for BOTH_IDLE, which counts
     * seconds.
     */
    private int idleTimeout = 300;

    private Listener listener;

    /**
     * Only stopServer increments this, under the lock; each start task captures the value when it
     * is queued. Example: the first startServer makes it 1 and captures 1, and a second makes it
     * 2; when the first task runs it sees 2 != 1 and returns.
     */
    private int startGeneration;

    /**
     * Resolving host only makes an unknown name fail early with FtpServerConfigurationException;
     * the listener is then built without implicit SSL, SSL config or session filter.
     */
    private Listener createListener(DataConnectionConfiguration dcc) {
        try {
            InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            throw new FtpServerConfigurationException("Unknown host", e);
        }
        return new FtpListener(host, port, false, null, dcc, idleTimeout, null);
    }

    /**
     * A MINA listener: start builds the acceptor and filter chain and binds it, and stop unbinds
     * and disposes it. suspend and resume unbind and rebind the same address while keeping the
     * acceptor.
     */
    public class FtpListener extends AbstractListener {
        private final Logger logger = org.slf4j.LoggerFactory.getLogger(NioListener.class);

        private InetSocketAddress address;

        private SocketAcceptor acceptor;
        boolean suspended = false;
        private FtpServerContext context;
        /**
         * Receives every session's parsed requests once start has initialised it and wrapped it in
         * FtpHandlerAdapter.
         */
        private FtpHandler handler = new FtpCommandHandler();

        /**
         * @param serverAddress IP/host address to bind the server to listen
         * @param port port to listen
         */
        public FtpListener(String serverAddress, int port, boolean implicitSsl, SslConfiguration ssl,
                DataConnectionConfiguration dataConnectionConfiguration, int idleTimeout, SessionFilter sessionFilter) {
            super(serverAddress, port, implicitSsl, ssl, dataConnectionConfiguration, idleTimeout, sessionFilter);
        }

        private void updatePort() {
            // Stores the port actually bound, which differs from the requested one when port 0
            // lets the system pick a free port.
            setPort(acceptor.getLocalAddress().getPort());
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized Set getActiveSessions() {
            // Wraps each session the acceptor manages in a new FtpIoSession bound to the current
            // context; the returned set is a fresh snapshot.
            Map<Long, IoSession> managedSessions = acceptor.getManagedSessions();
            Set sessions = new HashSet();

            for (IoSession session : managedSessions.values()) {
                sessions.add(new FtpIoSession(session, context));
            }

            return sessions;
        }

        /**
         * Whether the listener is stopped
         *
         * @return true if stopped
         */
        @Override
        public boolean isStopped() {
            // The acceptor itself serves as the running flag: start sets it, and stop or a failed
            // start clears it.
            return acceptor == null;
        }

        /**
         * Whether the listener is suspended
         *
         * @return true if suspended
         */
        @Override
        public boolean isSuspended() {
            return suspended;
        }

        @Override
        public synchronized void resume() {
            // Only a suspended, still-started listener rebinds; if the bind fails, the error is
            // logged and suspended stays true.
            if (acceptor != null && suspended) {
                try {
                    logger.debug("Resuming listener");
                    acceptor.bind(address);
                    logger.debug("Listener resumed");
                    updatePort();
                    suspended = false;
                } catch (IOException e) {
                    logger.error("Failed to resume listener", e);
                }
            }
        }

        /**
         * Start the listener
         */
        @Override
        public synchronized void start(FtpServerContext context) {
            if (!isStopped()) {
                throw new IllegalStateException("Listener already started");
            }

            try {
                this.context = context;
                // The number of processors is used as the acceptor's I/O processor count.
                this.acceptor = new NioSocketAcceptor(Runtime.getRuntime().availableProcessors());
                if (getServerAddress() != null) {
                    this.address = new InetSocketAddress(getServerAddress(), getPort());
                } else {
                    this.address = new InetSocketAddress(getPort());
                }

                // Address reuse lets a restarted server bind the same port again while old
                // connections on it are still closing.
                acceptor.setReuseAddress(true);
                acceptor.getSessionConfig().setReadBufferSize(2048);
                acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, getIdleTimeout());
                acceptor.getSessionConfig().setReceiveBufferSize(512);

                // The chain order is mdcFilter, optional sessionFilter, threadPool, codec,
                // mdcFilter2 and logger; the same MDC filter instance is placed on both sides of
                // the executor hand-off.
                MdcInjectionFilter mdcInjectionFilter = new MdcInjectionFilter();
                acceptor.getFilterChain().addLast("mdcFilter", mdcInjectionFilter);

                SessionFilter sessionFilter = getSessionFilter();
                if (sessionFilter != null) {
                    acceptor.getFilterChain().addLast("sessionFilter", new MinaSessionFilter(sessionFilter));
                }

                acceptor.getFilterChain()
                        .addLast("threadPool", new ExecutorFilter(context.getThreadPoolExecutor()));
                acceptor.getFilterChain().addLast(
                        "codec",
                        new ProtocolCodecFilter(new FtpServerProtocolCodecFactory()));
                acceptor.getFilterChain().addLast("mdcFilter2", mdcInjectionFilter);

                acceptor.getFilterChain().addLast("logger", new FtpLoggingFilter());

                // createListener passes false here, so this branch is skipped for listeners built
                // by this manager.
                if (isImplicitSsl()) {
                    SslConfiguration ssl = getSslConfiguration();
                    SslFilter sslFilter = null;
                    try {
                        sslFilter = new SslFilter(ssl.getSSLContext());
                    } catch (GeneralSecurityException e) {
                        throw new FtpServerConfigurationException(
                                "SSL could not be initialized, check configuration");
                    }
                    if (ssl.getClientAuth() == ClientAuth.NEED) {
                        sslFilter.setNeedClientAuth(true);
                    } else if (ssl.getClientAuth() == ClientAuth.WANT) {
                        sslFilter.setWantClientAuth(true);
                    }

                    if (ssl.getEnabledCipherSuites() != null) {
                        sslFilter.setEnabledCipherSuites(ssl.getEnabledCipherSuites());
                    }
                    // Put at the head of the chain so traffic is decrypted before any other filter
                    // sees it.
                    acceptor.getFilterChain().addFirst("sslFilter", sslFilter);
                }

                // The handler must be initialised with the context and this listener before MINA
                // can deliver sessions to it.
                handler.init(context, this);
                acceptor.setHandler(new FtpHandlerAdapter(context, handler));

                try {
                    acceptor.bind(address);
                } catch (IOException e) {
                    throw new FtpServerConfigurationException("Failed to bind to address " + address
                            + ", check configuration", e);
                }
                updatePort();
            } catch (RuntimeException e) {
                stop();
                throw e;
            }
        }

        /**
         * Stop the listener
         */
        @Override
        public synchronized void stop() {
            if (acceptor != null) {
                acceptor.unbind();
                acceptor.dispose();
                acceptor = null;
            }
            // The context is cleared even when the listener was never started.
            context = null;
        }

        @Override
        public synchronized void suspend() {
            // Keeps the acceptor, so isStopped stays false and resume can bind it again.
            if (acceptor != null && !suspended) {
                logger.debug("Suspending listener");
                acceptor.unbind();
                suspended = true;
                logger.debug("Listener suspended");
            }
        }
    }

    public static FtpManager getInstance() {
        return (FtpManager) instance.get();
    }

    /**
     * A dedicated looper thread named "ftp-server"; the start tasks run there one at a time in the
     * order they were posted.
     */
    private void startWorkerThread() {
        handlerThread = new HandlerThread("ftp-server");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns as soon as the old server is stopped and the new start is queued; success or failure
     * is reported only through the callback, which runs on the worker thread.
     */
    public synchronized void startServer(int passivePort, int port, String u, String p, FtpCallback callback) {
        stopServer();
        final int generation = startGeneration;
        handler.post(() -> {
            synchronized (this) {
                // A stopServer or another startServer after this one was queued changes the
                // generation, so this task gives up without any callback.
                if (generation != startGeneration) {
                    return;
                }
            }
            try {
                this.port = port;
                this.passivePort = passivePort;
                FtpServerFactory serverFactory = new FtpServerFactory();
                ListenerFactory factory = new ListenerFactory();
                factory.setServerAddress("0.0.0.0");
                factory.setPort(this.port);
                DataConnectionConfigurationFactory dataConfigFactory = new DataConnectionConfigurationFactory();
                // Only passive mode is offered, and passivePort is given as a one-port range
                // string, e.g. 11032 becomes "11032". The passive IP check makes the data
                // connection come from the same address as the control connection.
                dataConfigFactory.setActiveEnabled(false);
                dataConfigFactory.setPassiveIpCheck(true);
                dataConfigFactory.setPassiveExternalAddress("0.0.0.0");
                dataConfigFactory.setPassivePorts("" + this.passivePort);
                this.listener = createListener(dataConfigFactory.createDataConnectionConfiguration());
                // add the listener
                serverFactory.addListener("default", listener);

                String homeDirectory = FileStorageManager.getOtaDir().getAbsolutePath();
                L.d("FtpManager", "HomeDirectory: " + homeDirectory);
                BaseUser baseUser = new BaseUser();
                baseUser.setHomeDirectory(homeDirectory);
                baseUser.setName(u);
                baseUser.setPassword(p);
                baseUser.setEnabled(true);
                List<Authority> authorities = new ArrayList<>();
                authorities.add(new WritePermission());
                // Caps both download and upload at 1000 * 1024 = 1,024,000 bytes per second.
                authorities.add(new TransferRatePermission(1000 * 1024, 1000 * 1024));
                baseUser.setAuthorities(authorities);
                serverFactory.getUserManager().save(baseUser);

                // The server is started before the generation check, because start may block; if a
                // stop arrived in the meantime, the freshly started server is stopped and nothing
                // is reported.
                FtpServer started = serverFactory.createServer();
                started.start();
                synchronized (this) {
                    if (generation != startGeneration) {
                        started.stop();
                        return;
                    }
                    // Published under the lock so that a later stopServer finds it and stops it.
                    server = started;
                }
                // Success is reported only when the server is actually running after start.
                if (!started.isStopped() && null != callback) {
                    callback.onSuccess();
                }
            } catch (Throwable e) {
                L.e("FtpManager", e);
                if (null != callback) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Increments the generation even when no server exists, so pending start tasks are cancelled;
     * a running server is stopped on the calling thread.
     */
    public synchronized void stopServer() {
        startGeneration++;
        if (null != server) {
            if (!server.isStopped()) {
                server.stop();
            }
            server = null;
        }
    }

    /**
     * Private, so only the Singleton's create() builds it; the worker thread starts together with
     * the manager.
     */
    private FtpManager() {
        startWorkerThread();
    }

    public class FtpCommandHandler extends DefaultFtpHandler {
        @Override
        public void messageReceived(FtpIoSession session, FtpRequest request) throws Exception {
            // For RETR only the argument (the file name) is logged, and for PASS only the
            // command; any other request is logged whole.
            if (request != null && "RETR".equalsIgnoreCase(request.getCommand())) {
                L.d("FtpManager", "request:" + request.getArgument());
            } else if (request != null && "PASS".equalsIgnoreCase(request.getCommand())) {
                L.d("FtpManager", "request:" + request.getCommand());
            } else {
                L.d("FtpManager", "request:" + request);
            }
            // The default handler still processes every request after logging, so command
            // behaviour is unchanged.
            super.messageReceived(session, request);
        }
    }
}
