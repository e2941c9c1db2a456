/*
 * Exercises GroupUtil's group session against a local GroupServer: login and room creation through
 * GroupSdk, then a socket connection to the room. The tests cover what the app does when the
 * socket drops, when its token is logged out elsewhere, and when room parameters are broadcast.
 * The top-level call() turns a ResponseCallback request into a blocking result. waitFor() runs
 * Robolectric's main looper between checks, so callbacks posted to the main thread run while the
 * test waits. Each test starts with a fresh server, a system property that points MapManager at
 * it, and GroupUtil.init(), and ends with exitGroup().
 */
package app.group

import android.os.Looper
import app.binding.ids.MapManager
import app.config.GroupSdk
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupSetParamsResponse
import com.mideto.group.bean.http.LogoutResponse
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/** The answer of a group server request, waited for (10 s at most). */
internal fun <T> call(request: (ResponseCallback<T>) -> Unit): T {
    // A failure completes the future exceptionally with the error's text; get() then throws an
    // ExecutionException that wraps it, and no answer within 10 s throws a TimeoutException.
    val result = CompletableFuture<T>()
    request(object : ResponseCallback<T>() {
        override fun onResponse(response: T?) { result.complete(response) }
        override fun onFailure(error: ErrorResponse) { result.completeExceptionally(AssertionError(error.toString())) }
    })
    return result.get(10, TimeUnit.SECONDS)
}

/** The app's group riding (GroupUtil over GroupSdk), set up by MapManager.init against the group server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupUtilTest {
    private lateinit var server: GroupServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = GroupServer()
        // Set before MapManager.init; stop() clears it again after exitGroup().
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

    /**
     * Polls for up to 10 s; idling the main looper on each pass runs posted callbacks, and check()
     * fails with "no <what>" when time runs out.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun loginAndCreate(name: String): GroupCreateResponse {
        var loggedIn = false
        // The login callback only sets a local flag; the wait below idles the main looper so that
        // callback can run.
        GroupUtil.login(app, "a", "rider a", null) { loggedIn = true }
        waitFor("login") { loggedIn }
        return call { GroupSdk.createRoom(GroupCreateRequest(name), it) }
    }

    @Test
    fun droppedConnectionJoinsTheRoomAgain() {
        val created = loginAndCreate("Night ride")
        GroupUtil.connect(created.room, created.wsConnParams)
        waitFor("connection") { GroupUtil.group != null && GroupUtil.isConnected() }
        // the server drops the socket: the app joins the room again and reconnects
        @Suppress("UNCHECKED_CAST")
        val sockets = GroupServer::class.java.getDeclaredField("sockets").apply { isAccessible = true }.get(server) as MutableList<SocketIoServer.Session>
        // Closes every session and empties the list under the server's lock, so a session opened
        // by the rejoin is counted from zero.
        val dropped = synchronized(server) { sockets.toList().onEach { it.close() }.also { sockets.clear() } }
        // Exactly one session existed: the one opened by connect().
        assertEquals(1, dropped.size)
        // A new session plus isConnected() shows that the app reconnected by itself; the roomId
        // check below shows it returned to the same room.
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
        // After that logout the SDK holds no login response, and the current user id drops to 0.
        assertNull(GroupSdk.getLoginResponse())
        assertEquals(0L, GroupUtil.currentUserId)
    }

    @Test
    fun roomParamsReachTheObserversOnTheMainThread() {
        val created = loginAndCreate("Radio ride")
        GroupUtil.connect(created.room, created.wsConnParams)
        waitFor("connection") { GroupUtil.group != null && GroupUtil.isConnected() }
        // Records which thread ran onRadioInfoChanged; the AtomicReference lets the test thread
        // read it.
        val thread = AtomicReference<Thread>()
        val observer = object : GroupObserver {
            override fun onRadioInfoChanged() { thread.set(Thread.currentThread()) }
            override fun onGroupChanged() {}
            override fun onMembersChanged(memberId: Long?, onlyMap: Boolean) {}
            override fun onSelectedMemberChanged(member: GroupMember?) {}
            override fun onSelectedMemberUpdated(member: GroupMember?) {}
        }
        GroupUtil.listeners.add(observer)
        try {
            // the server broadcasts the new params over the room's socket
            call<GroupSetParamsResponse> { GroupSdk.setRoomParams(created.room.roomId, "{\"radioFrequency\":433.5,\"colorCode\":3}", it) }
            waitFor("the params broadcast") { thread.get() != null }
            // The callback must have run on the main looper's thread.
            assertEquals(Looper.getMainLooper().thread, thread.get())
        } finally {
            // Removed in finally so a failed assertion does not leave the observer on the shared
            // listener list.
            GroupUtil.listeners.remove(observer)
        }
    }

    /**
     * Options for the second manager, aimed at the same server with the project set to test.
     */
    private fun optionsOf(server: GroupServer) =
        GroupOptions.GroupOptionsBuilder(app).setBaseUrl(server.baseUrl()).setProject("test").build()
}
