/*
 * Runs the group-riding client against a GroupServer started fresh before each test and stopped
 * after it. The call helper turns the callback API into a blocking call that waits up to 10
 * seconds and throws Failure carrying the server's error; failureCode turns that failure into a
 * code. loggedIn gives a client its options and a login before any room request. The tests cover
 * room creation, joining, renaming and logout over REST, a login kept for a new client, the
 * UrlConnectHttp client, and live socket events collected by Events.
 */
package com.mideto.group

import android.location.Location
import app.config.GroupOptions
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.JoinType
import com.mideto.group.bean.WsConnParams
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.LoginUser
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
import com.mideto.group.core.BaseHttp
import com.mideto.group.core.GroupManagerImpl
import com.mideto.group.core.UrlConnectHttp
import groupserver.GroupServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Group riding against the group server's stand-in on 127.0.0.1: REST, then live over socket.io. */
@RunWith(RobolectricTestRunner::class)
class GroupRidingTest {
    private lateinit var server: GroupServer
    private lateinit var options: GroupOptions

    @Before
    fun start() {
        server = GroupServer()
        // Points clients at this test's server; every client in the tests is given these same
        // options.
        options = GroupOptions.GroupOptionsBuilder(RuntimeEnvironment.getApplication())
            .setBaseUrl(server.baseUrl()).setProject("test").build()
    }

    @After
    fun stop() = server.stop()

    /**
     * Carries the ErrorResponse through the future as an exception, so failureCode can read its
     * code back.
     */
    private class Failure(val error: ErrorResponse) : Exception(error.toString())

    /**
     * Whichever callback fires completes the future; get waits at most 10 s and throws
     * TimeoutException if neither fires.
     */
    private fun <T> call(request: (ResponseCallback<T>) -> Unit): T? {
        val result = CompletableFuture<T?>()
        request(object : ResponseCallback<T>() {
            override fun onFailure(error: ErrorResponse) {
                result.completeExceptionally(Failure(error))
            }

            override fun onResponse(response: T?) {
                result.complete(response)
            }
        })
        return try {
            result.get(10, TimeUnit.SECONDS)
        } catch (e: java.util.concurrent.ExecutionException) {
            // Rethrows the cause, so callers catch Failure itself rather than the
            // ExecutionException wrapping it.
            throw e.cause!!
        }
    }

    /**
     * Returns 0 when the request succeeds, otherwise the code of the ErrorResponse the server
     * sent.
     */
    private fun <T> failureCode(request: (ResponseCallback<T>) -> Unit): Int =
        try {
            call(request)
            0
        } catch (e: Failure) {
            e.error.code
        }

    private fun loggedIn(http: BaseHttp, id: String): LoginResponse {
        // Options are set before login so the request goes to this test's server; the login
        // response is then stored on the client for the requests that follow.
        http.setOption(options)
        val login = call<LoginResponse> { http.login(LoginRequest(LoginUser(id, "rider $id")), it) }!!
        http.setLoginResponse(login)
        return login
    }

    @Test
    fun roomsOverRest() {
        val owner = GroupManagerImpl()
        loggedIn(owner, "a")
        val created = call { owner.roomCreate(GroupCreateRequest("Sunday ride", JoinType.NEEDPASSWD, "1234"), it) }!!
        val roomId = created.room.roomId
        // The owner's room list holds exactly the one room just created.
        assertEquals(listOf(roomId), call { owner.roomList(it) }!!.roomList.map { it.roomId })

        val rider = GroupManagerImpl()
        loggedIn(rider, "b")
        // the request is refused for a wrong password, and taken for the right one
        assertEquals(GroupServer.CODE_WRONG_PASSWORD, failureCode<GroupJoinResponse> { rider.roomJoin(roomId, GroupJoinRequest("0000"), it) })
        val joined = call { rider.roomJoin(roomId, GroupJoinRequest("1234"), it) }!!
        assertTrue(joined.wsConnParams.token.isNotEmpty())
        // Members are listed in joining order: the owner, then the rider.
        assertEquals(listOf("rider a", "rider b"), call { owner.roomUserList(roomId, it) }!!.userSettingList.map { it.nickName })

        call { owner.roomSetName(roomId, "Monday ride", it) }
        assertEquals("Monday ride", call { rider.roomInfo(roomId, it) }!!.room.name)

        // after logout the token no longer opens the room
        call { rider.logout(it) }
        assertEquals(GroupServer.CODE_TOKEN_INVALID, failureCode<GroupInfoResponse> { rider.roomInfo(roomId, it) })
    }

