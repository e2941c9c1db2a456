package net.fennora.carman.sdk_communication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import headunit.HeadUnit;

/**
 * A car linked before is tried again at its saved address: once the last link's sockets have
 * closed, the next try verifies the car on TCP 10930, and the car connects back to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelConnectorTest {

    @Test
    public void aCarLinkedBeforeIsVerifiedAtItsSavedAddressAndConnectsBack() throws Exception {
        PxcManager pxc = PxcManager.getInstance(RuntimeEnvironment.getApplication());
        try (HeadUnit car = new HeadUnit("{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2}")) {
            car.answerVerify(InetAddress.getLoopbackAddress());
            ParallelConnector connector = ParallelConnector.INSTANCE;
            // what the mirror link keeps of a car that connected (MediaProjectService.saveConnectedDeviceInfo)
            connector.saveDevice("hu-1", "127.0.0.1");
            // nothing is tried until a link has closed (MediaProjectService.stopAndCloseSocket)
            connector.tryConnectCachedDevices();
            Thread.sleep(500);
            assertNull(pxc.getCarConnector().getClientInfo());

            connector.resetConnectedFlag();
            connector.tryConnectCachedDevices();
            for (int i = 0; i < 50 && pxc.getCarConnector().getClientInfo() == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(pxc.getCarConnector().getClientInfo());
            assertTrue(connector.isConnected());
        }
    }
}
