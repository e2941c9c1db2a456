/*
 * Manages one Socket.IO connection to a group room. groupConnect stores the token and candidate
 * servers, wsConnect opens a socket to the first address, and on "connect" the join request is
 * emitted with the token. mJoinRespCallback passes the join reply to the pending connect callback
 * and, on success, attaches the broadcast and notification listeners that forward events to the
 * ListenCallback. On connect_error the next server is tried until none remain. Errors go to the
 * pending connect callback if one is set, otherwise to the listener as a group disconnect.
 * setOption must run before any connect, because application and the factories are lateinit.
 */
package com.mideto.group.core.socket

import android.app.Application
import android.location.Location
import app.config.GroupOptions
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.WsConnParams
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupParamsChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf
import com.mideto.group.callback.ListenCallback
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.LogUtil
import com.mideto.group.core.MemoryCache
import com.mideto.group.core.NetworkUtil
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.util.LinkedList

internal class WebSocket constructor(private val memoryCache: MemoryCache) {

    companion object {
        private const val TAG = "WebSocket"
    }

    /**
     * Zero means no room; set by groupConnect and reset by groupDisconnect.
     */
    private var roomId = 0L
    /**
     * Candidates still untried; getConnectAddress removes them from the front, so each address is
     * tried at most once per groupConnect.
     */
    private var wsServers = LinkedList<String>()
    private var token: String? = null

    private lateinit var application: Application

    /**
     * Null whenever no connection is held; each wsConnect replaces it.
     */
    private var socket: Socket? = null

    private lateinit var networkType: NetworkType
    private var networkReceiver: NetworkReceiver? = null

    /**
     * The connect result still owed to the caller; it is cleared after its first success or
     * failure so it fires only once, and whether it is set decides where callbackError reports.
     */
    private var mGroupConnectResponseCallback: ResponseCallback<GroupConnectResponse>? = null

    private lateinit var mRequestFactory: RequestFactory
    private lateinit var mBroadcastFactory: BroadcastFactory
    private lateinit var mNotificationFactory: NotificationFactory
    private var mListenCallback: ListenCallback? = null

    private val networkChangedListener = object : NetworkReceiver.INetworkChangedListener {
        override fun onNetworkChanged(type: NetworkType) {
            networkType = type
        }
    }
    /**
     * Removes itself first so that a later "connect" on the same socket does not send join a
     * second time; a missing token drops the socket and reports -1 instead.
     */
    private val EVENT_CONNECT = object : Emitter.Listener {
        override fun call(vararg objects: Any?) {

            LogUtil.d(TAG, "Socket Connect Success ------>>>>>>>>>>>>>>>>>>>>>>>>")

            socket?.let {
                it.off("connect", this)
                if (token.isNullOrEmpty()) {
                    disconnect("token($token) null or empty")
                    callbackError(-1, "token($token) null or empty")
                } else {
                    mRequestFactory.join.token = token!!
                    mRequestFactory.join.emit(socket)
                }
            }
        }
    }

    /**
     * Drops the socket, then picks the message: the Error table text for -20002 wins; failing
     * that, a fixed text when there are no arguments, else the first argument's string.
     */
    private val EVENT_DISCONNECT = object : Emitter.Listener {
        override fun call(vararg objects: Any?) {
            disconnect("on disconnect")
            val msg = when {
                objects.isEmpty() -> {
                    LogUtil.d(
                        TAG,
                        "Socket Disconnect ------>>>>>>>>>>>>>>>>>>>>>>>> args: $objects"
                    )
                    com.mideto.group.callback.Error.getMessage(
                        application,
                        -20002
                    ) ?: "On Disconnect"

                }
                else -> {
                    LogUtil.d(
                        TAG,
                        "Socket Disconnect ------>>>>>>>>>>>>>>>>>>>>>>>> obj: ${objects[0]}"
                    )
                    com.mideto.group.callback.Error.getMessage(application, -20002)
                        ?: objects[0].toString()
                }
            }
            callbackError(-20002, msg)
        }
    }

