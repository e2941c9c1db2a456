package net.fennora.carman.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The split mirror's manager view. Only its grid indicator's listener (SplitMirrorManagerListener)
 * names it and calls none of its members; nothing creates or shows it.
 */
public class SplitMirrorManagerView extends FrameLayout {

    public SplitMirrorManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
