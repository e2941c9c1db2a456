/*
 * Produces TLS settings for OkHttp clients: a socket factory paired with the X509TrustManager it
 * was built from. createDefaultSslSettings feeds nulls into createSslSettingsFrom. That method
 * picks a trust manager in this order: an explicit one, one built from supplied X.509 certificate
 * streams, then the platform default trust store. An optional BKS key store adds client keys. The
 * class also exposes a hostname verifier that accepts every host and a trust manager whose checks
 * do nothing.
 */
package app.api;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class SslUtil {

    /**
     * Both fields are set together, because OkHttpClient.Builder.sslSocketFactory takes the
     * factory and its trust manager as a pair.
     */
    public static class SslSettings {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Returns the first X509TrustManager in array order, or null when the array holds none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] managers) {
        for (TrustManager tm : managers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * The three nulls leave the varargs array empty, so createTrustManagers returns null. The
     * platform trust store is then used, with no client keys.
     */
    public static SslSettings createDefaultSslSettings() {
        return createSslSettingsFrom(null, null, null);
    }

    private static SslSettings createSslSettingsFrom(X509TrustManager x509TrustManager,
                                                     InputStream clientCertStream,
                                                     String password,
                                                     InputStream... clientTrustStreens) {

        SslSettings settings = new SslSettings();

        try {
            KeyManager[] keyManagers = createKeyManagers(clientCertStream, password);
            TrustManager[] trustManagers = createTrustManagers(clientTrustStreens);
            X509TrustManager trustManager = x509TrustManager;
            if (trustManager == null) {
                // trustManagers is null both when no streams were given and when loading them
                // failed, so either case falls back to the platform default.
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    // No custom certificates: use the platform's default trust store
                    TrustManagerFactory defaultFactory = TrustManagerFactory
                            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    defaultFactory.init((KeyStore) null);
                    trustManager = findX509TrustManager(defaultFactory.getTrustManagers());
                }
            }

            // keyManagers may be null, which leaves the context without a client certificate; the
            // null third argument selects the default SecureRandom.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            settings.socketFactory = sslContext.getSocketFactory();
            settings.trustManager = trustManager;

        } catch (NoSuchAlgorithmException nae) {
            throw new AssertionError(nae);
        } catch (KeyManagementException kme) {
            throw new AssertionError(kme);
        } catch (KeyStoreException kse) {
            throw new AssertionError(kse);
        }

        return settings;
    }

    /**
     * Loads a BKS key store with the password, and the same password unlocks its keys. Returns
     * null when either argument is null or when loading fails, after printing the stack trace.
     */
    private static KeyManager[] createKeyManagers(InputStream keyStoreInputStream, String password) {
        if (keyStoreInputStream == null || password == null) {
            return null;
        }
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(keyStoreInputStream, password.toCharArray());

            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());

            keyManagerFactory.init(clientKeyStore, password.toCharArray());

            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads each stream as one X.509 certificate into an empty key store of the default type,
     * under the aliases "0", "1" and so on, and closes each stream after use. A failure on any
     * certificate makes the whole method return null.
     */
    private static TrustManager[] createTrustManagers(InputStream... trustStreens) {
        if (trustStreens == null || trustStreens.length <= 0) {
            return null;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty key store; certificate entries cannot be added
            // before the store is loaded.
            keyStore.load(null);

            int index = 0;
            for (InputStream caInput : trustStreens) {
                Certificate cert = cf.generateCertificate(caInput);
                keyStore.setCertificateEntry(Integer.toString(index++), cert);
                if (caInput != null) {
                    try {
                        caInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            tmf.init(keyStore);
            return tmf.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * verify returns true for every hostname and session.
     */
    public static HostnameVerifier trustAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * The check methods return without throwing, so no certificate chain is rejected, and no
     * accepted issuers are reported.
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
    
}