    /**
     * Falls through to an error report only once the server list is empty. Example: servers [A,
     * B]: groupConnect takes A; A fails, so B is tried; B fails, the list is empty, and the first
     * argument's exception message is reported with code -1.
     */
    private val EVENT_CONNECT_ERROR = object : Emitter.Listener {
        override fun call(vararg objects: Any?) {
            disconnect("connect error")

            val address = getConnectAddress("connect error")
            if (address.isNullOrEmpty().not()) {
                wsConnect(address)
                return
            }

            if (objects.isEmpty()) {
                LogUtil.e(
                    TAG,
                    "Socket Connect Error ------>>>>>>>>>>>>>>>>>>>>>>>> args:$objects"
                )
                callbackError(-1, "error empty")
                return
            }

            val obj = objects[0]
            if (obj is Exception) {
                LogUtil.e(
                    TAG,
                    "Socket Connect Error ------>>>>>>>>>>>>>>>>>>>>>>>> exception obj:$obj"
                )
            } else {
                LogUtil.e(
                    TAG,
                    "Socket Connect Error ------>>>>>>>>>>>>>>>>>>>>>>>> obj:$obj"
                )
            }
            when (obj) {
                is Exception -> callbackError(-1, obj.message)
                else -> callbackError(-1, obj.toString())
            }
        }
    }

    /**
     * May be called again; application is always replaced, but the factories are built only the
     * first time and keep the first application.
     */
    fun setOption(option: GroupOptions) {
        application = option.application
        if (!this::mRequestFactory.isInitialized) {
            mRequestFactory = RequestFactory(application, this)
        }
        if (!this::mBroadcastFactory.isInitialized) {
            mBroadcastFactory = BroadcastFactory(mBroadcastCallback)
        }
        if (!this::mNotificationFactory.isInitialized) {
            mNotificationFactory = NotificationFactory(mNotificationCallback)
        }
    }

    // A pending connect callback gets the error first; otherwise the listener is told of the disconnect
    private fun callbackError(code: Int, message: String?) {
        // Clearing the pending callback means the next error reaches the listener instead.
        mGroupConnectResponseCallback?.let {
            it._onFailure(ErrorResponse(code, message))
            mGroupConnectResponseCallback = null
        } ?: mListenCallback?._onGroupDisconnect(message)
    }

    private fun disconnect(reason: String) {
        if (socket != null) {

            LogUtil.d(
                TAG,
                "disconnect() socket:$socket, reason:$reason"
            )

            // All listeners are removed before disconnecting, so a disconnect made here does not
            // run EVENT_DISCONNECT.
            socket?.let {
                it.off()
                it.disconnect()
            }
            socket = null
        }
    }

    @Synchronized
    private fun getConnectAddress(from: String): String? {
        LogUtil.d(TAG, "getConnectAddress() from:$from wsServers:$wsServers")
        return when {
            wsServers.isEmpty() -> {
                null
            }
            else -> {
                wsServers.removeFirst()
            }
        }
    }

    private fun registerNetworkReceiver() {
        // Registers only once; repeated connects keep the same receiver until release.
        if (networkReceiver == null) {
            networkReceiver = NetworkReceiver(application, networkChangedListener)
            networkReceiver!!.register()
        }
    }

    private fun unRegisterNetworkReceiver() {
        networkReceiver?.unRegister()
        networkReceiver = null
    }

    private fun wsConnect(address: String?) {
        // Drops any previous socket first so only one socket's listeners are live; the network
        // check comes before the address check.
        disconnect("wsConnect")
        networkType = NetworkUtil.getNetworkType(application)
        if (networkType == NetworkType.NULL) {
            callbackError(-1, "not Available network")
            return
        }

        if (address.isNullOrEmpty()) {
            callbackError(-1, "no Has connect address")
            return
        }

        registerNetworkReceiver()

        try {
            // Connection attempts time out after 4000 ms.
            val options = IO.Options.builder()
                .setTimeout(4000)
                .build()

            val socketAddress = NetworkUtil.appendWebSocketAddress(address)

            // Listeners are attached before connect() so that no early event is missed.
            socket = IO.socket(
                socketAddress,
                options
            ).apply {
                on("connect", EVENT_CONNECT)
                on("disconnect", EVENT_DISCONNECT)
                on("connect_error", EVENT_CONNECT_ERROR)
                connect()
            }

            LogUtil.d(TAG, "connect WebSocket address:$address")

        } catch (e: Exception) {
            LogUtil.stack(TAG, e)
            callbackError(-1, e.message)
        }
    }

    /**
     * Handles the join reply. Failure drops the socket; broadcast and notification listeners are
     * attached only after a successful join.
     */
    private val mJoinRespCallback = object : RespCallback<GroupConnectResponse> {
        override fun onFailure(error: ErrorResponse) {
            disconnect("join onFailure()")
            mGroupConnectResponseCallback?._onFailure(error)
            mGroupConnectResponseCallback = null
        }

        override fun onResponse(response: GroupConnectResponse) {
            mGroupConnectResponseCallback?._onResponse(response)
            mGroupConnectResponseCallback = null
            mBroadcastFactory.on(socket)
            mNotificationFactory.on(socket)
        }
    }

