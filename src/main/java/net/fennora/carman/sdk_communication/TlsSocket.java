/*
 * Server-side TLS wrapper that upgrades an already connected socket. The constructor layers an
 * SSLSocket over the raw socket and runs the handshake at once, and every BaseSocket operation
 * then goes to that SSLSocket. The SSLSocketFactory is built lazily, once, from a PKCS12 key store
 * in the app's raw resources and kept in a volatile static with double-checked locking. warmUp can
 * build it on a daemon thread before the first connection. A failure in the constructor turns off
 * PxcManager listening and is rethrown as a RuntimeException.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import net.fennora.carman.carmanlib.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

import network.SoTimeoutOption;

public  class TlsSocket extends BaseSocket {
	private final SSLSocket sslSocket;
    /**
     * volatile so the double-checked initialization makes the fully built factory visible to other
     * threads.
     */
    private static volatile SSLSocketFactory sslSocketFactory;

	/**
	 * Blocks until the handshake completes or fails. On failure it turns off listening and sets
	 * connectStatus to 0 before rethrowing, so callers see a RuntimeException rather than an
	 * IOException.
	 */
	public TlsSocket(BaseSocket socket) {
		try {
			this.sslSocket = createSslSocket(socket.getSocket());
			L.d("TLSSocket" , "startHandshake ");
			this.sslSocket.startHandshake();
			L.d("TLSSocket" , "TLSSocket created with underlying socket: " + sslSocket);
		} catch (Exception e) {
			PxcManager.getInstance(AppContext.getApplication()).setListening(false);
			PxcManager.connectStatus = 0;
			throw new RuntimeException("Failed to create TLSSocket", e);
		}
	}

	/**
	 * Loads the raw resource as a PKCS12 store and builds key managers with the platform's default
	 * algorithm, using the same password for the store and its keys. try-with-resources closes the
	 * stream even when load throws.
	 */
	private static KeyManager[] loadKeyManagers(Context context, int keyStoreResId, char[] password) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, java.security.cert.CertificateException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");

		try (InputStream keyStoreStream = context.getResources().openRawResource(keyStoreResId)) {
			keyStore.load(keyStoreStream, password);
		}

		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, password);

		return keyManagerFactory.getKeyManagers();
	}

	private static SSLSocket createSslSocket(Socket underlyingSocket) {
		try {
			L.d("TLSSocket", "Creating SSLSocket for socket: " + underlyingSocket);

			// 创建 SSLSocket
			SSLSocketFactory factory = getSslSocketFactory();
			// Wrapping the existing socket reuses its open connection instead of dialing again.
			SSLSocket sslSocket = (SSLSocket) factory.createSocket(
					underlyingSocket,
					underlyingSocket.getInetAddress().getHostAddress(),
					underlyingSocket.getPort(),
					true // 自动关闭底层 socket
			);
			// This side acts as the TLS server, so it presents the key store's certificate and
			// waits for the peer's hello.
			sslSocket.setUseClientMode(false);
			sslSocket.setNeedClientAuth(false);

			// 配置 SSLParameters
			SSLParameters sslParams = sslSocket.getSSLParameters();
			sslParams.setEndpointIdentificationAlgorithm(null); // 禁用主机名验证
			sslParams.setUseCipherSuitesOrder(false); // 禁用服务器密码套件顺序优先
			sslParams.setWantClientAuth(false); // 不请求客户端认证
			sslParams.setNeedClientAuth(false); // 不需要客户端认证
			sslSocket.setSSLParameters(sslParams);

			// 设置启用的 TLS 协议版本
			sslSocket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});

			return sslSocket;
		} catch (IOException e) {
			// Every failure here, checked or not, reaches the caller as a RuntimeException.
			throw new RuntimeException("Failed to create TLSSocket createSSLSocket", e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 懒初始化 SSLSocketFactory，避免重复构造
	private static SSLSocketFactory getSslSocketFactory() {
		if (sslSocketFactory == null) {
			synchronized (TlsSocket.class) {
				if (sslSocketFactory == null) {
					try {
						SSLContext sslContext = SSLContext.getInstance("TLS");
						// 加载密钥库
						KeyManager[] keyManagers = loadKeyManagers(AppContext.getApplication(), R.raw.service_tsl, "<keystore-password>".toCharArray());
						// With null trust managers the platform defaults apply; only the key
						// managers are supplied, because client authentication is off.
						sslContext.init(keyManagers, null, new SecureRandom());
						sslSocketFactory = sslContext.getSocketFactory();
						L.d("TLSSocket", "SSLSocketFactory initialized and cached");
					} catch (Exception e) {
						throw new RuntimeException("Failed to init SSLSocketFactory", e);
					}
				}
			}
		}
		return sslSocketFactory;
	}

	/**
	 * 后台预热 SSLSocketFactory。
	 * <p>
	 * 重复调用是幂等的：已初始化则立即返回。
	 */
	public static void warmUp() {
		// Returns without starting a thread when the factory already exists. A failure in the
		// thread is only logged, and the field stays null, so the next getSslSocketFactory call
		// tries again.
		if (sslSocketFactory != null) return;
		Thread t = new Thread(
				() -> {
					try {
						getSslSocketFactory();
					} catch (Exception e) {
						L.e("TLSSocket", "warmUp failed: " + e);
					}
				},
				"TLSSocket-warmup");
		// Daemon, so this thread does not keep the process alive.
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void close() {
		try {
			// Also closes the underlying socket, because the SSLSocket was created with autoClose
			// set.
			sslSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getRemoteHostAddress() {
		return sslSocket.getInetAddress().getHostAddress();
	}

	@Override
	public InetAddress getInetAddress() {
		return sslSocket.getInetAddress();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return sslSocket.getInputStream();
	}

	@Override
	public InetAddress getLocalAddress() {
		return sslSocket.getLocalAddress();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return sslSocket.getOutputStream();
	}

	@Override
	public Socket getSocket() {
		return sslSocket;
	}

	/**
	 * Returns 0, which for sockets means no timeout, when reading the option fails.
	 */
	@Override
	public int getTimeout() {
		try {
			return sslSocket.getSoTimeout();
		} catch (IOException e) {
			L.e("TLSSocket", e);
			return 0;
		}
	}

	@Override
	public SoTimeoutOption getSocketInfo() {
		// TLS sockets give callers no timeout option object.
		return null;
	}

	@Override
	public Object getRawSocket() {
		return sslSocket;
	}

	@Override
	public boolean isClosed() {
		return sslSocket.isClosed();
	}

	@Override
	public boolean isSameRemote(BaseSocket socket) {
		if (sslSocket == null || sslSocket.isClosed()) {
			return true;
		}
		// A raw object that is not a java.net.Socket cannot be compared and gives false.
		if (!(socket.getRawSocket() instanceof Socket)) {
			return false;
		}
		Socket rawSocket = (Socket) socket.getRawSocket();
		if (!(rawSocket.getRemoteSocketAddress() instanceof InetSocketAddress)) {
			return false;
		}
		if (!(sslSocket.getRemoteSocketAddress() instanceof InetSocketAddress)) {
			return false;
		}
		InetSocketAddress addrI = (InetSocketAddress) rawSocket.getRemoteSocketAddress();
		InetSocketAddress addrO = (InetSocketAddress) sslSocket.getRemoteSocketAddress();
		return addrI.getHostString() != null && addrI.getHostString().equalsIgnoreCase(addrO.getHostString());
	}

	@Override
	public void setKeepAlive(boolean b) throws SocketException {
		sslSocket.setKeepAlive(b);
	}

	@Override
	public void setTimeout(int timeout) throws SocketException {
		sslSocket.setSoTimeout(timeout);
	}

	@Override
	public void setNoDelay(boolean b) throws SocketException {
		sslSocket.setTcpNoDelay(b);
	}

	@Override
	public String toString() {
		return "TLSSocket{" +
				"mRealSocket=" + sslSocket +
				'}';
	}

	/**
	 * Already encrypted, so it returns itself whatever enable is; a second 0x107C0 on this socket
	 * keeps the same wrapper.
	 */
	@Override
	public BaseSocket enableEncryption(boolean enable) {
		return this;
	}
}
