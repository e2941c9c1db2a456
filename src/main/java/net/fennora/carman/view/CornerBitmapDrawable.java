/*
 * Draws a bitmap inside a rectangle whose top two corners are rounded by the given radius and
 * whose bottom corners stay square. The bitmap reaches the screen through a clamped BitmapShader
 * installed on the paint of an internal ShapeDrawable. Each draw rescales that shader to cover the
 * current bounds and then draws the shape there. Alpha and colour-filter changes go to that same
 * paint.
 */
package net.fennora.carman.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class CornerBitmapDrawable extends Drawable {
    private ShapeDrawable shapeDrawable;
    private Paint paint;
    private BitmapShader shader;
    private Bitmap bitmap;
    private Matrix matrix;

    public CornerBitmapDrawable(Bitmap bitmap, float radius) {
        this.bitmap = bitmap;
        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix = new Matrix();
        // The eight values are x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top corners are rounded.
        shapeDrawable = new ShapeDrawable(new RoundRectShape(
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                null, null));
        paint = shapeDrawable.getPaint();
        shapeDrawable.getPaint().setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // The larger of the two axis ratios is used so the bitmap covers the bounds. For example,
        // a 100x50 bitmap in 200x200 bounds scales by max(2, 4) = 4 to 400x200, anchored at the
        // top-left, and the shape cuts off what lies past the right edge.
        float max = Math.max(rect.width() * 1.0f / bitmap.getWidth(), rect.height() * 1.0f / bitmap.getHeight());
        matrix.setScale(max, max);
        //这里选择裁剪模式为TileMode.CLAMP，其意义是边界拉伸
        shader.setLocalMatrix(matrix);
        if (shapeDrawable != null) {
            shapeDrawable.setBounds(rect);
            shapeDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