    /**
     * Each event is forwarded to the ListenCallback and ignored when none is set.
     */
    private val mBroadcastCallback = object : BroadcastCallback {
        override fun onGroupDestinationChanged(bcst: GroupDestinationChangedBcst) {
            mListenCallback?._onGroupDestinationChangedBcst(bcst) ?: return
        }

        override fun onGroupNameChanged(bcst: GroupNameChangedBcst) {
            mListenCallback?._onGroupNameChangedBcst(bcst) ?: return
        }

        override fun onGroupParamsChanged(bcst: GroupParamsChangedBcst) {
            mListenCallback?._onGroupParamsChangedBcst(bcst) ?: return
        }

        override fun onGroupPasswordChanged(bcst: GroupPasswordChangedBcst) {
            mListenCallback?._onGroupPasswordChangedBcst(bcst) ?: return
        }

        override fun onMemberJoined(bcst: MemberStatusBcst) {
            mListenCallback?._onMemberJoinedBcst(bcst) ?: return
        }

        override fun onMemberLeft(bcst: MemberStatusBcst) {
            mListenCallback?._onMemberLeftBcst(bcst) ?: return
        }

        override fun onMemberReportLocation(bcst: MemberReportLocationBcst) {
            mListenCallback?._onMemberReportLocationBcst(bcst) ?: return
        }

        override fun onMemberSettingChanged(bcst: MemberSettingChangedBcst) {
            mListenCallback?._onMemberSettingChangedBcst(bcst) ?: return
        }
    }

    private val mNotificationCallback = object : NotificationCallback {
        override fun onDisconnect(ntf: DisconnectNtf) {
            mListenCallback?._onDisconnectNtf(ntf) ?: return
        }
    }

    /**
     * Returns the same join handler instance on every call.
     */
    internal fun getMJoinRespCallback(): RespCallback<GroupConnectResponse> {
        return mJoinRespCallback
    }

    fun groupConnect(
        roomId: Long,
        wsConnParams: WsConnParams,
        callback: ResponseCallback<GroupConnectResponse>
    ) {
        // A missing token or server list fails at once without touching stored state; otherwise
        // the previous room, token and server list are replaced.
        when {
            wsConnParams.token.isEmpty() -> {
                callback.onFailure(ErrorResponse(-1, "token empty"))
                return
            }
            wsConnParams.wsServers.isEmpty() -> {
                callback.onFailure(ErrorResponse(-1, "not Available socket address"))
                return
            }
            else -> {
                this@WebSocket.roomId = roomId
                this@WebSocket.token = wsConnParams.token
                this@WebSocket.wsServers.clear()
                this@WebSocket.wsServers.addAll(wsConnParams.wsServers)
                mGroupConnectResponseCallback = callback
                wsConnect(getConnectAddress("groupConnect"))
            }
        }
    }

    fun groupDisconnect() {
        // The pending callback is cleared before disconnecting, so tearing down reports nothing;
        // the network receiver stays registered until release.
        roomId = 0
        wsServers.clear()
        token = null
        mGroupConnectResponseCallback = null
        disconnect("groupDisconnect")
    }

    fun isConnected(): Boolean {
        // False when there is no socket.
        return socket?.connected() ?: false
    }

    fun roomId(): Long {
        return roomId
    }

    fun setListenCallback(callback: ListenCallback?) {
        mListenCallback = callback
    }

    fun reportLocation(
        location: Location,
        callback: ResponseCallback<ReportLocationResponse>?
    ) {
        // The factory keeps one report callback, so a second call before a reply replaces the
        // first; while disconnected a null callback means nothing happens.
        if (isConnected()) {
            mRequestFactory.mReportLocationCallback = callback
            mRequestFactory.reportLocation.location = location
            mRequestFactory.reportLocation.emit(socket)
        } else {
            callback ?: return
            callback._onFailure(ErrorResponse(-1, "request failure because Socket Disconnect"))
        }
    }

    fun getOnlineMembers(
        roomId: Long,
        callback: ResponseCallback<OnlineMembersResponse>
    ) {
        // As with reportLocation, a new call replaces the stored members callback.
        if (isConnected()) {
            mRequestFactory.mOnlineMembersCallback = callback
            mRequestFactory.onlineMembers.roomId = roomId
            mRequestFactory.onlineMembers.emit(socket)
        } else {
            callback._onFailure(ErrorResponse(-1, "request failure because Socket Disconnect"))
        }
    }

    fun release() {
        // Unlike groupDisconnect, this keeps roomId, token and the server list, but unregisters
        // the network receiver and drops both callbacks.
        unRegisterNetworkReceiver()
        disconnect("release")
        mListenCallback = null
        mGroupConnectResponseCallback = null
    }
}
