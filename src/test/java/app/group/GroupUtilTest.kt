package app.group

import android.location.Location
import android.os.Looper
import app.binding.ids.MapManager
import app.config.GroupSdk
import app.db.MapDatabaseManager
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.LoginUser
import com.mideto.group.bean.http.LogoutResponse
import com.mideto.group.bean.socket.GroupConnectResponse
import app.config.GroupOptions
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.GroupManagerImpl
import com.mideto.map.sdk.entity.GroupMember
import groupserver.GroupServer
import groupserver.SocketIoServer
import navigation.GroupObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The app's group riding (GroupUtil over GroupSdk), set up by MapManager.init against the group server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupUtilTest {
    private lateinit var server: GroupServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = GroupServer()
        System.setProperty(MapManager.GROUP_URL_PROPERTY, server.baseUrl())
        MapManager.init(app, "token", false)
        // the host shows the loading itself (as EcManager does), so no popup is needed
        MapManager.finishCallback = {}
        GroupUtil.init()
    }

    @After
    fun stop() {
        GroupUtil.exitGroup()
        System.clearProperty(MapManager.GROUP_URL_PROPERTY)
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun <T> call(request: (ResponseCallback<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        request(object : ResponseCallback<T>() {
            override fun onResponse(response: T?) { result.complete(response) }
            override fun onFailure(error: ErrorResponse) { result.completeExceptionally(AssertionError(error.toString())) }
        })
        return result.get(10, TimeUnit.SECONDS)
    }

    private fun loginAndCreate(name: String): GroupCreateResponse {
        var loggedIn = false
        GroupUtil.login(app, "a", "rider a", null) { loggedIn = true }
        waitFor("login") { loggedIn }
        return call { GroupSdk.createRoom(GroupCreateRequest(name), it) }
    }

    private fun historyName(roomId: Long): String? =
        MapDatabaseManager.database.openHelper.readableDatabase
            .query("SELECT name FROM group_history WHERE id = ?", arrayOf<Any>(roomId))
            .use { if (it.moveToFirst()) it.getString(0) else null }

    @Test
    fun ridesWithAnotherMember() {
        val created = loginAndCreate("Sunday ride")
        val roomId = created.room.roomId
        val told = mutableListOf<String>()
        GroupUtil.listeners.add(object : GroupObserver {
            override fun onRadioInfoChanged() {}
            override fun onGroupChanged() { told.add("group") }
            override fun onMembersChanged(memberId: Long?, onlyMap: Boolean) { told.add("members") }
            override fun onSelectedMemberChanged(member: GroupMember?) {}
            override fun onSelectedMemberUpdated(member: GroupMember?) {}
        })
        GroupUtil.connect(created.room, created.wsConnParams)
        waitFor("connection") { GroupUtil.group != null && GroupUtil.isConnected() }
        assertEquals("Sunday ride", historyName(roomId))

        // another rider joins, and their position reaches the member list
        val rider = GroupManagerImpl()
        rider.setOption(optionsOf(server))
        val riderLogin = call { rider.login(LoginRequest(LoginUser("b", "rider b")), it) }
        rider.setLoginResponse(riderLogin)
        val joined = call { rider.roomJoin(roomId, GroupJoinRequest(""), it) }
        call<GroupConnectResponse> { rider.groupConnect(roomId, joined.wsConnParams, it) }
        waitFor("the rider") { GroupUtil.members.any { it.userId == riderLogin.user.userId } }
        rider.reportLocation(Location("gps").apply { latitude = 48.137; longitude = 11.575 }, null)
        waitFor("the rider's position") { GroupUtil.members.first { it.userId == riderLogin.user.userId }.point != null }
        assertEquals(48.137, GroupUtil.members.first { it.userId == riderLogin.user.userId }.point!!.latitude(), 1e-5)

        // a new name reaches the group and its history
        call<GroupSetNameResponse> { rider.roomSetName(roomId, "Monday ride", it) }
        waitFor("the new name") { GroupUtil.group?.name == "Monday ride" }
        assertEquals("Monday ride", historyName(roomId))
        assertTrue(told.containsAll(listOf("members", "group")))

        // the rider's destination reaches the group
        call<GroupSetDestinationResponse> { rider.roomSetDestination(roomId, GroupDestination().apply { name = "Lake" }, it) }
        waitFor("the destination") { GroupUtil.group?.destination?.name == "Lake" }
        rider.release()
    }

    @Test
    fun droppedConnectionJoinsTheRoomAgain() {
        val created = loginAndCreate("Night ride")
        GroupUtil.connect(created.room, created.wsConnParams)
        waitFor("connection") { GroupUtil.group != null && GroupUtil.isConnected() }
        // the server drops the socket: the app joins the room again and reconnects
        @Suppress("UNCHECKED_CAST")
        val sockets = GroupServer::class.java.getDeclaredField("sockets").apply { isAccessible = true }.get(server) as MutableList<SocketIoServer.Session>
        val dropped = synchronized(server) { sockets.toList().onEach { it.close() }.also { sockets.clear() } }
        assertEquals(1, dropped.size)
        waitFor("the rejoin") { synchronized(server) { sockets.size == 1 } && GroupUtil.isConnected() }
        assertEquals(created.room.roomId, GroupUtil.group!!.roomId)
    }

    @Test
    fun invalidTokenEndsTheSession() {
        val created = loginAndCreate("Short ride")
        GroupUtil.connect(created.room, created.wsConnParams)
        waitFor("connection") { GroupUtil.group != null }
        // the login ends elsewhere: the next request answers 1015, and the app logs out of the group
        val elsewhere = GroupManagerImpl()
        elsewhere.setOption(optionsOf(server))
        elsewhere.setLoginResponse(GroupSdk.getLoginResponse())
        call<LogoutResponse> { elsewhere.logout(it) }
        GroupUtil.fetchUser(null)
        waitFor("the logout") { GroupUtil.group == null }
        assertNull(GroupSdk.getLoginResponse())
        assertEquals(0L, GroupUtil.currentUserId)
    }

    private fun optionsOf(server: GroupServer) =
        GroupOptions.GroupOptionsBuilder(app).setBaseUrl(server.baseUrl()).setProject("test").build()
}
