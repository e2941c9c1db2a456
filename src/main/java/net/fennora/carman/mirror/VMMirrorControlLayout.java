/*
 * Adds no drawing or logic to VM2MirrorControlLayout. Its ActionListener maps the extra control
 * callbacks onto the three basic keys, so a listener needs to implement only back, menu and home.
 */
package net.fennora.carman.mirror;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

import net.fennora.carman.mirror.vm.Vm2DpiResolutionManager;

/**
 * The VM's float control on the car: the twin space's control (VM2MirrorControlLayout) with its
 * three keys, back, menu (recent) and home, reported through ActionListener.
 */
public class VMMirrorControlLayout extends VM2MirrorControlLayout {

    public interface ActionListener extends MirrorControlListener {
        void onBackClick();

        void onMenuClick();

        void onHomeClick();

        /**
         * The alternate back key and exit both fall back to onBackClick, and the second home and
         * recent keys fall back to onHomeClick and onMenuClick, unless a listener overrides them.
         */
        default void onBackClick3() {
            onBackClick();
        }

        default void onExitClick() {
            onBackClick();
        }

        default void onHomeClick2() {
            onHomeClick();
        }

        default void onRecentClick2() {
            onMenuClick();
        }

        /**
         * Upload, resolution and DPI events do nothing unless a listener overrides them.
         */
        default void onUploadClick() {
        }

        default void onResolutionSelected(Vm2DpiResolutionManager.ResolutionType type) {
        }

        default void onDpiConfirmed(BigDecimal dpiRatio) {
        }
    }

    /**
     * Passes null attributes, for use when the layout is built in code rather than inflated.
     */
    public VMMirrorControlLayout(Context context) {
        this(context, null);
    }

    public VMMirrorControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
