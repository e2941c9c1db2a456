package net.fennora.carman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import net.fennora.carman.common.R;

/**
 * The pictures laid over the car's screen; the safe-drive one asks the driver to keep the eyes on
 * the road while the phone's screen is not shown.
 */
public class OverImage {

    public static Bitmap createSafeDriveImg(Context context) {
        int width = Math.max(1, OrientationManager.get().getMirrorWidth());
        int height = Math.max(1, OrientationManager.get().getMirrorHeight());
        if (width == 1 || height == 1) {
            Point size = DisplayMetricsUtil.getPhoneDisplaySize(context);
            width = Math.max(size.x, size.y);
            height = Math.min(size.x, size.y);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 14f);
        String text = context.getString(R.string.drive_shade_tips);
        int textWidth = width * 4 / 5;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        canvas.translate((width - textWidth) / 2f, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        return bitmap;
    }
}
