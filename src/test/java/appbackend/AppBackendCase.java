package appbackend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import net.fennora.carman.common.base.AppContext;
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
}
