/*
 * RelativeLayout that, when given a WindowManager, inflates its float layout and sets its
 * quick-back background.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.fennora.motofun.R;

public class FloatView extends RelativeLayout {
    public FloatView(Context context) {
        this(context, null, null);
    }

    public FloatView(Context context, WindowManager wm, String type) {
        super(context);
        // Without a window manager, including through the one-argument constructor, the view stays
        // empty and has no background.
        if(wm == null){
            return;
        }
        // Inflated with attachToRoot false, then added explicitly on the next lines.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_floatview, this, false);
        setBackgroundResource(R.drawable.floatview_quickback);
        this.addView(contentView);
    }

}
