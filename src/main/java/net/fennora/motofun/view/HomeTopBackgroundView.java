/*
 * Full-width top background image, scaled so its width equals the screen's shorter side while
 * keeping its aspect ratio. The scaled height is stored and reported by getViewHeight, and
 * onAlphaChange fades the image.
 */
package net.fennora.motofun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.view.AlphaListener;

import net.fennora.carman.common.ScreenSize;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

public class HomeTopBackgroundView extends FrameLayout implements AlphaListener {

    /**
     * Scaled image height in pixels, also used as the child's fixed layout height.
     */
    private int height;

    private ImageView vTopBg;
    private ImageView vPermission;

    public HomeTopBackgroundView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTopBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public HomeTopBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Bitmap bgTop = BitmapFactory.decodeResource(getResources(), R.drawable.bg_moto_home_top);
        float originWidth = bgTop.getWidth();
        // Kept as floats so the ratio is not truncated. Example: a 1080x600 source with a 720 px
        // short side gives 720*600/1080 = 400.
        float originHeight = bgTop.getHeight();
        int width = ScreenSize.getMinSide();
        int height = (int) ((width * originHeight) / originWidth);
        Bitmap newBitmap = Bitmap.createScaledBitmap(bgTop, width, height, true);

        vTopBg = new ImageView(context);
        vTopBg.setImageBitmap(newBitmap);

        this.height = height;
        // Width matches the parent, but height is fixed to the computed value rather than
        // wrap_content.
        addView(vTopBg, new LayoutParams(LayoutParams.MATCH_PARENT, this.height));
    }

    public float getViewHeight() {
        return height;
    }

    @Override
    public void onAlphaChange(float alpha) {
        // Skips setAlpha when the value is unchanged, avoiding redundant redraws during scroll.
        if (vTopBg != null && vTopBg.getAlpha() != alpha) {
            vTopBg.setAlpha(alpha);
        }
    }

    public void onResume() {
        if (vPermission == null) {
            return;
        }
        vPermission.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
    }

}
