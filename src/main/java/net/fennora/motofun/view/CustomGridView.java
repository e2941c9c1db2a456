/*
 * GridView that ignores the height spec it is given and measures against a large AT_MOST bound, so
 * it takes the height of all its rows rather than a limited, scrolling height.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public  class CustomGridView extends GridView {
    public CustomGridView(Context context) {
        super(context);
    }
    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
