/*
 * Starts a local group server, points the map manager at it through a system property and brings
 * up the home activity. A HeadUnit then connects over the mirror link and sends its screen size,
 * and the test waits until the phone's connector records a height of 480. The virtual display is
 * then rebuilt, and the card of the group type is taken from the car home's pager and clicked. The
 * main looper is polled until a group list view appears under the virtual screen's root. The
 * property and server are cleared at the end so later tests never reach a stopped server.
 */
package net.fennora.carman.common.base

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import app.binding.ids.MapManager
import app.navi.ui.AppModule
import com.mideto.map.find
import com.mideto.map.sdk.ui.view.group.GroupListView
import groupserver.GroupServer
import headunit.HeadUnit
import net.fennora.carman.common.base.mirror.VirtualScreenManager
import net.fennora.carman.common.view.IMirrorCard
import net.fennora.carman.common.view.MirrorHomeViewPager
import net.fennora.carman.ec.EcManager
import net.fennora.carman.sdk_communication.PxcManager
import net.fennora.carman.utils.SpUtil
import net.fennora.motofun.AppServices
import net.fennora.motofun.HomeActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/** The car home's group card: the car's map signs in with the phone's account (the phone's map page never opened) and shows the group list. */
@RunWith(RobolectricTestRunner::class)
class CarGroupCardTest {
    @Test
    fun theGroupCardSignsInAndOpensTheGroupList() {
        val app = AppContext.getApplication()
        val server = GroupServer()
        // Set before the activity and MapManager.init run, so the group URL is in place when they
        // start; it is cleared again at the end.
        System.setProperty(MapManager.GROUP_URL_PROPERTY, server.baseUrl())
        AppServices.bind(app)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        MapManager.init(app, "pk.test", false)
        SpUtil.put(app, "sp_mapbox_mode", 1)
        EcManager.getInstance().setLoginUserInfo("rider-1", "Ann", null)
        HeadUnit(null).use { car ->
            car.connectMirrorLink("127.0.0.1", HeadUnit.PHONE_PORT)
            car.send(196640, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(800).putInt(480).array())
            // Polls up to 50 times, 100 ms apart, so about 5 s at most, for the height the car
            // sent; the test carries on either way, and use closes the head unit when the block
            // ends.
            repeat(50) { if (PxcManager.getInstance(app).phoneConnector.screenHeight != 480) Thread.sleep(100) }
        }
        // Releases any existing virtual display before creating a new one; idling the main looper
        // then lets the posted view work run before the root view is read.
        PresentationImageAvailableListener.getInstance(0).releaseAll(true, false)
        PresentationImageAvailableListener.getInstance(0).createVirtualDisplay()
        ShadowLooper.idleMainLooper()
        val root = VirtualScreenManager.getInstance().rootView as ViewGroup
        val pager: MirrorHomeViewPager = root.findViewById(net.fennora.carman.ec.R.id.view_pager)
        // first throws if no child has the group card type, and the cast requires every pager
        // child to implement IMirrorCard.
        val card: View = (0 until pager.childCount).map { pager.getChildAt(it) }.first { (it as IMirrorCard).cardType == AppModule.MAPBOX_GROUP }
        // Checks that nothing has set a display callback before the card is clicked.
        assertNull(MapManager.displayCallback)
        SystemClock.sleep(700) // past the clicks' shared throttle
        card.performClick()
        // At most 200 rounds of a 50 ms sleep plus 50 ms of looper time, about 10 s of wall time;
        // once the list view is found, the remaining rounds do nothing.
        repeat(200) {
            if (root.find(GroupListView::class.java) == null) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            }
        }
        assertNotNull(root.find(GroupListView::class.java))
        PresentationImageAvailableListener.getInstance(0).releaseAll(true, false)
        System.clearProperty(MapManager.GROUP_URL_PROPERTY)
        server.stop()
    }
}
