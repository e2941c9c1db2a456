/*
 * Renders a safe-driving screen on a pool thread and hands it to the overlay controller. The
 * landscape bitmap is sized long side by short side of the screen and filled black. The safe_drive
 * drawable is centred on it, with the given text wrapped below. The overlay is shown at level 2
 * only when the controller reports one available, and the level is updated only if showing
 * succeeds.
 */
package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.ScreenSize;
import net.fennora.carman.sdk_communication.OverlayController;
import net.fennora.carman.utils.L;
import net.fennora.motofun.R;

public abstract class SafeDriveImageSender {

    public static void sendTextImage(final Context context, final String text) {
        ThreadUtils.getInstance().executeOnPool(new Runnable() {
            @Override
            public void run() {
                // 创建一个新的Bitmap对象
                Bitmap bitmap =
                        Bitmap.createBitmap(ScreenSize.getMaxSide(), ScreenSize.getMinSide(), Bitmap.Config.ARGB_8888);
                Bitmap myLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.safe_drive);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.BLACK);
                // Integer division centres the logo; for a canvas height of 720 and a logo height
                // of 200, the top is 360 - 100 = 260.
                float dstTop = canvas.getHeight() / 2 - myLogo.getHeight() / 2;
                float dstLeft = canvas.getWidth() / 2 - myLogo.getWidth() / 2;
                canvas.drawBitmap(myLogo, dstLeft, dstTop, null);
                // 设置文字样式
                TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(48);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // 居中位置
                float x = canvas.getWidth() / 2;
                // Text starts 80 px below the logo's bottom edge; with the figures above, 260 +
                // 200 + 80 = 540.
                float y = dstTop + myLogo.getHeight() + 80;
                // 允许文字换行
                int renderingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
                textPaint.setAntiAlias(true);
                StaticLayout myStaticLayout = new StaticLayout(text, textPaint,
                        canvas.getWidth() - renderingWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                // 绘制文字
                canvas.save();
                // The canvas is moved so the layout draws relative to (x, y), and restored
                // afterwards so the shift does not affect later drawing.
                canvas.translate(x, y);
                myStaticLayout.draw(canvas);
                canvas.restore();
                if (OverlayController.getInstance().isOverlayAvailable()) {
                    if (OverlayController.getInstance().showOverlay(2, bitmap)) {
                        L.d("SendEmptyImage", "send bitmap");
                        OverlayController.getInstance().updateLevel(2);
                    }
                }
            }
        });

    }
}
