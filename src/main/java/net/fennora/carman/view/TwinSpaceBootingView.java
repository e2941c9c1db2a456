package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fennora.carman.common.R;

/**
 * Shown over the twin space while its VM boots: a spinner and a line that says so.
 */
public class TwinSpaceBootingView extends LinearLayout {

    public TwinSpaceBootingView(Context context) {
        this(context, null);
    }

    public TwinSpaceBootingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.twin_space_booting);
        addView(text);
    }
}
