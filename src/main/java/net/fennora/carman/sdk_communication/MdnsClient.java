/*
 * Finds car servers that advertise the "_FennoRa._tcp.local." mDNS service on usable IPv4
 * interfaces and checks each one over a short TCP handshake. Public calls post message codes to
 * MdnsHandler on a background thread: 2 restarts discovery, 3 starts it, 4 stops it and 5 retries
 * a QR-supplied address. Discovery builds one JmDNS instance and one MdnsServiceListener per
 * interface. A resolved service replaces serverInfos with a single ServerInfo and schedules
 * connectRunnable, which calls tryConnectToServer and then connectSocket to exchange a
 * ConnectVerifyCmd. The shared CarConnection state, the two refused-address lists and the
 * tryingConnect flag gate these attempts.
 */
package net.fennora.carman.sdk_communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.DNSTaskStarter;
import javax.jmdns.impl.JmDNSImpl;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import net.fennora.carman.ParameterTask;
import net.fennora.carman.bridge.BuildConfigBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.CloudDeviceManager;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.ClientVerify;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.WifiUtls;

import org.json.JSONException;
import org.json.JSONObject;

public class MdnsClient {
    /**
     * Singleton created lazily by getInstance.
     */
    private static MdnsClient sInstance;
    /**
     * Set by setApNetwork; when non-null, connectSocket binds every socket to this network before
     * connecting it.
     */
    private Network network;

    /**
     * Maps each live JmDNS instance to its listener. The map also serves as the lock while
     * instances are created, re-browsed and closed.
     */
    private final HashMap<JmDNS, MdnsServiceListener> jmdnsListeners = new HashMap<>();
    /**
     * Runs on the "MDNS-Connect" thread, so connectRunnable, retryTask reposts and the numbered
     * messages run one at a time on that thread.
     */
    private final MdnsHandler handler;
    /**
     * Counts down the remaining start attempts and reposts itself every 1.5 s while
     * startDiscoveryInternal returns false.
     */
    private final ParameterTask retryTask;
    private final Runnable connectRunnable;

    /**
     * Stamped at each discovery start; getScanDelay measures its two-minute fast-scan window from
     * this value.
     */
    private long discoveryStartTime;
    /**
     * True only while startDiscoveryInternal is inside its try block; the finally block clears it.
     */
    private boolean discovering;
    /**
     * Stays true until the first discovery that reaches the interface step. That run closes and
     * rebuilds every JmDNS instance; later runs only add instances for new addresses.
     */
    private AtomicBoolean firstDiscovery;

    /**
     * Candidate servers. Every change to the list holds the list's own lock; a resolved service
     * replaces the whole list with one entry.
     */
    private final List<ServerInfo> serverInfos;
    /**
     * Addresses that connectSocket skips with -1; addRefuseIp fills it and clearRefuseIps or reset
     * empties it.
     */
    private final List<String> refuseIps;
    /**
     * connectSocket checks this list in the same way as refuseIps; clearCarExitRefuseIps and reset
     * empty it.
     */
    private final List<String> carExitRefuseIps;
    /**
     * Held while discovery runs so that Wi-Fi delivers multicast packets to the app;
     * stopDiscoveryInternal releases it and sets it to null.
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * Last network state seen by wifiReceiver; it is compared with each new state to detect a move
     * into CONNECTED.
     */
    private NetworkInfo.State wifiState;
    /**
     * Non-null once init has registered the receiver, which makes later init calls return at once.
     */
    private BroadcastReceiver wifiReceiver;
    /**
     * Car connector obtained from PxcManager; while it is connecting or connected, discovery and
     * connection attempts are skipped.
     */
    private final CarConnection connectionState;
    /**
     * Lets only one connectSocket attempt run at a time across threads; a second caller gets -1.
     */
    private final AtomicBoolean tryingConnect;
    /**
     * startTimer posts the timeout ticker only when this is true.
     */
    private boolean timerEnabled;
    /**
     * The ticker calls stop() once elapsedMs reaches this value, 30000 ms here, which is 30 ticks
     * of 1 s.
     */
    private int timeoutMs;
    /**
     * Milliseconds counted by the ticker; stopTimer resets it to 0, and startTimer skips when it
     * is above 0.
     */
    private int elapsedMs;
    /**
     * Main-looper handler that runs the timeout ticker, kept apart from the discovery thread.
     */
    private Handler mainHandler;
    private Runnable timeoutRunnable;
    /**
     * Target address for message 5; startQrIpRetry sets it.
     */
    private InetAddress retryAddress;
    /**
     * Name of the interface whose address message 5 binds its socket to; an empty value leaves the
     * socket unbound.
     */
    private String retryInterface;
    /**
     * Remaining message-5 attempts; startQrIpRetry sets it to 10.
     */
    private int retryCount;

