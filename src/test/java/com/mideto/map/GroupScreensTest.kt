/*
 * Runs the map's group feature end to end under Robolectric against a local GroupServer. setUp
 * puts the server's URL in a system property before MapManager.init, and tearDown leaves the
 * group, clears that state and stops the server. The first test signs in the host through
 * displayCallback and opens a group from the list. A separate GroupManagerImpl then acts as a
 * second member: it joins with the room's id and join password, and positions, a new name and a
 * destination travel between the two. Every hop is awaited with waitFor, and the second test
 * checks the radio settings' save button against a half-typed frequency.
 */
package com.mideto.map

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.binding.ids.MapManager
import app.config.GroupOptions
import app.group.GroupUtil
import app.group.call
import cache.GroupCache
import com.mideto.group.bean.Group
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.LoginRequest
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
import com.mideto.group.core.GroupManagerImpl
import com.mideto.map.sdk.databinding.ViewGroupFloatingBinding
import com.mideto.map.sdk.databinding.ViewGroupListBinding
import com.mideto.map.sdk.entity.LoginUserInfo
import com.mideto.map.sdk.ui.view.group.GroupFloatingView
import com.mideto.map.sdk.ui.view.group.GroupListView
import com.mideto.map.sdk.ui.view.group.GroupRadioSettingView
import groupserver.GroupServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The map's group button: the host's rider signs in to the group server and opens a group, where a second rider is seen, and their positions, the group's name and its destination pass. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    /**
     * Created anew in each setUp and stopped in tearDown, so each test gets its own server and
     * base URL.
     */
    private lateinit var server: GroupServer
    /**
     * A getter, so each use reads the application Robolectric set up for the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = GroupServer()
        // The URL is in place before MapManager.init runs on the next line, and tearDown clears it
        // so later tests do not see this server's address.
        System.setProperty(MapManager.GROUP_URL_PROPERTY, server.baseUrl())
        MapManager.init(app, "pk.test", false)
        MapManager.finishCallback = {}
    }

    @After
    fun tearDown() {
        // Runs before server.stop(), so the group is left while the server is still running;
        // displayCallback is then reset so the sign-in lambda of one test does not reach the next
        // through MapManager.
        GroupUtil.exitGroup()
        MapManager.displayCallback = null
        System.clearProperty(MapManager.GROUP_URL_PROPERTY)
        server.stop()
    }

    /**
     * Polls up to 200 rounds, each sleeping 50 ms of real time and then running 50 ms of
     * main-looper work, so results handed back to the main thread get processed; about 10 s in all
     * before it throws an AssertionError naming what. The condition is checked before the first
     * sleep, so a condition that already holds returns at once.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        throw AssertionError("no $what")
    }

    /** The positions that the second rider's phone is told of. */
    private class RiderPhone : ListenCallback() {
        /**
         * A copy-on-write list, so iterating it inside waitFor never meets a
         * ConcurrentModificationException if an add happens at the same moment.
         */
        val locations = CopyOnWriteArrayList<MemberReportLocationBcst>()
        override fun onMemberReportLocationBcst(memberReportLocation: MemberReportLocationBcst) { locations.add(memberReportLocation) }
        /**
         * The remaining overrides do nothing; only positions are kept.
         */
        override fun onGroupDisconnect(reason: String?) {}
        override fun onDisconnectNtf(disconnectNtf: DisconnectNtf) {}
        override fun onGroupDestinationChangedBcst(groupDestinationChanged: GroupDestinationChangedBcst) {}
        override fun onGroupNameChangedBcst(groupNameChanged: GroupNameChangedBcst) {}
        override fun onMemberSettingChangedBcst(memberSettingChanged: MemberSettingChangedBcst) {}
        override fun onMemberJoinedBcst(memberJoined: MemberStatusBcst) {}
        override fun onMemberLeftBcst(memberLeft: MemberStatusBcst) {}
        override fun onGroupParamsChangedBcst(groupParamsChangedBcst: GroupParamsChangedBcst) {}
        override fun onGroupPasswordChangedBcst(groupPasswordChangedBcst: GroupPasswordChangedBcst) {}
    }

    @Test
    fun twoRidersInAGroupSeeEachOthersPositionsAndDestination() {
        // Fine location is granted before the map starts, so the map can take the GPS fix
        // simulated later in this test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = startMap()
        // the host hands over its signed-in rider (EcManager.requestAccountLogin)
        MapManager.displayCallback = { provide -> provide(LoginUserInfo("rider-1", "Ann", null)) }
        map.openGroupList()
        waitFor("the group list") { map.find(GroupListView::class.java) != null }
        (map.find(GroupListView::class.java)!!.mBinding as ViewGroupListBinding).titleView.performClick()
        waitFor("the group") { GroupUtil.isConnected() && map.find(GroupFloatingView::class.java) != null }
        // Read only after the wait has seen the group connected; its roomId and joinPasswd let the
        // second member join.
        val room = GroupUtil.group!!

        // a second rider joins from their phone: the group screen lists both riders
        val rider = GroupManagerImpl()
        // The second member's manager talks to the same server, with project "test".
        rider.setOption(GroupOptions.GroupOptionsBuilder(app).setBaseUrl(server.baseUrl()).setProject("test").build())
        // Each call { ... it } hands the request its callback through it and yields the answer;
        // the login response here later gives the second member's userId.
        val riderLogin = call { rider.login(LoginRequest(LoginUser("rider-2", "Ben")), it) }
        // The login response is stored and the listener is attached before the join, so broadcasts
        // that follow the join reach RiderPhone.
        rider.setLoginResponse(riderLogin)
        val phone = RiderPhone()
        rider.setListenCallback(phone)
        // The join uses the host room's password, and the connect must follow it because it needs
        // joined.wsConnParams.
        val joined = call { rider.roomJoin(room.roomId, GroupJoinRequest(room.joinPasswd), it) }
        call { rider.groupConnect(room.roomId, joined.wsConnParams, it) }
        val screen = map.find(GroupFloatingView::class.java)!!.mBinding as ViewGroupFloatingBinding
        // Two items: the host and the second member.
        waitFor("the second rider") { screen.itemList.adapter?.itemCount == 2 }

        // the second rider's position reaches the app, and the app's position reaches the second rider
        rider.reportLocation(Location("gps").apply { latitude = 48.137; longitude = 11.575 }, null)
        // The member is found by the userId from the login response; the assertion then expects
        // latitude 48.137 within 1e-5.
        waitFor("the rider's position") { GroupUtil.members.first { it.userId == riderLogin.user.userId }.point != null }
        assertEquals(48.137, GroupUtil.members.first { it.userId == riderLogin.user.userId }.point!!.latitude(), 1e-5)
        // More than a second of real time passes before the host's own fix is simulated;
        // useMapboxApi notes that the map reports the position at most once a second.
        Thread.sleep(1100)
        // The shadow of the system LocationManager feeds a GPS fix at 52.5, 13.4. The wait then
        // looks for a position tagged with GroupUtil.currentUserId among those RiderPhone
        // received.
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4 })
        waitFor("the app's position") { phone.locations.any { it.userId == GroupUtil.currentUserId } }

        // the second rider's new name for the group reaches the group screen and the groups ridden with
        call { rider.roomSetName(room.roomId, "Monday ride", it) }
        waitFor("the new name") { screen.groupName.text.toString() == "Monday ride" }
        assertEquals("Monday ride", GroupCache.instance.groups().first { it.roomId == room.roomId }.name)

        // the second rider's destination reaches the group screen
        call { rider.roomSetDestination(room.roomId, GroupDestination().apply { name = "Lake" }, it) }
        waitFor("the destination") { screen.destName.text.toString() == "Lake" }
        // The host is still connected after all three broadcasts; the second member is then
        // released and the map stopped, and tearDown leaves the host's group.
        assertTrue(GroupUtil.isConnected())
        rider.release()
        map.onStop()
    }

    /** A frequency being typed into the group's radio settings keeps save off until it is a number in range. */
    @Test
    fun aFrequencyBeingTypedKeepsTheRadioSaveOff() {
        val map = startMap()
        // A radio settings view for a Group built from 1L, shown on the map with no server
        // involved.
        val radio = GroupRadioSettingView(map.context, group = Group(1L))
        map.startView(radio)
        // Lets the view finish showing before any text goes in.
        ShadowLooper.idleMainLooper()
        // The second field holds only "." and the first "7", so the title view that acts as save
        // must stay disabled.
        radio.mBinding.secondInputView.editText.setText(".")
        radio.mBinding.inputView.editText.setText("7")
        assertFalse(radio.mBinding.titleView.isEnabled)
        map.onStop()
    }
}

