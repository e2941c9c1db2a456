/*
 * Custom view that draws a horizontal battery icon: an outlined body rectangle, a filled level bar
 * inside it whose width scales with the power percentage, and a filled head block centred on the
 * body's right edge. Sizes and color come only from the BatteryView XML attributes read in the
 * constructor. onMeasure uses those values for wrap_content sizes, and setPower changes the level
 * and requests a redraw. One Paint draws everything, and each draw switches its style between
 * stroke and fill.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.fennora.motofun.R;

/**
 * 电量的view
 */

public class BatteryView extends View {

    private Paint paint;

    private int bodyWidth;//主体框的宽度
    private int bodyHeight;//主体高度
    private int bodyFrameWidth;//主体边框宽度
    private int insideSpace;//内空距离
    private int headWidth;//头部宽度
    private int headHeight;//头部方块的高度

    /**
     * Fill level in percent, 50 until setPower is called; onDraw scales the inner width by power /
     * 100.
     */
    private float power = 50f;

    private int batteryColor;

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        // Loops only over attributes that are present in the XML. An attribute left out is skipped
        // and its field stays 0; for batteryColor that value is transparent.
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = ta.getIndex(i);
            if (index == R.styleable.BatteryView_bodyWidth) {
                bodyWidth = (int) ta.getDimension(index, 100);
            } else if (index == R.styleable.BatteryView_bodyHeight) {
                bodyHeight = (int) ta.getDimension(index, 50);
            } else if (index == R.styleable.BatteryView_bodyFrameWidth) {
                bodyFrameWidth = (int) ta.getDimension(index, 5);
            } else if (index == R.styleable.BatteryView_insideSpace) {
                insideSpace = (int) ta.getDimension(index, 5);
            } else if (index == R.styleable.BatteryView_headWidth) {
                headWidth = (int) ta.getDimension(index, 10);
            } else if (index == R.styleable.BatteryView_headHeight) {
                headHeight = (int) ta.getDimension(index, 80);
            } else if (index == R.styleable.BatteryView_batteryColor) {
                batteryColor = ta.getColor(index, Color.RED);
            }
        }
        // Recycled once all values have been copied into fields, as TypedArray requires.
        ta.recycle();
        paint = new Paint();
        // The color is set once here, and onDraw never changes it.
        paint.setColor(batteryColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画笔
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edges, so half of bodyFrameWidth falls outside
        // the body rectangle.
        paint.setStrokeWidth(bodyFrameWidth);

        int vLeft = getPaddingLeft();
        int vTop = getPaddingTop();
        //大长方形
        int vRight = vLeft + bodyWidth;
        int vBottom = vTop + bodyHeight;
        canvas.drawRect(vLeft, vTop, vRight, vBottom, paint);

        //标记能量的部分给填充
        paint.setStyle(Paint.Style.FILL);
        int fLeft = vLeft + insideSpace;
        int fTop = vTop + insideSpace;
        // Worked example: bodyWidth 100, insideSpace 5 and power 50 give an inner width of 90,
        // times 0.5 gives 45, so the bar ends at fLeft + 45; power 100 fills all 90. The cast to
        // int truncates fractions.
        int fRight = (int) ((bodyWidth - insideSpace * 2) * (power / 100f)) + fLeft;
        // The height is inset by insideSpace at top and bottom; for example, bodyHeight 50 with
        // insideSpace 5 gives a 40-pixel bar.
        int fBottom = bodyHeight - insideSpace * 2 + fTop;
        canvas.drawRect(fLeft, fTop, fRight, fBottom, paint);

        //电池头部
        int hTop = vTop + (bodyHeight - headHeight) / 2;
        int hRight = vRight + headWidth;
        int hBottom = hTop + headHeight;
        canvas.drawRect(vRight, hTop, hRight, hBottom, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY keeps the given size; AT_MOST and UNSPECIFIED both use the content size, even
        // when it exceeds an AT_MOST limit.
        if (wSpecMode == MeasureSpec.EXACTLY) {//match_parent或者固定值
        } else {//wrap_content
            // Width is body plus head plus horizontal padding; for example, padding 4 on each
            // side, bodyWidth 100 and headWidth 10 give 118.
            wSpecSize = getPaddingLeft() + bodyWidth + headWidth + getPaddingRight();
        }

        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (hSpecMode == MeasureSpec.EXACTLY) {
        } else {
            // Uses bodyHeight plus vertical padding; headHeight is not counted.
            hSpecSize = getPaddingTop() + bodyHeight + getPaddingBottom();
        }

        setMeasuredDimension(wSpecSize, hSpecSize);
    }

    public void setPower(int power) {
        // The int is stored as a float, and negative values become 0 before the redraw request.
        this.power = power;
        if (this.power < 0) this.power = 0;
        invalidate();
    }

}
