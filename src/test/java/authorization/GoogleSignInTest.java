/*
 * Runs LoginPresenter's sign-in path against the backend that AppBackendCase starts, and records
 * the String events posted on the default EventBus. Each test registers this instance before it
 * runs and unregisters it afterwards, so events from one test do not reach the next. waitForEvent
 * polls for up to about four seconds, idling the main looper, until the first event arrives.
 */
package authorization;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appbackend.AppBackendCase;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in: the account that the sign-in hands back is logged in at the app's backend; a sign-in without an account is a failed login. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest extends AppBackendCase {
    /**
     * A copy-on-write list, since events may be posted from another thread while the test thread
     * reads them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Any String posted on the default bus is recorded, in order.
     */
    @Subscribe
    public void onLoginEvent(String event) {
        events.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private void waitForEvent() throws InterruptedException {
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theSignedInAccountIsLoggedInAtTheBackendAndItsTokenKept() throws Exception {
        // signIn waits until the login is kept, but the event may still be pending, so it is
        // awaited too.
        signIn("g-42", "Rider");
        waitForEvent();
        assertEquals("http_login_success", events.get(0));
        // The backend's token is kept in shared preferences under X-TOKEN. With an empty default,
        // a missing token fails the prefix check.
        assertTrue(SpUtil.getString(AppContext.getApplication(), "X-TOKEN", "").startsWith("tk-"));
    }

    @Test
    public void aSignInWithoutAnAccountIsAFailedLogin() throws Exception {
        // Marks a login as in progress, so the failure path can be seen resetting the status to 0.
        LoginPresenter.loginStatus = 1;
        // With a null intent, the returned task carries no account and fails.
        LoginPresenter.onSignInResult(GoogleSignIn.getSignedInAccountFromIntent(null));
        waitForEvent();
        // Exactly one event arrives, and it is the failure.
        assertEquals("[http_login_fail]", events.toString());
        assertEquals(0, LoginPresenter.loginStatus);
    }
}
