/*
 * Saves the address of the last connected car in SpUtil under key_remote_address and uses it to
 * reconnect, retrying a few times while a WLAN or P2P interface is present. saveRemoteAddress
 * stores or clears the address depending on netType, and connectFormerCar reads it back.
 * pauseConnect() sets a static flag that stops the retry loop. waitSendStopResponse sends a
 * StopServiceCommand and blocks the caller for up to one second waiting for an outcome.
 */
package net.fennora.carman.utils;

import android.app.Application;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.message.StopServiceCommand;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.MdnsClient;

public class PxcUtils {

    /**
     * Written only by its initializer and by pauseConnect(), so once set it stays true and every
     * later connectFormerCar loop exits before its first attempt.
     */
    private static boolean pauseConnect = false;

    public static void clearRemoteAddress() {
        SpUtil.remove(AppContext.getApplication(), "key_remote_address");
        L.cd("PxcUtils", "clearRemoteAddress: ");
    }

    public static void connectFormerCar(){
        Application context = AppContext.getApplication();
        CarConnection carConnector = PxcManager.getInstance(context).getCarConnector();
        String inetAddress = SpUtil.getString(context, "key_remote_address", "");
        // saveRemoteAddress stores "" when getHostAddress() is null, so an empty value also means
        // there is no former car.
        if (inetAddress.isEmpty()) {
            L.d("PxcUtils", "connectFormerCar: no former car");
            return;
        }
        try {
            if (MdnsClient.hasWlanOrP2pInterface()) {
                // The stored value comes from getHostAddress(), so it is normally a literal
                // address that getByName parses.
                InetAddress address = InetAddress.getByName(inetAddress);
                boolean connected = false;
                // Retry budget: each failed attempt sleeps one second, then the post-decrement
                // check runs. With time = 3 the checks see 3, 2, 1 and then 0, so there are at
                // most four attempts and about four seconds of sleep.
                int time  = 3;
                while (true) {
                    if (pauseConnect) {
                        L.d("PxcUtils", "connectFormerCar: pause");
                        break;
                    } else {
                        // Stops at once if the connector is already connecting or sending, so no
                        // attempt is made while a connection is in progress.
                        if (carConnector.isConnecting() || carConnector.isSending()) {
                            L.d("PxcUtils", "connectFormerCar: isConnecting");
                            break;
                        } else {
                            if (MdnsClient.getInstance().tryConnectAddress(
                                    address,
                                    10930,
                                    null
                            )) {
                                connected = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged, and the loop goes on to its
                                    // budget check.
                                    L.e("PxcUtils", "connectFormerCar: " + e);
                                }
                                if(time-- <= 0){
                                    break;
                                }
                            }
                        }
                    }
                }
                L.cd("PxcUtils", "connectFormerCar: " + connected + " inetAddress = " + inetAddress);
            }
        } catch (Exception e) {
            // Any exception, such as getByName failing to resolve the address, ends the reconnect
            // with only a log line.
            L.e("PxcUtils", "connectFormerCar: " + e.getMessage());
        }
    }

    public static void pauseConnect(){
        pauseConnect = true;
    }

    public static void saveRemoteAddress(InetAddress inetAddress, int netType) {
        // Only netType 2 or 6 keeps an address. Any other type, or a null address, removes the
        // stored one, so connectFormerCar then has nothing to retry.
        if (inetAddress != null && (netType == 2 || netType == 6) ) {
            Application context = AppContext.getApplication();
            String address = inetAddress.getHostAddress() == null ? "" : inetAddress.getHostAddress();
            SpUtil.put(context, "key_remote_address", address);
            L.cd("PxcUtils", "saveRemoteAddress: " + address);
        } else {
            SpUtil.remove(AppContext.getApplication(), "key_remote_address");
            L.cd("PxcUtils", "removeRemoteAddress: ");
        }
    }

    public static void waitSendStopResponse(@NonNull final CountDownLatch countDownLatch) {
        Application context = AppContext.getApplication();
        final CarConnection carConnector = PxcManager.getInstance(context).getCarConnector();
        // The stop command is sent only while the connector reports connecting; otherwise the
        // method returns at once and never touches the latch.
        if (carConnector.isConnecting()) {
            PxcManager.getInstance(context).getCarConnector().sendCommand(new StopServiceCommand(context) {
                @Override
                public int onResponse() {
                    // Each of the four outcomes counts the latch down before the default handling,
                    // so a latch created with count 1 is released by whichever outcome comes
                    // first.
                    countDownLatch.countDown();
                    return super.onResponse();
                }

                @Override
                public void onError(Throwable e) {
                    countDownLatch.countDown();
                    super.onError(e);
                }

                @Override
                public void unsupported() {
                    countDownLatch.countDown();
                    super.unsupported();
                }

                @Override
                public void onRemove() {
                    countDownLatch.countDown();
                    super.onRemove();
                }
            });
            try {
                synchronized (countDownLatch) {
                    // Waits at most 1000 ms. The boolean from await and any interrupt are
                    // discarded, so a caller that needs to know whether an answer arrived must
                    // check the latch count.
                    countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ignored) {}
        } else {
            L.d("PxcUtils", "waitSendStopResponse: not connecting");
        }
    }
}
