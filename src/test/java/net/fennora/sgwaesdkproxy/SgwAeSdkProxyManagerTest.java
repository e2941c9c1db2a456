/*
 * Checks, under Robolectric, that SgwAeSdkProxyManager binds to a car-side ISgwAeSdkProxy service
 * and gives its ConnectCallback a ProxyClient whose calls reach that service. The fake
 * CarProxyService records each send as text and reports its link through a flag that the test
 * flips, so the client's answers can be compared before and after. Robolectric's shadow
 * application resolves the bind, and the callback only runs once the main looper is idled.
 */
package net.fennora.sgwaesdkproxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car's proxy service: bindService hands the caller a client that asks for the car link and sends to the car. */
@RunWith(RobolectricTestRunner.class)
public class SgwAeSdkProxyManagerTest {

    /** The car side's service, as the other app would implement the interface. */
    static class CarProxyService extends ISgwAeSdkProxy.Stub {
        /**
         * Each send is stored as its type, a colon and the bytes decoded in the platform charset,
         * so the test can compare whole strings such as "7:hello".
         */
        final List<String> received = new ArrayList<>();
        /**
         * Read on every isPXCConnected call, so flipping it mid-test changes what the client
         * reports without a new bind.
         */
        boolean linked;

        @Override
        public boolean isPXCConnected() {
            return linked;
        }

        @Override
        public String getRemoteIp() {
            return "127.0.0.1";
        }

        @Override
        public boolean send(int type, byte[] data) {
            received.add(type + ":" + new String(data));
            return true;
        }
    }

    @Test
    public void aBoundClientAsksForTheLinkAndSendsToTheCar() {
        Application app = RuntimeEnvironment.getApplication();
        CarProxyService car = new CarProxyService();
        Intent bind = new Intent("net.fennora.sgwaesdkproxy.connect.service").setPackage("car.proxy");
        // Robolectric answers a bindService whose intent equals this one (same action and package)
        // with this component, and hands back car as the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("car.proxy", "car.proxy.ProxyService"), car);
        List<SgwAeSdkProxyManager.ProxyClient> clients = new ArrayList<>();
        SgwAeSdkProxyManager.getInstance().bindService(app, "car.proxy", new SgwAeSdkProxyManager.ConnectCallback() {
            @Override
            public void onConnected(SgwAeSdkProxyManager.ProxyClient proxyClient) {
                clients.add(proxyClient);
            }

            @Override
            public boolean shouldRetry() {
                return false;
            }
        });
        // The connection is delivered through the main looper, so onConnected has run only after
        // this idle; before it, clients is still empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clients.size());
        SgwAeSdkProxyManager.ProxyClient client = clients.get(0);
        assertFalse(client.isPxcConnected());
        car.linked = true;
        assertTrue(client.isPxcConnected());
        assertTrue(client.sendString(7, "hello"));
        assertEquals(List.of("7:hello"), car.received);

        // Unbinds so the connection made here does not stay with the instance that getInstance
        // returns.
        SgwAeSdkProxyManager.getInstance().unbindService(app);
    }
}
