package appbackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import authorization.LoginPresenter;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.Config;

/** A test against the app's backend stand-in, which the app reaches through Config's server setting. */
public abstract class AppBackendCase {
    protected AppBackend backend;

    @Before
    public void startBackend() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = new AppBackend();
        System.setProperty(Config.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stopBackend() {
        System.clearProperty(Config.SERVER_PROPERTY);
        backend.close();
    }

    /** The phone is on a Wi-Fi network that reaches the internet. */
    protected static void online() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
    }

    /** Signs in with the Google account as the sign-in page hands it back (LoginPresenter.onSignInResult), until the backend's token and the account's name are kept. */
    protected static void signIn(String googleId, String name) throws InterruptedException {
        // the served library's factory (minified name): id, token, e-mail, names, photo, expiry, obfuscated id, scopes
        LoginPresenter.onSignInResult(Tasks.forResult(GoogleSignInAccount.zaa(googleId, null, googleId + "@example.com", name,
                null, null, null, Long.MAX_VALUE / 1000, googleId, new HashSet<>())));
        for (int i = 0; i < 200 && (!Accounts.isLogin(RuntimeEnvironment.getApplication()) || LoginPresenter.getNickName() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Accounts.isLogin(RuntimeEnvironment.getApplication()));
    }
}
