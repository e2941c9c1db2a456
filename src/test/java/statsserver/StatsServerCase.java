package statsserver;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class against the stats server's stand-in, which the app reaches through the motofun.server setting. */
public abstract class StatsServerCase {
    protected static StatsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StatsServer();
        System.setProperty("motofun.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("motofun.server");
    }
}
