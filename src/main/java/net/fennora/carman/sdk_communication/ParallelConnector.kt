/*
 * Caches known devices (huid, IP address, save time) in SharedPreferences and, when asked, tries
 * them one at a time over TCP port 10930 on a background thread. A volatile status gates this: -1
 * blocks attempts until resetConnectedFlag sets 0, tryConnectCachedDevices sets 1 while the thread
 * walks the list, and a device that passes the verify exchange sets 2 after the car connector
 * listener's connect call. Both the list walk and each attempt stop once the status is above 1.
 */
package net.fennora.carman.sdk_communication

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import net.fennora.carman.common.base.AppContext
import net.fennora.carman.utils.L

object ParallelConnector {
    private const val TAG = "ParallelConnect"
    private const val PREFS_NAME = "parallel_connect_cache"

    private val gson: Gson by lazy {
        GsonBuilder()
            .setPrettyPrinting()
            .create()
    }

    // 缓存的设备连接信息
    class DeviceConnectionInfo(
        val huid: String,
        val ipAddress: String,
        val lastConnectTime: Long
    ) {
        /**
         * Equality and hashCode use only huid, so entries with the same huid but different
         * addresses or times are equal.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is DeviceConnectionInfo) return false
            return huid == o.huid
        }

        override fun hashCode(): Int {
            return huid.hashCode()
        }

        override fun toString(): String {
            return "DeviceConnectionInfo(huid=$huid, ipAddress=$ipAddress, lastConnectTime=$lastConnectTime)"
        }
    }

    /**
     * Keys are huids and values the JSON of each DeviceConnectionInfo, so saving a known huid
     * again overwrites its address and time.
     */
    private val prefs: SharedPreferences by lazy {
        AppContext.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    @Volatile
    private var connectionStatus = -1 // -1  初始化状态，禁止连接 0:可以尝试连接  1:正在连接 2:已连接

    private var preferredHuid: String? = null

    /**
     * Arguments are swapped to sort newest first: times 200 and 100 give the order 200, 100.
     */
    private val LAST_CONNECT_TIME_COMPARATOR =
        Comparator<DeviceConnectionInfo> { o1, o2 ->
            compareValues(o2.lastConnectTime, o1.lastConnectTime)
        }

    fun isConnected(): Boolean {
        return connectionStatus == 2
    }

    fun isConnectedOnChannel(): Boolean {
        return connectionStatus == 2
    }

    /**
     * Sets 0 from any state, including 1 or 2, so a later tryConnectCachedDevices can start a new
     * round.
     */
    fun resetConnectedFlag() {
        connectionStatus = 0
        L.d(TAG, "Reset 10930 connected flag")
    }

    // 注册连接信息
    fun saveDevice(
        huid: String,
        ipStr: String
    ) {
        val device =
            DeviceConnectionInfo(huid, ipStr, System.currentTimeMillis())
        persistDevice(device)
    }

    fun tryConnectCachedDevices() {
        // Only status 0 proceeds; while a round runs (1) or after a connection (2), calls return
        // at once.
        if (connectionStatus != 0) {
            L.d(TAG, "tryConnectCachedDevices connect started, status:$connectionStatus")
            return
        }

        val conn = PxcManager.getInstance(AppContext.getApplication()).carConnector

        if (conn.isConnected || conn.isSending) {
            L.d(TAG, "Already connected, skip parallel connect")
            return
        }

        val devices = loadCachedDevices()
        // Status is checked again because it may have changed while the cache was read; an empty
        // cache leaves it at 0.
        if (devices.isEmpty() || connectionStatus != 0) {
            L.w(TAG, "tryConnectCachedDevices cache empty or already start:$connectionStatus")
            return
        }

        // 在后台线程中依次尝试连接
        connectionStatus = 1
        // Status is set to 1 before the thread starts, so overlapping calls stop at the first
        // check; if no device succeeds it stays 1 until resetConnectedFlag.
        Thread(Runnable {
            connectAll(devices)
        }, TAG).start()
    }


    private fun connectAll(deviceList: List<DeviceConnectionInfo>) {
        val sortedDevices =
            deviceList.sortedWith(LAST_CONNECT_TIME_COMPARATOR)

        for (device in sortedDevices) {
            if (connectionStatus > 1) {
                L.d(TAG, "already connected by another channel, stop parallel connect")
                return
            }

            tryConnectDevice(device)
        }
    }


    /**
     * Synchronized on the object, so attempts never overlap.
     */
    @Synchronized
    private fun tryConnectDevice(device: DeviceConnectionInfo) {
        if (connectionStatus > 1) {
            L.d(TAG, "tryConnectDevice already connected, return")
            return
        }
        try {
            L.d(TAG, "Trying to connect to ${device.ipAddress}")
            val socket = Socket()

            // use closes the socket on every exit, including the early return below, so this
            // socket lives only for the verify exchange.
            socket.use { s ->

                val addr = InetAddress.getByName(device.ipAddress)
                val port = 10930
                // Both the connect and the later reads time out after 3000 ms.
                s.connect(InetSocketAddress(addr, port), 3000) // 3秒超时

                // 设置SO_TIMEOUT
                s.soTimeout = 3000; // 3秒超时

                val sender = MdnsClient.ConnectVerifyCmd(AppContext.getApplication())
                sender.sendCmd(s.getOutputStream())
                val res = sender.waitResponse(s.getInputStream())
                L.d(TAG, "Connect to ${device.ipAddress} response: $res")

                // Success needs an OK read, a response type equal to responseCMD and isStatusOk
                // after onResponse.
                if(res == ReadResult.OK) {
                    val responseCmdType = sender.responseCmdType
                    sender.setHostAddress(device.ipAddress)
                    if(responseCmdType == sender.responseCMD) {
                        sender.onResponse()
                        if(sender.isStatusOk) {
                            // Checked again since another channel may have reached status 2 during
                            // the exchange.
                            if (connectionStatus > 1) {
                                L.w(TAG, "tryConnectDevice preConnected status:${connectionStatus}, address:${device.ipAddress}")
                                return
                            }

                            // 连接建立成功，调用CarConnector通道监听
                            val pxcManager = PxcManager.getInstance(AppContext.getApplication())
                            pxcManager.getCarConnector().listener
                                .connect()
                            // Set only after connect() returns; if it throws, the catch logs and
                            // the status stays 1.
                            connectionStatus = 2
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure, such as an unknown host or a timeout, is logged here and connectAll
            // moves on to the next device.
            L.e(TAG, "Error connecting to ${device.ipAddress}, ${e.message}");
        }
    }


    private fun loadCachedDevices(): List<DeviceConnectionInfo> {
        var ret: List<DeviceConnectionInfo> = try {
            val devices = mutableListOf<DeviceConnectionInfo>()
            for (value in prefs.all.values) {
                val device: DeviceConnectionInfo? = try {
                    // A non-string value fails this cast and, like bad JSON, is logged and
                    // skipped.
                    val jsonString = value as String
                    gson.fromJson(jsonString, DeviceConnectionInfo::class.java)
                } catch (e: Throwable) {
                    L.e(
                        TAG,
                        e,
                        "Failed to parse device from json: $value"
                    )
                    null
                }
                if (device != null) {
                    devices.add(device)
                }
            }
            devices
        } catch (e: Throwable) {
            L.e(TAG, e, "Failed to load cached devices")
            emptyList()
        }

        // The entry whose ipAddress equals preferredHuid goes first, or a new one is built with
        // that value as address and the current time; connectAll's sort later orders all entries
        // by time.
        var preHuid = preferredHuid
        if (preHuid != null) {
            // 首选地址的设备排在最前，其余设备随后

            val preDevice =
                ret.firstOrNull { it.ipAddress == preHuid } ?: DeviceConnectionInfo(
                    "",
                    preHuid,
                    System.currentTimeMillis()
                )

            val others = ret.filterNot { it.ipAddress == preHuid }

            ret = listOf(preDevice) + others
        }

        return ret
    }

    private fun persistDevice(device: DeviceConnectionInfo) {
        try {
            val json = gson.toJson(device)
            // apply writes to disk in the background, so a failure during that write is not caught
            // by this try.
            prefs.edit()
                .putString(device.huid, json)
                .apply()
            L.d(TAG, "Device persisted: ${device.huid}")
        } catch (e: Exception) {
            L.e(TAG, e, "Failed to persist device: ${device.huid}")
        }
    }
}
