package com.mideto.map

import app.binding.ids.MapManager
import app.group.GroupUtil
import com.mideto.map.sdk.databinding.ViewGroupListBinding
import com.mideto.map.sdk.entity.LoginUserInfo
import com.mideto.map.sdk.ui.view.group.GroupListView
import groupserver.GroupServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The map's group button: the host's rider logs in to the group server, the list opens and a new group is ridden in. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    private lateinit var server: GroupServer

    @Before
    fun setUp() {
        server = GroupServer()
        System.setProperty(MapManager.GROUP_URL_PROPERTY, server.baseUrl())
        MapManager.init(RuntimeEnvironment.getApplication(), "pk.test", false)
        MapManager.finishCallback = {}
        GroupUtil.init()
    }

    @After
    fun tearDown() {
        GroupUtil.exitGroup()
        MapManager.displayCallback = null
        System.clearProperty(MapManager.GROUP_URL_PROPERTY)
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(600) {
            if (condition()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    @Test
    fun groupListLogsInThenCreatesAGroup() {
        val map = startMap()
        // the host hands over its signed-in rider (EcManager.requestAccountLogin)
        MapManager.displayCallback = { provide -> provide(LoginUserInfo("rider-1", "Ann", null)) }

        map.openGroupList()
        waitFor { map.find(GroupListView::class.java) != null }
        val list = map.find(GroupListView::class.java)
        assertNotNull(list)

        (list!!.mBinding as ViewGroupListBinding).titleView.performClick()
        waitFor { GroupUtil.group != null }
        assertNotNull(GroupUtil.group)
        assertTrue(GroupUtil.isConnected())
        map.onStop()
    }
}