    @Test
    fun loginIsKeptForTheNextStart() {
        val first = GroupManagerImpl()
        loggedIn(first, "a")
        call { first.roomCreate(GroupCreateRequest("Kept"), it) }
        // next gets options but never logs in, so the listing can only succeed if the earlier
        // login was kept where a new client finds it.
        val next = GroupManagerImpl()
        next.setOption(options)
        assertEquals(listOf("Kept"), call { next.roomList(it) }!!.roomList.map { it.name })
    }

    @Test
    fun urlConnectionFallbackSpeaksTheSameInterface() {
        val http = UrlConnectHttp()
        loggedIn(http, "c")
        val created = call { http.roomCreate(GroupCreateRequest("Fallback"), it) }!!
        assertEquals("Fallback", call { http.roomInfo(created.room.roomId, it) }!!.room.name)
    }

    /** Records every socket event that reaches the app's listener. */
    private class Events : ListenCallback() {
        /**
         * A thread-safe queue, so events added by whatever thread delivers them can be polled by
         * the test thread.
         */
        val received = LinkedBlockingQueue<Any>()
        override fun onGroupDisconnect(reason: String?) { received.add("disconnect") }
        override fun onDisconnectNtf(disconnectNtf: DisconnectNtf) { received.add(disconnectNtf) }
        override fun onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) { received.add(groupDestinationChanged) }
        override fun onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) { received.add(groupNameChanged) }
        override fun onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) { received.add(memberSettingChanged) }
        override fun onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) { received.add(memberReportLocation) }
        override fun onMemberJoinedBcst(memberJoined: MemberStatusBcst) { received.add(memberJoined) }
        override fun onMemberLeftBcst(memberLeft: MemberStatusBcst) { received.add(memberLeft) }
        override fun onGroupParamsChangedBcst(groupParamsChangedBcst: GroupParamsChangedBcst) { received.add(groupParamsChangedBcst) }
        override fun onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) { received.add(groupPasswordChangedBcst) }

        /**
         * reified keeps T at run time for the is check. Events of other types are dropped, and
         * each poll waits up to 10 s, so the wait starts over whenever another event arrives.
         */
        inline fun <reified T> next(): T {
            while (true) {
                val event = received.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no ${T::class.simpleName}")
                if (event is T) return event
            }
        }
    }

    @Test
    fun liveGroupOverSocketIo() {
        val owner = GroupManagerImpl()
        val ownerLogin = loggedIn(owner, "a")
        val created = call { owner.roomCreate(GroupCreateRequest("Live"), it) }!!
        val roomId = created.room.roomId
        val ownerEvents = Events()
        owner.setListenCallback(ownerEvents)
        call { owner.groupConnect(roomId, created.wsConnParams, it) }

        val rider = GroupManagerImpl()
        val riderLogin = loggedIn(rider, "b")
        // An empty password is enough to join this room.
        val joined = call { rider.roomJoin(roomId, GroupJoinRequest(""), it) }!!
        val riderEvents = Events()
        rider.setListenCallback(riderEvents)
        call { rider.groupConnect(roomId, joined.wsConnParams, it) }
        assertTrue(rider.isGroupConnected)
        // Both riders are online once each has connected its socket.
        assertEquals(setOf(ownerLogin.user.userId, riderLogin.user.userId),
            call { owner.getOnlineMembers(roomId, it) }!!.onlineList!!.map { it.userId }.toSet())

        // the rider's position reaches the owner as a geohash, with bearing and speed
        val location = Location("gps").apply { latitude = 48.137; longitude = 11.575; bearing = 90f; speed = 12f }
        rider.reportLocation(location, null)
        val report = ownerEvents.next<MemberReportLocationBcst>()
        assertEquals(riderLogin.user.userId, report.userId)
        // A small tolerance on latitude and longitude allows for precision lost on the way, while
        // speed must come back exact.
        assertEquals(48.137, report.location!!.latitude, 1e-5)
        assertEquals(11.575, report.location!!.longitude, 1e-5)
        assertEquals(12f, report.location!!.speed, 0f)

        call { owner.roomSetName(roomId, "Renamed", it) }
        assertEquals("Renamed", riderEvents.next<GroupNameChangedBcst>().name)

        // the rider connects again elsewhere: the first connection is told that it was crowded out
        val elsewhere = GroupManagerImpl()
        elsewhere.setOption(options)
        // A third client reuses the rider's login, fetches new socket parameters for the room and
        // connects with them.
        elsewhere.setLoginResponse(riderLogin)
        val ws = call { elsewhere.roomWsInfoPrepare(roomId, it) }!!.wsConnParams
        call { elsewhere.groupConnect(roomId, WsConnParams(ws.wsServers, ws.token), it) }
        // The rider's first connection receives a DisconnectNtf of type TYPE_CROWD_OUT.
        assertEquals(DisconnectNtf.TYPE_CROWD_OUT, riderEvents.next<DisconnectNtf>().type)
        listOf(owner, rider, elsewhere).forEach { it.release() }
    }
}
