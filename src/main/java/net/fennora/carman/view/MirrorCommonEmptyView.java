package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * A car screen's empty page: a line of text in its middle.
 */
public class MirrorCommonEmptyView extends LinearLayout {

    private final TextView textView;

    public MirrorCommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextColor(context.getColor(net.fennora.carman.theme.dark.R.color.c_t2));
        addView(textView);
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    /**
     * Shows the text; type names the kind of empty page (3: a list without entries), each shown
     * the same way here.
     */
    public void setContent(@StringRes int textRes, int type) {
        textView.setText(textRes);
    }
}
