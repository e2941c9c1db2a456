/*
 * Packs one touch event into a fixed 10-byte little-endian body for the command code returned by
 * getCMD. encodeTouchEvent fills a reused buffer, and preRequest attaches that same array as the
 * request body, so an encode must come before each send. When the communicator state is at least
 * 5000 and a display is given, the coordinates are turned into parts per ten thousand of the real
 * screen size, adjusted for rotation; otherwise the raw x and y are sent. toString appends the
 * values of the last encode.
 */
package app.elrelix;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.carman.sdk_communication.PxcForRv;
import net.fennora.carman.sdk_communication.SendCmdProcessor;

/*
* 触摸事件指令，数据为 5 个小端 short：
* p1   short  event type
* p2   short  x
* p3   short  y
* p4   short  多点触控 slot
* p5   short  event key code
* */
public class TouchEventCommand extends SendCmdProcessor{
    private PxcForRv communicator;
    public TouchEventCommand(Context cx,PxcForRv communicator) {
        super(cx);
        this.communicator=communicator;
    }
    private StringBuilder eventLog=new StringBuilder();
    /**
     * Five shorts of two bytes each, written in the order type, x, y, slot, key code.
     */
    private byte[] buffer=new byte[10];
    private ByteBuffer byteBuffer=ByteBuffer.wrap(buffer)
            .order(ByteOrder.LITTLE_ENDIAN);
    private Point screenSize=new Point();

    @Override
    protected int preRequest() {
        // The body is the array itself, so it holds whatever the last encodeTouchEvent wrote.
        mCmdBaseReq.setBody(buffer);
        return 0;
    }

    public boolean encodeTouchEvent(short x, short y,short eventType, short slot,
                                    short keyCode, Display display) {
        float destX = x;
        float destY = y;
        // Below this state the raw x and y go out unchanged.
        if (communicator.getState()>=5000) {
            if (display != null) {
                display.getRealSize(screenSize);
                int rotation = display.getRotation();
                // 按屏幕方向换算为相对屏幕尺寸的万分比坐标
                switch (rotation) {
                    case Surface.ROTATION_90:
                        destX = (1 - (y / (float) screenSize.y)) * 10000;
                        destY = (x / (float) screenSize.x) * 10000;
                        break;
                    case Surface.ROTATION_180:
                        destX = (1 - (x / (float) screenSize.x)) * 10000;
                        destY = (1 - (y / (float) screenSize.y)) * 10000;
                        break;
                    case Surface.ROTATION_270:
                        destX = (y / (float) screenSize.y) * 10000;
                        destY = (1 - (x / (float) screenSize.x)) * 10000;
                        break;
                    case Surface.ROTATION_0:
                        destX = (x / (float) screenSize.x) * 10000;
                        destY = (y / (float) screenSize.y) * 10000;
                        break;
                    default:
                        // An unrecognized rotation sends 0, 0.
                        destX = 0;
                        destY = 0;
                        break;
                }
            } else {
                // Without a display the cached size is zeroed and the coordinates stay raw.
                screenSize.x = screenSize.y = 0;
            }
        }

        // clear resets the position to 0, so each encode overwrites bytes 0 to 9 in place.
        byteBuffer.clear();
        byteBuffer.putShort(eventType);
        // The float cast to short truncates toward zero; converted values run from 0 to 10000 and
        // fit in a short.
        byteBuffer.putShort((short) destX);
        byteBuffer.putShort((short) destY);
        byteBuffer.putShort(slot);
        byteBuffer.putShort(keyCode);
        eventLog.setLength(0);
        eventLog.append(" eventType:").append(eventType).append(',')
                .append("x:").append((short) destX).append(',')
                .append("y:").append((short) destY).append(',')
                .append("slot:").append(slot).append(',')
                .append("keyCode:").append(keyCode).append(',');
        // Always returns true.
        return true;
    }

    @Override
    public int getCMD() {
        return 0x40010;
    }

    @Override
    public String toString() {
        return super.toString() + eventLog.toString();
    }

}
