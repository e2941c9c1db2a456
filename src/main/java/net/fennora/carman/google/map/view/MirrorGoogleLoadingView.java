/*
 * A frame that, from any of its constructors, inflates the loading layout into itself and starts
 * the loading animation on its progress image.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.google.map.R;

public class MirrorGoogleLoadingView extends FrameLayout {

    public MirrorGoogleLoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    public MirrorGoogleLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MirrorGoogleLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is attached to this frame, so the progress image is looked up among its own
     * children; if the layout has no view_loading_progress, the animation call throws a
     * NullPointerException.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mirror_google_loading, this, true);
        ImageView imageView = findViewById(R.id.view_loading_progress);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.wlan_loading));
    }

}