    /**
     * Builds the retry and connect runnables and the timeout ticker, then starts the handler
     * thread. The handler is created last, so the runnables only reach it once construction has
     * finished.
     */
    private MdnsClient() {
        // Starts with 10 attempts. Message 2 resets the count to 10 before running it, and stop
        // sets it to 0 so that a pending repost does nothing.
        this.retryTask = new ParameterTask() {
            private int retriesLeft;
            private boolean running;

            {
                this.retriesLeft = 10;
            }

            @Override
            public Integer getParameter() {
                return this.retriesLeft;
            }

            public void setRetries(final Integer cnt) {
                this.retriesLeft = cnt;
            }

            @Override
            public void setParameter(final Object retries) {
                this.setRetries((Integer) retries);
            }

            @Override
            public void run() {
                // Returns at once if a run is already in progress, so one call cannot nest inside
                // another.
                if (this.running) {
                    return;
                }
                this.running = true;
                // Post-decrement: after setParameter(10) the runs see t = 10, 9, ..., 1 and make
                // 10 attempts 1.5 s apart (the first one immediate). The eleventh run sees 0 and
                // stops reposting.
                final int t = this.retriesLeft--;
                // Reposts only on false, which startDiscoveryInternal returns while a car link is
                // busy, no interface gets a JmDNS instance, or an exception occurs. A true result,
                // including "already discovering", ends the chain.
                if (t > 0 && !MdnsClient.this.startDiscoveryInternal()) {
                    MdnsClient.this.handler.postDelayed((Runnable) this, 1500L);
                }
                this.running = false;
            }
        };
        // Each pass tries the known servers when no car link exists, makes every JmDNS instance
        // browse again if still unconnected, and then schedules itself again. The loop runs until
        // cancelScheduledTasks removes it.
        this.connectRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final long e = System.currentTimeMillis();
                    if (!MdnsClient.this.connectionState.isConnecting() && !MdnsClient.this.connectionState.isConnected()) {
                        // Iterates over a copy, so listener threads can change serverInfos while
                        // this loop waits on sockets.
                        final List clone = new ArrayList(serverInfos);
                        if (!clone.isEmpty()) {
                            L.d("MDNSClient", "serverInfos " + clone);
                            final Iterator iterator = clone.iterator();
                            while (iterator.hasNext()) {
                                final ServerInfo info = (ServerInfo) iterator.next();
                                // The first server that verifies ends the loop; the 300 ms pause
                                // comes before the reschedule below.
                                if (MdnsClient.this.tryConnectToServer(info, "mConnectServerRunnable")) {
                                    L.v("MDNSClient", "connectServer cost:" + (System.currentTimeMillis() - e));
                                    try {
                                        Thread.sleep(300L);
                                    } catch (InterruptedException ee) {
                                        L.e("MDNSClient", ee);
                                        break;
                                    }
                                    break;
                                }
                                L.v("MDNSClient", "connectServer failure remove serverInfo:" + info + ", cost:" + (System.currentTimeMillis() - e));
                                iterator.remove();
                            }
                        } else {
                            L.w("MDNSClient", "mConnectServerRunnable: serverInfos.size==0");
                        }
                    }
                    // The state is checked again because an attempt above may have changed it.
                    if (!MdnsClient.this.connectionState.isConnecting() && !MdnsClient.this.connectionState.isConnected()) {
                        if (!MdnsClient.this.jmdnsListeners.isEmpty()) {
                            synchronized (MdnsClient.this.jmdnsListeners) {
                                for (final JmDNS jmDNS : MdnsClient.this.jmdnsListeners.keySet()) {
                                    final MdnsServiceListener jmdnsServiceListener = MdnsClient.this.jmdnsListeners.get(jmDNS);
                                    // Removing and re-adding the listener makes each instance
                                    // browse for the service type again, which can fire
                                    // serviceAdded and serviceResolved anew.
                                    jmDNS.removeServiceListener("_FennoRa._tcp.local.", jmdnsServiceListener);
                                    jmDNS.addServiceListener("_FennoRa._tcp.local.", jmdnsServiceListener);
                                }
                            }
                        } else {
                            L.w("MDNSClient", "mConnectServerRunnable: mdnsServices.size == 0");
                        }
                    } else {
                        // A link is up or being set up, so a pending QR retry (message 5) is
                        // dropped.
                        MdnsClient.this.handler.removeMessages(5);
                        L.v("MDNSClient", "check connect c2p:" + MdnsClient.this.connectionState.isConnecting() + ", p2c:" + MdnsClient.this.connectionState.isConnected());
                    }
                    if (MdnsClient.this.handler != null) {
                        // Example: 30 s after discovery started and still unconnected, the next
                        // pass comes in 2000 ms; at 130 s, or once connected, it comes in 10000
                        // ms.
                        final long scanDelayTime = MdnsClient.this.getScanDelay();
                        // The pending copy is removed first so that at most one instance of this
                        // runnable is queued.
                        MdnsClient.this.handler.removeCallbacks((Runnable) this);
                        MdnsClient.this.handler.postDelayed((Runnable) this, scanDelayTime);
                        L.v("MDNSClient", "ConnectServerRunnable scanDelayTime:" + scanDelayTime);
                    }
                } catch (Throwable th) {
                    L.e("MDNSClient", th);
                }
            }
        };

        discoveryStartTime = 0;
        discovering = false;
        firstDiscovery = new AtomicBoolean(true);
        serverInfos = new ArrayList<>();
        refuseIps = new ArrayList<>();
        carExitRefuseIps = new ArrayList<>();
        multicastLock = null;
        wifiState = NetworkInfo.State.UNKNOWN;
        wifiReceiver = null;
        // Read once at construction, so PxcManager and the application context must be ready
        // before the first getInstance call.
        connectionState = PxcManager.getInstance(getAppContext()).getCarConnector();
        tryingConnect = new AtomicBoolean(false);
        timerEnabled = false;
        timeoutMs = 30000;
        elapsedMs = 0;
        mainHandler = new Handler(Looper.getMainLooper());
        // Ticks every second on the main thread. It reposts itself before checking the limit, and
        // stopTimer then removes that pending repost and resets the count.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                elapsedMs += 1000;
                mainHandler.postDelayed(timeoutRunnable, 1000L);
                if (elapsedMs >= timeoutMs) {
                    L.d("MDNSClient", "MDNS discovery TIME_OUT");
                    stopTimer();
                    stop();
                }
            }
        };
        // The thread runs for the life of the singleton, and all handler work is serialized on its
        // looper.
        final HandlerThread thread = new HandlerThread("MDNS-Connect");
        thread.start();
        this.handler = new MdnsHandler(thread.getLooper());
    }

    private static Context getAppContext() {
        return AppContext.getApplication().getApplicationContext();
    }

    /**
     * Collects non-loopback, non-wildcard IPv4 addresses keyed by interface display name, skipping
     * names that match the list below. When an interface has several IPv4 addresses, the last one
     * seen replaces the earlier ones. If enumeration fails, the result is empty.
     */
    public static HashMap<String, InetAddress> getValidInterfaces(final boolean log) {
        final HashMap<String, InetAddress> validInterfaces = new HashMap<>();
        List<NetworkInterface> interfaces;
        try {
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception ee) {
            L.e("MDNSClient", "findValidInterface " + ee);
            interfaces = new ArrayList<>();
        }
        for (NetworkInterface networkInterface : interfaces) {
            final String displayName = networkInterface.getDisplayName();
            for (final InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                // IPv6, loopback and wildcard addresses are skipped here and logged only at
                // verbose level.
                if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && (inetAddress instanceof Inet4Address)) {
                    // Prefixes are matched case-insensitively, and "rmnet" is matched anywhere in
                    // the name. For example, wlan0 and p2p0 are kept, while usb0, ccmni1 and
                    // rmnet_data0 are dropped.
                    if (!StringsKt.startsWith(displayName, "oem", true) && !StringsKt.startsWith(displayName, "nm_", true) && !StringsKt.startsWith(displayName, "qcom_", true) && !StringsKt.startsWith(displayName, "dummy", true) && !StringsKt.startsWith(displayName, "lo", true) && !StringsKt.startsWith(displayName, "ifb", true) && !StringsKt.startsWith(displayName, "sit", true) && !StringsKt.startsWith(displayName, "usb", true) && !StringsKt.startsWith(displayName, "tunl", true) && !StringsKt.startsWith(displayName, "bond", true) && !StringsKt.startsWith(displayName, "ccmni", true) && !StringsKt.contains(displayName, "rmnet", true)) {
                        validInterfaces.put(displayName, inetAddress);
                        continue;
                    }
                    if (log) {
                        L.i("MDNSClient", "skip " + displayName + ", " + inetAddress);
                    }
                } else if (log) {
                    L.v("MDNSClient", "skip " + displayName + ", " + inetAddress);
                }
            }
        }

        if (log)
            for (final Map.Entry<String, InetAddress> entry : validInterfaces.entrySet())
                L.d("MDNSClient", "Find --->>> " + entry.getKey() + ", " + entry.getValue());

        return validInterfaces;
    }

    /**
     * Returns the first non-loopback IPv4 address of the interface whose display name exactly
     * equals findName (case-sensitive), or null when none matches. Interfaces without a name are
     * skipped.
     */
    public static InetAddress getInterfaceAddress(final String findName) {
        List<NetworkInterface> interfaces;
        try {
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception ee) {
            L.e("MDNSClient", "findValidInterfaceByName " + ee);
            interfaces = new ArrayList<>();
        }
        for (final NetworkInterface inf : interfaces) {
            final String name = inf.getDisplayName();
            if (name == null) continue;
            for (final InetAddress inetAddress : Collections.list(inf.getInetAddresses())) {
                // A null result makes callers leave ServerInfo.localAddress null, so connectSocket
                // does not bind locally.
                if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && (inetAddress instanceof Inet4Address) && name.contentEquals(findName)) {
                	return inetAddress;
                }
            }
        }
        return null;
    }

    /**
     * True when any interface whose name starts with "wlan" or "p2p" (case-sensitive) has a usable
     * IPv4 address. This check ignores the exclusion list that getValidInterfaces applies.
     */
    public static boolean hasWlanOrP2pInterface() {
        List<NetworkInterface> interfaces;
        try {
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception ee) {
            L.e("MDNSClient", "findValidInterface " + ee);
            interfaces = new ArrayList<>();
        }
        for (final NetworkInterface networkInterface : interfaces) {
            final String displayName = networkInterface.getDisplayName();
            for (final InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && (inetAddress instanceof Inet4Address) && (displayName.startsWith("wlan") || displayName.startsWith("p2p"))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, which also starts
     * exactly one handler thread.
     */
    public static synchronized MdnsClient getInstance() {
        if (MdnsClient.sInstance == null) {
            MdnsClient.sInstance = new MdnsClient();
        }
        return MdnsClient.sInstance;
    }

    // Scan quickly during the first two minutes after discovery starts, slowly otherwise
    private long getScanDelay() {
        // Before any discovery, discoveryStartTime is 0, so the elapsed time is huge and the slow
        // 10 s delay applies.
        if (connectionState.isConnecting() || connectionState.isConnected() || System.currentTimeMillis() - discoveryStartTime >= 120000L) {
            return 10000L;
        }
        return 2000L;
    }

    /**
     * Synchronized with stop, init and stopDiscoveryInternal. Returns true when discovery is
     * running or not needed, and false when retryTask should try again. It creates the JmDNS
     * instances, then queues connectRunnable and tries cached devices.
     */
    private synchronized boolean startDiscoveryInternal() {
        if (BuildConfigBridge.getImpl().isLHU()) {
            return true;
        }
        if (this.discovering) {
            L.e("MDNSClient", "skip by discovering");
            return true;
        }
        // These link checks return false, so retryTask keeps polling until the links clear or its
        // attempts run out.
        if (this.connectionState.isConnecting()) {
            L.e("MDNSClient", "skip discover when pxcforcar p2c connecting!!");
            return false;
        }
        if (this.connectionState.isConnected()) {
            L.e("MDNSClient", "skip discover when pxcforcar c2p connected!!");
            return false;
        }
        if (PxcManager.getInstance(getAppContext()).getShareConnector().isConnecting()) {
            L.e("MDNSClient", "skip discover when auto testing!!");
            return false;
        }
        try {
            L.cd("MDNSClient", "startDiscoveryInternal()---------");

            // The start time is stamped before the interfaces are set up, so getScanDelay's
            // two-minute window counts from here.
            this.discovering = true;
            this.startTimer();
            this.discoveryStartTime = System.currentTimeMillis();

            synchronized (this.jmdnsListeners) {
                final WifiManager wifiManager = (WifiManager) getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // The previous lock is released before a new one is created, so repeated
                    // starts do not leave reference-counted acquisitions held.
                    if (this.multicastLock != null) {
                        this.multicastLock.release();
                    }
                    this.multicastLock = wifiManager.createMulticastLock("MDNSClient");
                    if (this.multicastLock != null) {
                        // With reference counting, each acquire must be matched by its own
                        // release; stopDiscoveryInternal performs the matching release.
                        this.multicastLock.setReferenceCounted(true);
                        this.multicastLock.acquire();
                    }
                }

                final HashMap<String, InetAddress> validInterfaces = MdnsClient.getValidInterfaces(true);
                // For this channel only, wlan0 is dropped when the reported frequency lies
                // strictly between 2000 and 5000. For example, 2437 removes wlan0, while 5180
                // keeps it.
                if (ChannelUtil.isYQHQ02Channel()) {
                    if (validInterfaces.containsKey("wlan0")) {
                        final int wlan0Frenquency = WifiUtls.getConnectedWifiFrequency(getAppContext().getApplicationContext());
                        L.d("MDNSClient", "startDiscovery: wlan0 " + wlan0Frenquency);
                        if (wlan0Frenquency > 2000 && wlan0Frenquency < 5000) {
                            validInterfaces.remove("wlan0");
                        }
                    }
                }
                // First run: an instance is made per interface, then every instance in the map is
                // stopped and closed, the map is cleared, and a fresh instance is made per
                // interface.
                if (this.firstDiscovery.get()) {
                    this.firstDiscovery.set(false);
                    for (final String key : validInterfaces.keySet()) {
                        final JmDNS create = JmDNS.create(validInterfaces.get(key), key);
                        final MdnsServiceListener listener = new MdnsServiceListener(create);
                        create.addServiceListener("_FennoRa._tcp.local.", listener);
                        this.jmdnsListeners.put((create), listener);
                        L.d("MDNSClient", "JMDNSLife startDiscovery() first addServiceListener    -> @" + create.hashCode() + " " + create.getName() + " " + create.getInetAddress());
                    }

                    for (final Map.Entry<JmDNS, MdnsServiceListener> entry : jmdnsListeners.entrySet()) {
                        final JmDNS jmdns = entry.getKey();
                        final MdnsServiceListener serviceListener = entry.getValue();
                        if (jmdns != null) {
                            jmdns.removeServiceListener("_FennoRa._tcp.local.", serviceListener);

                            if (jmdns instanceof JmDNSImpl) {
                                final JmDNSImpl jmdnsImpl = (JmDNSImpl) jmdns;
                                // When cancelState fails and the instance is not already closing,
                                // its timers are cancelled and its task starter is disposed
                                // instead of calling close(). Either way closeState and
                                // unregisterAllServices run afterwards.
                                if (!jmdnsImpl.cancelState()) {
                                    L.e("MDNSClient", "JMDNSLife cancelState not ready! @" + jmdns.hashCode() + " isClosing = " + jmdnsImpl.isClosing());
                                    if (!jmdnsImpl.isClosing()) {
                                        jmdnsImpl.cancelTimer();
                                        jmdnsImpl.cancelStateTimer();
                                        DNSTaskStarter.Factory.getInstance().disposeStarter(jmdnsImpl);
                                    }
                                } else {
                                    L.e("MDNSClient", "JMDNSLife close @" + jmdns.hashCode());
                                    jmdnsImpl.close();
                                }
                                jmdnsImpl.closeState();
                                jmdns.unregisterAllServices();
                            }
                            L.d("MDNSClient", "JMDNSLife startDiscovery() first removeServiceListener -> @" + jmdns.hashCode() + " " + entry.getKey().getName() + " " + entry.getKey().getInetAddress());
                        }
                    }

                    // Emptied here so that only the instances created in the next loop remain.
                    jmdnsListeners.clear();

                    for (final String key : validInterfaces.keySet()) {
                        final JmDNS create = JmDNS.create(validInterfaces.get(key), key);
                        final MdnsServiceListener listener = new MdnsServiceListener(create);
                        create.addServiceListener("_FennoRa._tcp.local.", listener);
                        L.d("MDNSClient", "JMDNSLife startDiscovery() addServiceListener    -> @" + create.hashCode() + " " + create.getName() + " " + create.getInetAddress());
                        this.jmdnsListeners.put((create), listener);
                    }

                } else {
                    // Later runs keep existing instances and add one only for an address that no
                    // instance serves yet. For example, if wlan0 already has an instance and p2p0
                    // has just appeared, only p2p0 gets a new one. Instances for interfaces that
                    // have gone away stay in the map.
                    final Iterator<Map.Entry<String, InetAddress>> iterator = validInterfaces.entrySet().iterator();
                    while (iterator.hasNext()) {
                        final Map.Entry<String, InetAddress> next = iterator.next();
                        final String key = next.getKey();
                        final InetAddress inetAddress = next.getValue();

                        boolean found = false;

                        for (final JmDNS jmDNS : this.jmdnsListeners.keySet()) {
                            if (jmDNS == null) {
                                continue;
                            }
                            final InetAddress oldInterface = jmDNS.getInetAddress();
                            if (oldInterface != null && oldInterface.equals(inetAddress)) {
                                L.d("MDNSClient", "find old jmdns: " + next);
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            continue;
                        }

                        final JmDNS create = JmDNS.create(inetAddress, key);
                        final MdnsServiceListener listener = new MdnsServiceListener(create);
                        create.addServiceListener("_FennoRa._tcp.local.", listener);
                        L.d("MDNSClient", "JMDNSLife startDiscovery() addServiceListener    -> @" + create.hashCode() + " " + create.getName() + " " + create.getInetAddress());
                        this.jmdnsListeners.put((create), listener);
                    }
                }
            }
            // No instance means nothing can be found, so false lets retryTask try again.
            if (this.jmdnsListeners.isEmpty()) {
                return false;
            }
            ParallelConnector.INSTANCE.tryConnectCachedDevices();
            // Clears any queued connect pass and messages 2, 3 and 4 before scheduling a single
            // connect pass, normally 2 s later in a fresh discovery.
            this.cancelScheduledTasks();
            this.handler.postDelayed(this.connectRunnable, this.getScanDelay());
            return true;
        } catch (Exception ee) {
            L.e("MDNSClient", ee);
            return false;
        } finally {
            this.discovering = false;
            L.d("MDNSClient", "startDiscovery() cost:" + (System.currentTimeMillis() - this.discoveryStartTime));
        }
    }

    /**
     * Empties the candidates, tears down each JmDNS instance as the first-discovery path does,
     * empties the map and releases the multicast lock. Each instance's errors are caught
     * separately, so one failure does not skip the rest.
     */
    private synchronized void stopDiscoveryInternal() {
        final long t = System.currentTimeMillis();
        synchronized (this.serverInfos) {
            this.serverInfos.clear();
        }
        synchronized (this.jmdnsListeners) {
            for (final JmDNS jmDNS : this.jmdnsListeners.keySet()) {
                try {
                    jmDNS.removeServiceListener("_FennoRa._tcp.local.", this.jmdnsListeners.get(jmDNS));
                    final JmDNSImpl impl = (JmDNSImpl) jmDNS;
                    if (!impl.cancelState()) {
                        L.e("MDNSClient", "JMDNSLife cancelState not ready! @" + jmDNS.hashCode() + ", isClosing = " + impl.isClosing());
                        if (!impl.isClosing()) {
                            impl.cancelTimer();
                            impl.cancelStateTimer();
                            DNSTaskStarter.Factory.getInstance().disposeStarter(impl);
                        }
                    } else {
                        impl.close();
                        L.d("MDNSClient", "JMDNSLife close @" + jmDNS.hashCode());
                    }
                    impl.closeState();
                    jmDNS.unregisterAllServices();
                    try {
                        // A 100 ms pause per instance; three instances add at least 300 ms to the
                        // stop.
                        Thread.sleep(100L);
                        L.d("MDNSClient", "JMDNSLife wait for SocketListener to stop @" + jmDNS.hashCode());
                    } catch (InterruptedException intException) {
                        L.e("MDNSClient", "JMDNSLife interrupted while waiting for SocketListener: " + intException.getMessage());
                    }
                } catch (Exception ee) {
                    L.e("MDNSClient", ee);
                }
            }
            this.jmdnsListeners.clear();
            if (this.multicastLock != null) {
                this.multicastLock.release();
                this.multicastLock = null;
            }
        }
        L.d("MDNSClient", "stopDiscoveryInternal() cost = " + (System.currentTimeMillis() - t));
    }

    /**
     * Runs cheap checks first and then tries each advertised address in order; it returns true
     * only when connectSocket returns 1. On a result of 0 an address gets up to 4 attempts:
     * retries goes 3, 2, 1, 0 and the fourth 0 ends that address. A result of -1 moves straight to
     * the next address.
     */
    private boolean tryConnectToServer(final ServerInfo info, final String by) {
        L.cd("MDNSClient", "from " + by + " tryConnectToServer() " + info);
        final InetAddress[] addresses = info.addresses;
        if (addresses.length == 0) {
            L.d("MDNSClient", "hosts is empty");
            return false;
        }

        // Without a usable interface there is no route to the server, so the attempt is abandoned.
        if (MdnsClient.getValidInterfaces(false).isEmpty()) {
            L.e("MDNSClient", "Not Valid Interface!!");
            return false;
        }

        if (this.connectionState.isConnecting()) {
            L.e("MDNSClient", "skip when pxc P2C connecting!!");
            return false;
        }

        if (this.connectionState.isConnected()) {
            L.e("MDNSClient", "skip when pxc C2P connected!!");
            return false;
        }

        if (PxcManager.getInstance(getAppContext()).getShareConnector().isConnecting()) {
            L.e("MDNSClient", "skip when auto testing!!");
            return false;
        }

        // Only a non-empty huid is checked. Synthetic entries from connectByAp,
        // connectByWifiDirect and message 5 pass an empty huid and skip this check.
        if (info.huid != null && !info.huid.isEmpty() && ClientVerify.isInRefuseList(info.huid)) {
            L.e("MDNSClient", "skip by in refuseList:" + info.huid);
            return false;
        }

        if (!this.connectionState.mdnsConnection.isReady()) {
            L.d("MDNSClient", "skip connect when mdns is not ready");
            return false;
        }
        try {
            // The package, channel and flavor come from the TXT record; the synthetic entries pass
            // empty strings.
            if (!MdnsClient.canConnectToService(info.packageName, info.channel, info.flavor)) {
                return false;
            }
            // localHostName is the JmDNS instance name, which is the interface key such as
            // "wlan0", or "ap"/"p2p" for synthetic entries. Only the "wlan" and "p2p" prefixes are
            // reported to CloudDeviceManager, so "ap" reports nothing.
            if (info.localHostName.startsWith("wlan")) {
                CloudDeviceManager.getInstance(AppContext.getApplication()).onWlanServerFound(info.ecName);
            } else if (info.localHostName.startsWith("p2p")) {
                CloudDeviceManager.getInstance(AppContext.getApplication()).onP2pServerFound(info.ecName, "tryConnectToServer");
            }
            for (final InetAddress inetAddress : addresses) {
                int retries = 3;
                while (true) {
                    final int re = this.connectSocket(inetAddress, info.port, info.localAddress, 500);
                    if (re == 1) {
                        return true;
                    }
                    if (re != -1 && retries-- > 0) {
                        continue;
                    }
                    break;
                }
            }
        } catch (Exception ee) {
            L.e("MDNSClient", ee);
        }

        return false;
    }

    // Returns 1 when connected (or already connected elsewhere), 0 on a failed attempt, -1 when skipped or on error
    private int connectSocket(final InetAddress serverAddress, final int port, final InetAddress localHostAddress, final int timeOut) {
        // The steps are: refuse lists, the exclusive flag, an optional local bind, a check for a
        // link made by another channel, a network bind, connect, send the verify command, read the
        // reply, check the reply type, check another channel again, and parse the status. The
        // finally block closes the socket on every path, so 1 means the peer verified, not that
        // this socket stays open.
        L.cd("MDNSClient", "tryConnectToServer: serverAddress=" + serverAddress + " ,localHostAddress=" + localHostAddress + " ,timeOut=" + timeOut);
        final String ipAddress = serverAddress.getHostAddress();
        if (this.refuseIps.contains(ipAddress)) {
            L.w("MDNSClient", "skip by in refuse IP list:" + ipAddress);
            return -1;
        }
        if (this.carExitRefuseIps.contains(ipAddress)) {
            L.w("MDNSClient", "skip by in car exit refuse IP list:" + ipAddress);
            return -1;
        }

        // These early -1 returns come before the try, so they leave the flag to whichever attempt
        // holds it. Every path inside the try clears it in finally.
        if (!this.tryingConnect.compareAndSet(false, true)) {
            L.e("MDNSClient", "return because onTryConnectToServer");
            return -1;
        }

        tryingConnect.set(true);

        String connectLog = "connect to " + ipAddress + ":" + port;
        final Socket socket = new Socket();

        try {
            // Binding to port 0 lets the system pick a local port on the discovering interface's
            // address. A bind failure is only logged, and the connect proceeds from any address.
            if (localHostAddress != null) {
                final InetSocketAddress localHostSocketAddress = new InetSocketAddress(localHostAddress, 0);
                try {
                    socket.bind(localHostSocketAddress);
                } catch (Throwable th) {
                    L.e("MDNSClient", th);
                }
                connectLog = connectLog + " bind to " + localHostSocketAddress;
            }

            final ParallelConnector connector = ParallelConnector.INSTANCE;

            // 连接前检查1次
            if (connector.isConnected()) {
                L.d("MDNSClient", "10930 already connected by another channel during connection, abort mDNS connect");
                return 1;
            }

            // Routes the socket through the network given to setApNetwork instead of the default
            // route.
            if (network != null) {
                network.bindSocket(socket);
            }

            // The same value is used as the connect timeout and then as the read timeout: 500 ms
            // from tryConnectToServer and 3000 ms from tryConnectAddress.
            socket.connect(new InetSocketAddress(serverAddress, port), timeOut);
            socket.setSoTimeout(timeOut);
            final OutputStream outputStream = socket.getOutputStream();
            final ConnectVerifyCmd cmd = new ConnectVerifyCmd(MdnsClient.getAppContext());
            cmd.sendCmd(outputStream);
            final ReadResult response = cmd.waitResponse(socket.getInputStream());

            L.cd("MDNSClient", connectLog + " respone:" + response);

            // A missing or bad reply returns 0, which tryConnectToServer treats as retryable.
            if (response != ReadResult.OK) {
                return 0;
            }

            final int cmdType = cmd.getResponseCmdType();
            cmd.setHostAddress(ipAddress);
            // The reply type must equal the request code plus one; anything else counts as a
            // failed attempt.
            if (cmdType != cmd.getCMD() + 1) {
                return 0;
            }

            // 返回响应后检查一次
            if (connector.isConnected()) {
                L.d("MDNSClient", "10930 already connected by another channel after response, abort mDNS connect");
                return 1;
            }

            cmd.onResponse();

            if (!cmd.isStatusOk()) {
                return 0;
            }

            // Marks the mDNS link as verified only after the status check passes.
            this.connectionState.mdnsConnection.onVerified();
        } catch (IOException ioException) {
            L.cd("MDNSClient", "==>" + ioException.getMessage() + "," + serverAddress.getHostAddress() + ":" + port);
            CloudDeviceManager cloudDeviceManager = CloudDeviceManager.getInstance(AppContext.getApplication());
            if (cloudDeviceManager.needsRefresh()) {
                cloudDeviceManager.reset();
                cloudDeviceManager.refresh();
            }
            return 0;
        } catch (Exception ee) {
            L.e("MDNSClient", "tryConnectToServer: " + ee);
            return -1;
        } finally {
            tryingConnect.set(false);
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException ee) {
                    L.e("MDNSClient", ee);
                }
            }
        }

        return 1;
    }

    /**
     * Decides by build type, then by package names, then by the flavor and channel rules in
     * ECP_C2P_CLIENT_INFO. For example, a service advertising the neutral package is accepted
     * whatever its flavor. An empty or null own package name returns false.
     */
    public static boolean canConnectToService(final String servicePackageName, final String serviceChannel, final String serviceFlavor) {
        if (BuildConfigBridge.getImpl().isPipeSdk() || BuildConfigBridge.getImpl().isSdk() || BuildConfigBridge.getImpl().isVivo() || BuildConfigBridge.getImpl().isMotoTool()) {
            return true;
        }
        final String packageName = getAppContext().getPackageName();
        if (packageName != null && packageName.length() > 0) {
            if ("net.fennora.carman.qr".equals(packageName)) {
                return true;
            }
            // The comparison ignores case and returns false for a null service package.
            if (StringsKt.equals(packageName, servicePackageName, true)) {
                return true;
            }
            if (StringsKt.equals("net.fennora.carman.neutral", servicePackageName, true)) {
                return true;
            }
            L.d("MDNSClient", "canBuildNetwork() servicePackageName:" + servicePackageName + ", currentPackageName: " + packageName + ", flavor: " + serviceFlavor + ", channel: " + serviceChannel);
            return ECP_C2P_CLIENT_INFO.isFlavorAllowedByString(serviceFlavor, serviceChannel);
        }
        L.e("MDNSClient", "canConnect return false currentPackageName:" + packageName);
        return false;
    }

    /**
     * Removes the queued connect pass and messages 2, 3 and 4 (restart, start, stop). Message 5 is
     * kept, so a QR retry survives discovery starts and stops.
     */
    private void cancelScheduledTasks() {
        if (handler != null) {
            handler.removeCallbacks(this.connectRunnable);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(2);
        }
    }

    /**
     * Replaces the candidates with a single synthetic "ap" entry and queues an immediate connect
     * pass. Because the handler is always created in the constructor, the method returns true as
     * soon as the pass is queued, not when the connection succeeds.
     */
    public final boolean connectByAp(final InetAddress serverAddress, final int port, final String localHostInterfaceName) {
        final InetAddress[] aoi = {serverAddress};
        final ServerInfo info = new ServerInfo("ap", aoi, port, "", "ap", "", "", "", "");
        if (localHostInterfaceName != null) {
            // When the name matches no interface, localAddress stays null and the socket is not
            // bound locally.
            info.localAddress = getInterfaceAddress(localHostInterfaceName);
        }
        synchronized (serverInfos) {
            serverInfos.clear();
            serverInfos.add(info);
        }
        L.d("MDNSClient", "connectByAp() mConnectHandler:" + handler + ", " + info);
        if (handler != null) {
            handler.removeCallbacks(connectRunnable);
            handler.post(connectRunnable);
            return true;
        } else {
            if (this.tryConnectToServer(info, "connectByAp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as connectByAp, but the entry is named "p2p", so tryConnectToServer reports it through
     * onP2pServerFound.
     */
    public final boolean connectByWifiDirect(final InetAddress serverAddress, final int port, final String localHostInterfaceName) {
        final InetAddress[] aoi = {serverAddress};
        final ServerInfo info = new ServerInfo("p2p", aoi, port, "", "p2p", "", "", "", "");
        if (localHostInterfaceName != null) {
            info.localAddress = getInterfaceAddress(localHostInterfaceName);
        }
        synchronized (serverInfos) {
            serverInfos.clear();
            serverInfos.add(info);
        }
        L.d("MDNSClient", "connectnByWiFiDirect() mConnectHandler:" + handler + ", " + info);
        if (handler != null) {
            handler.removeCallbacks(connectRunnable);
            handler.post(connectRunnable);
            return true;
        } else {
            if (this.tryConnectToServer(info, "connectnByWiFiDirect")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Debounces restarts: each call cancels pending messages 2, 3 and 4 and schedules message 2 in
     * 500 ms. For example, three calls within 200 ms cause one restart about 500 ms after the last
     * call.
     */
    public void executeDiscoverDelay() {
        L.ps("MDNSClient", "executeDiscoverDelay()");
        this.handler.removeMessages(2);
        this.handler.removeMessages(3);
        this.handler.removeMessages(4);
        this.handler.sendEmptyMessageDelayed(2, 500L);
    }

    public final boolean hasRefuseIps() {
        return !this.refuseIps.isEmpty();
    }

    /**
     * Registers the Wi-Fi receiver once on the application context; later calls return at once
     * because wifiReceiver is already set. Synchronized so that two threads cannot register twice.
     */
    public final synchronized void init(final Context context) {
        if (wifiReceiver != null) {
        	return;
        }

        L.ps("MDNSClient", "init() context: " + context + ", context(): " + getAppContext());
        wifiState = NetworkInfo.State.UNKNOWN;

        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();


                // Wi-Fi on/off changes are only logged; they never start discovery.
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    L.d("MDNSClient", "onWifiStateChanged wifiState:" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0));
                    return;
                }

                boolean startByConnected = false;

                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        final NetworkInfo.State state = networkInfo.getState();
                        L.i("MDNSClient", "NETWORK_STATE_CHANGED_ACTION: From: " + wifiState + " TO: " + state);
                        // Starts only on a move into CONNECTED. Repeated CONNECTED broadcasts
                        // compare equal to the stored state and do nothing.
                        if (state == NetworkInfo.State.CONNECTED && wifiState != state) {
                            startByConnected = true;
                        }
                        wifiState = state;
                        if (startByConnected) {
                            // The qr package does not restart discovery on station connects,
                            // although the branch below has no such exclusion.
                            if (!AppContext.getApplication().getPackageName().equals("net.fennora.carman.qr")) {
                                executeDiscoverDelay();
                            }
                        }
                    }
                } else {
                    // Supplicant and hotspot broadcasts restart discovery when the "wifi_state"
                    // extra equals 13 or the "connected" extra is true; the defaults -1 and false
                    // leave discovery alone.
                    final int wifiApState = intent.getIntExtra("wifi_state", -1);
                    final boolean connected = intent.getBooleanExtra("connected", false);
                    L.d("MDNSClient", "restart discovery! when " + intent.getAction() + " ,wifiApState:" + wifiApState + " ,connected:" + connected);
                    if (wifiApState == 13 || connected) {
                        startByConnected = true;
                    }
                    if (startByConnected) {
                        executeDiscoverDelay();
                    }
                }
            }
        };

        // The action strings are the platform values of the WifiManager constants tested in
        // onReceive, together with the supplicant and hotspot actions.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        getAppContext().registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Affects only sockets created after this call; null returns later sockets to the default
     * route.
     */
    public void setApNetwork(Network network) {
        L.d("MDNSClient", "setApNetwork: " + network);
        this.network = network;
    }

    /**
     * Queues a start (message 3) in 500 ms. Only an earlier message 3 is cancelled, so a pending
     * stop or restart still runs first.
     */
    public void executeDiscover() {
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 500L);
    }


    /**
     * Each message 5 tries the address through tryConnectToServer and, on failure, sends itself
     * again 1 s later. Example: with a delay of 2000 ms, attempts start at about 2 s, 3 s, 4 s and
     * so on, up to 10 attempts.
     */
    public void startQrIpRetry(InetAddress ip, String iface, long delay) {
        L.d("MDNSClient", "startQrIpRetry: address=" + ip + " interface=" + iface + " delay=" + delay);
        retryAddress = ip;
        retryInterface = iface;
        retryCount = 10;
        handler.removeMessages(5);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(5, delay);
    }

    public void startTimer() {
        // The ticker is posted only when the timer is enabled and not already counting, so
        // repeated starts do not stack tickers.
        if (!timerEnabled || elapsedMs > 0) {
            return;
        }
        mainHandler.post(timeoutRunnable);
    }

    /**
     * Setting the retry count to 0 makes any pending retryTask repost end without an attempt.
     * Queued work is cancelled, and the actual teardown (message 4) follows 500 ms later on the
     * handler thread.
     */
    public final synchronized void stop() {
        L.cd("MDNSClient", "stop() ");
        if (this.handler == null) {
            return;
        }
        retryTask.setParameter(0);
        this.cancelScheduledTasks();
        this.handler.sendEmptyMessageDelayed(4, 500L);
    }

    /**
     * Resets the count so that the next startTimer can run a full 30 s window again.
     */
    public void stopTimer() {
        L.d("MDNSClient", "stopTimer()  timeout");
        elapsedMs = 0;
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Skips tryConnectToServer's link, interface, package and huid checks, but the refuse lists
     * and the one-attempt-at-a-time flag still apply. A result of 1 also covers the case where
     * another channel is already connected.
     */
    public final boolean tryConnectAddress(final InetAddress serverAddress, final int port, final InetAddress localHostAddress) {
        return this.connectSocket(serverAddress, port, localHostAddress, 3000) == 1;
    }

    /**
     * Duplicates are not added. Clearing the candidates stops the next connect pass from reusing a
     * server found before the refusal.
     */
    public final void addRefuseIp(final String ipAddress) {
        synchronized (refuseIps) {
            if (!refuseIps.contains(ipAddress)) {
                refuseIps.add(ipAddress);
            }
        }
        synchronized (serverInfos) {
            serverInfos.clear();
        }
    }

    public final void clearCarExitRefuseIps() {
        synchronized (carExitRefuseIps) {
            carExitRefuseIps.clear();
        }
    }

    public final void clearRefuseIps() {
        synchronized (refuseIps) {
            refuseIps.clear();
        }
    }

    /**
     * Forgets the refused cars' addresses and the servers found, so that any car may be found and
     * connected again (the settings' clearing of the known cars).
     */
    public final void reset() {
        clearRefuseIps();
        clearCarExitRefuseIps();
        synchronized (serverInfos) {
            serverInfos.clear();
        }
    }

    /**
     * One listener per JmDNS instance. It uses the instance name (the interface key) as
     * localHostName and the instance's address as localAddress, so a connection leaves through the
     * interface that found the server.
     */
    public final class MdnsServiceListener implements ServiceListener {
        private final JmDNS jmdns;

        public MdnsServiceListener(final JmDNS jmdns) {
            this.jmdns = jmdns;
        }

        /**
         * If the address lookup throws, only the host name is included in the text.
         */
        private String describeEvent(final ServiceEvent serviceEvent) {
            String dns = serviceEvent.getDNS().getHostName();
            try {
                dns = dns + " " + serviceEvent.getDNS().getInetAddress();
            } catch (IOException ee) {
                L.e("MDNSClient", ee);
            }
            return "serviceEvent=" + serviceEvent + " ,getDNS=" + dns;
        }

        @Override
        public void serviceAdded(final ServiceEvent event) {
            L.v("MDNSClient", "serviceAdded: " + describeEvent(event));
            String name = event.getName();
            // Every " (digits)" group is removed before a case-insensitive comparison, so "FennoRa
            // (2)" matches. The request still uses the original name so the right instance
            // resolves.
            name = new Regex(" \\(\\d+\\)").replace(name, "");
            if (StringsKt.compareTo("FennoRa", name, true) == 0) {
                jmdns.requestServiceInfo("_FennoRa._tcp.local.", event.getName());
            }
        }

        @Override
        public void serviceRemoved(final ServiceEvent event) {
            L.e("MDNSClient", "serviceRemoved: " + describeEvent(event));
            synchronized (serverInfos) {
                // ServerInfo equality uses only the addresses and the port, so this removes the
                // matching entry whatever its metadata.
                serverInfos.remove(new ServerInfo(jmdns.getName(), event.getInfo()));
            }
        }

        @Override
        public void serviceResolved(final ServiceEvent event) {
            L.e("MDNSClient", "serviceResolved: " + describeEvent(event));
            String name = event.getName();
            name = new Regex(" \\(\\d+\\)").replace(name, "");
            if (StringsKt.compareTo("FennoRa", name, true) == 0) {
                try {
                    // The newest resolved service replaces the whole list, so at most one
                    // candidate exists afterwards.
                    final ServerInfo info = new ServerInfo(jmdns.getName(), event.getInfo());
                    info.localAddress = event.getDNS().getInetAddress();
                    synchronized (serverInfos) {
                        serverInfos.clear();
                        serverInfos.add(info);
                    }
                } catch (Exception ee) {
                    L.e("MDNSClient", ee);
                }
            } else {
                L.e("MDNSClient", "skip service:" + event.getName());
            }

            // A connect pass is queued 600 ms later even for non-matching names, and it replaces
            // any pass already queued.
            if (MdnsClient.this.handler != null) {
                MdnsClient.this.handler.removeCallbacks(MdnsClient.this.connectRunnable);
                MdnsClient.this.handler.postDelayed(MdnsClient.this.connectRunnable, 600L);
            }
        }
    }

    /**
     * Connection target built from a resolved service or made up by hand. equals compares the
     * addresses element by element in order and the port, so the same two addresses in swapped
     * order are not equal.
     */
    private static final class ServerInfo {
        private final String localHostName;
        private InetAddress localAddress;
        private final InetAddress[] addresses;
        private final int port;
        private final String packageName;
        private final String ecName;
        private final String huid;
        private final String channel;
        private final String flavor;
        private final String huname;

        public ServerInfo(final String localHostName, final InetAddress[] addresses, final int port, final String packageName, final String ecName, final String huid, final String channel, final String flavor, final String huname) {
            this.localHostName = localHostName;
            this.addresses = addresses;
            this.port = port;
            this.packageName = packageName;
            this.ecName = ecName;
            this.huid = huid;
            this.channel = channel;
            this.flavor = flavor;
            this.huname = huname;
        }

        /**
         * Takes the addresses, port and TXT properties from the resolved service; a key the
         * service does not advertise yields null.
         */
        public ServerInfo(final String localHostName, final ServiceInfo serviceInfo) {
            this(localHostName, serviceInfo.getInetAddresses(), serviceInfo.getPort(), serviceInfo.getPropertyString("packagename"), serviceInfo.getPropertyString("ec_name"), serviceInfo.getPropertyString("huid"), serviceInfo.getPropertyString("channel"), serviceInfo.getPropertyString("flavor"), serviceInfo.getPropertyString("huname"));
        }

        @Override
        public boolean equals(final Object o) {
            if (o == null) {
                return false;
            }
            if (o instanceof ServerInfo) {
                final ServerInfo serverInfo = (ServerInfo) o;
                if (serverInfo.addresses.length != this.addresses.length) {
                    return false;
                }
                for (int i = 0, length = serverInfo.addresses.length; i < length; ++i) {
                    if (!serverInfo.addresses[i].equals(this.addresses[i])) {
                        return false;
                    }
                }
                if (serverInfo.port == this.port) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "ServerInfo{" +
                    "localHostName=" + localHostName +
                    "localAddress=" + localAddress +
                    ", addresses=" + Arrays.toString(addresses) +
                    ", port=" + port +
                    ", packageName='" + packageName + '\'' +
                    ", ecName='" + ecName + '\'' +
                    ", huid='" + huid + '\'' +
                    ", channel='" + channel + '\'' +
                    ", flavor='" + flavor + '\'' +
                    '}';
        }
    }

    /**
     * Verification handshake. The request body is JSON with the phone type and this app's package;
     * the reply body must be JSON whose "status" equals "true", ignoring case. connectSocket
     * creates a fresh instance per attempt, so statusOk starts false each time.
     */
    public static final class ConnectVerifyCmd extends SendCmdProcessor {
        private String hostAddress;
        private boolean statusOk;

        public ConnectVerifyCmd(final Context context) {
            super(context);
        }

        public final boolean isStatusOk() {
            return statusOk;
        }

        public final void setHostAddress(String addr) {
            hostAddress = addr;
        }

        @Override
        public int onResponse() {
            // An empty reply body leaves statusOk false, so connectSocket returns 0.
            if (mCmdResp.getBodyLength() > 0 && mCmdResp.getBody() != null) {
                final String msgRecived = new String(mCmdResp.getBody(), 0, mCmdResp.getBodyLength(), StandardCharsets.UTF_8);
                try {
                    final JSONObject json = new JSONObject(msgRecived);
                    // optString returns "" for a missing key, which does not match "true".
                    final String status = json.optString("status");
                    if (StringsKt.equals("true", status, true)) {
                        this.statusOk = true;
                    }
                    L.d(TAG, "find:" + hostAddress + " :" + status);
                } catch (JSONException e) {
                    L.e(TAG, e);
                }
            }
            return 0;
        }

        @Override
        protected int preRequest() {
            final JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("phoneType", "Android");
                jsonObj.put("packageName", MdnsClient.getAppContext().getPackageName());
            } catch (JSONException e) {
                L.e(TAG, e);
            }
            mCmdBaseReq.setBody(jsonObj.toString().getBytes(Charsets.UTF_8));
            return 0;
        }

        /**
         * Request code; connectSocket accepts only a reply whose type is this value plus one.
         */
        @Override
        public int getCMD() {
            return 1879048208;
        }
    }

    /**
     * Dispatches the message codes on the discovery thread: 2 stops discovery and then starts it
     * with 10 retries, 3 starts it, 4 stops it, and 5 retries the QR address. Other codes are
     * ignored.
     */
    private class MdnsHandler extends Handler {

        public MdnsHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            L.d("MDNSClient", "handleMessage: " + msg.what);
            int what = msg.what;
            if (what != 2) {
                if (what == 3) {
                    MdnsClient.this.startDiscoveryInternal();
                    return;
                } else if (what != 4) {
                    if (what == 5) {
                        // The retry goes on only while this flag is true; otherwise it ends
                        // without trying.
                        if (!WifiDirectService.disableMacCheck) {
                            L.d("MDNSClient", "QR IP retry: P2P disconnected, stop");
                            return;
                        }
                        if (MdnsClient.this.connectionState.isConnected()) {
                            L.d("MDNSClient", "QR IP retry: c2p connected, stop");
                            return;
                        }
                        // Post-decrement: starting from 10, ten attempts pass, and the eleventh
                        // message sees 0 and stops.
                        if (MdnsClient.this.retryCount-- <= 0) {
                            L.d("MDNSClient", "QR IP retry: max retry reached, stop");
                            return;
                        }
                        try {
                            // Goes through the full tryConnectToServer checks, binding locally
                            // only when an interface name was given.
                            ServerInfo info = new ServerInfo("p2p", new InetAddress[]{MdnsClient.this.retryAddress}, 10930, "", "p2p", "", "", "", "");
                            if (!TextUtils.isEmpty(MdnsClient.this.retryInterface)) {
                                info.localAddress = MdnsClient.getInterfaceAddress(MdnsClient.this.retryInterface);
                            }
                            if (MdnsClient.this.tryConnectToServer(info, "QR_IP_RETRY")) {
                                return;
                            }
                            // A failed attempt schedules the next one in 1 s; a success ends the
                            // chain.
                            MdnsClient.this.handler.sendEmptyMessageDelayed(5, 1000L);
                            return;
                        } catch (Exception e) {
                            L.e("MDNSClient", e);
                            MdnsClient.this.handler.sendEmptyMessageDelayed(5, 1000L);
                        }
                    }
                    return;
                } else {
                    MdnsClient.this.stopDiscoveryInternal();
                    return;
                }
            }
            // Stopping first empties the map. Since firstDiscovery is already false, the new start
            // then creates a fresh instance for every valid interface.
            MdnsClient.this.stopDiscoveryInternal();
            // The start runs immediately; while it returns false, retryTask repeats it every 1.5 s
            // for up to 10 attempts in all.
            MdnsClient.this.retryTask.setParameter(10);
            MdnsClient.this.retryTask.run();
        }
    }
}
