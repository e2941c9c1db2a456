package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.fennora.carman.common.base.mirror.VirtualScreenManager;
import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Protocol;
import net.fennora.motofun.mirror.VirtualScreenRootStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The mirror host that the app's start sets: when the mirror creates the car's virtual display,
 * the car display's root shows on it, and a touch of the car reaches a view on that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDisplayTest {

    @Test
    public void theCarDisplayShowsItsRootAndTakesTheCarsTouches() throws Exception {
        // the car told the size of its screen on its link (the phone connector keeps it)
        PxcForRv car = PxcManager.getInstance(AppContext.getApplication()).getPhoneConnector();
        Method setScreenSize = PxcForRv.class.getDeclaredMethod("setScreenSize", int.class, int.class);
        setScreenSize.setAccessible(true);
        setScreenSize.invoke(car, 800, 480);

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
    }
}
