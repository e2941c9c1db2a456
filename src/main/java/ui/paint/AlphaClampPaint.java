package ui.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import util.MathUtils;

/**
 * Paint that clamps alpha to 0..255 before applying it and ignores text locale changes. Before
 * Android R the clamped alpha goes straight into the top byte of the color, keeping RGB. From R on
 * it is passed to Paint.setAlpha. The mode constructors also install a PorterDuff transfer mode.
 */
public class AlphaClampPaint extends Paint {
    public AlphaClampPaint() {
        super();
    }

    public AlphaClampPaint(int flags) {
        super(flags);
    }

    public AlphaClampPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaClampPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        // For example, alpha 300 becomes 255, so color 0x80FF0000 turns into 0xFFFF0000, and alpha
        // -5 becomes 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            // Clamp alpha to 0..255 and put it into the top byte of the color.
            setColor((MathUtils.clamp(alpha, 0, 0xFF) << 24) | (color & 0xFFFFFF));
        } else {
            super.setAlpha(MathUtils.clamp(alpha, 0, 0xFF));
        }
    }

    @Override
    public void setTextLocales(LocaleList locales) {
        // Intentionally ignored.
    }
}
