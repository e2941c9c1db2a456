package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.navi.ui.AppModule;
import headunit.HeadUnit;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.VirtualScreenManager;
import net.fennora.carman.common.view.IMirrorCard;
import net.fennora.carman.common.view.MirrorHomeViewPager;
import net.fennora.carman.mirror.MirrorMapLayer;
import net.fennora.carman.mirror.VirtualScreenRootMirrorPermission;
import net.fennora.carman.mirror.WallpaperSwitchLayer;
import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.AppServices;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.mirror.VirtualScreenRootStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The mirror host that the app's start sets: when the mirror creates the car's virtual display (of
 * the size that the car told on its mirror link), the car display's root shows on it with the car
 * home, and a touch of the car reaches a view on that screen; a car that only mirrors the phone's screen gets the
 * root that checks the phone's permissions first.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDisplayTest {

    /** The car tells the size of its screen on its mirror link (the phone connector keeps it). */
    private static void tellScreenSize() throws Exception {
        PxcForRv link = PxcManager.getInstance(AppContext.getApplication()).getPhoneConnector();
        try (HeadUnit car = new HeadUnit(null)) {
            car.connectMirrorLink("127.0.0.1", HeadUnit.PHONE_PORT);
            car.send(196640, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(800).putInt(480).array());
            for (int i = 0; i < 50 && link.getScreenHeight() != 480; i++) {
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void theCarDisplayShowsItsRootAndTakesTheCarsTouches() throws Exception {
        tellScreenSize();
        assertEquals(0, PresentationImageAvailableListener.getInstance(0).createVirtualDisplay());
        shadowOf(Looper.getMainLooper()).idle();
        View root = VirtualScreenManager.getInstance().getRootView();
        assertTrue(root instanceof VirtualScreenRootStandard);
        assertTrue(root.isAttachedToWindow());
        assertEquals(800, root.getDisplay().getWidth());
        assertSame(root, MediaProjectService.getInstance().mMirrorHost.getView(0));

        List<Integer> touched = new ArrayList<>();
        View target = new View(root.getContext());
        target.setOnTouchListener((v, event) -> touched.add(event.getAction()));
        ((FrameLayout) root).addView(target, new FrameLayout.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();

        byte[] capture = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 800).putShort((short) 480).array();
        byte[] down = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putShort((short) MotionEvent.ACTION_DOWN).putShort((short) 0).putInt(400).putInt(240).array();
        MediaProjectService.getInstance().dispatchInputEvent(new Protocol.ReqConfigCapture(capture, null),
                new Protocol.ReqScreenEvent(down, 0), new Point(800, 480), 0, 0, 0);
        assertEquals(List.of(MotionEvent.ACTION_DOWN), touched);

        // a car that only mirrors the phone's screen: its next display gets the root that checks the phone's permissions
        String info = "{\"flavor\":51,\"channel\":\"default\",\"HUID\":\"hu-1\",\"HUName\":\"car\",\"transportType\":2,\"mirrorMode\":2}";
        try (HeadUnit car = new HeadUnit(info)) {
            car.connect("127.0.0.1", HeadUnit.PHONE_PORT);
            PresentationImageAvailableListener.getInstance(0).releaseAll(true, false);
            assertEquals(0, PresentationImageAvailableListener.getInstance(0).createVirtualDisplay());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(VirtualScreenManager.getInstance().getRootView() instanceof VirtualScreenRootMirrorPermission);
        }
    }

    @Test
    public void theCarDisplayShowsTheCarHomeWhoseMapCardOpensTheMapThere() throws Exception {
        SpUtil.put(AppContext.getApplication(), "sp_mapbox_mode", 1);
        tellScreenSize();
        PresentationImageAvailableListener.getInstance(0).releaseAll(true, false);
        assertEquals(0, PresentationImageAvailableListener.getInstance(0).createVirtualDisplay());
        shadowOf(Looper.getMainLooper()).idle();
        View root = VirtualScreenManager.getInstance().getRootView();
        MirrorHomeViewPager pager = root.findViewById(net.fennora.carman.ec.R.id.view_pager);
        View mapCard = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            IMirrorCard card = (IMirrorCard) pager.getChildAt(i);
            // settings stay on the phone's own screen
            assertNotEquals(AppModule.SETTING, card.getCardType());
            if (card.getCardType() == AppModule.MAPBOX) mapCard = pager.getChildAt(i);
        }
        SystemClock.sleep(700); // past the clicks' shared throttle
        mapCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseLayer map = LayerRouter.getInstance().getTopFragment();
        assertTrue(map instanceof MirrorMapLayer);
        assertSame(root.findViewById(net.fennora.carman.common.R.id.mirror_map_container), map.getView().getParent());
        PresentationImageAvailableListener.getInstance(0).releaseAll(true, false);
    }

    @Test
    public void theCarDisplaysModeReachesTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServices.bind(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        tellScreenSize();
        PresentationImageAvailableListener.getInstance(0).releaseAll(true, false);
        SpUtil.put(app, WallpaperSwitchLayer.WIDTH_WALL_PAPER, -1);
        assertEquals(0, PresentationImageAvailableListener.getInstance(0).createVirtualDisplay());
        shadowOf(Looper.getMainLooper()).idle();
        // the home screen keeps the car's picture size for its wallpapers (none told yet: 0)
        assertEquals(0, SpUtil.getInt(app, WallpaperSwitchLayer.WIDTH_WALL_PAPER, -1));
    }
}
