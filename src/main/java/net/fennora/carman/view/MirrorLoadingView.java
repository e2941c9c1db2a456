package net.fennora.carman.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.google.map.view.MirrorGoogleLoadingView;

/**
 * The car screens' loading indicator: the spinning image of the map's loading view.
 */
public class MirrorLoadingView extends MirrorGoogleLoadingView {

    public MirrorLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
