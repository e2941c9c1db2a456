/*
 * Takes the queried resolution type and DPI ratio for an app and copies them into the settings
 * layer's fields and widgets. All of the work moves to the main thread. The choice of ratio is
 * then deferred again by posting to the 3:4 option view, so the visibility checks run in a later
 * main-thread pass. A ratio whose option is hidden is replaced by full screen before the preview
 * bitmap and highlight are refreshed. The seek bar, preview square and sample text are scaled by
 * the ratio directly.
 */
package app.layer;

import android.util.TypedValue;
import android.view.View;

import java.math.BigDecimal;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.mirror.vm.Vm2DpiResolutionManager;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ScreenUtils;

class ResolutionDpiCallback implements Vm2DpiResolutionManager.ResolutionCallback {
    final VM2AppSettingsLayer layer;

    ResolutionDpiCallback(VM2AppSettingsLayer layer) {
        this.layer = layer;
    }

    @Override // net.fennora.carman.mirror.vm.Vm2DpiResolutionManager.ResolutionCallback
    public void onResolutionChanged(String str, Vm2DpiResolutionManager.ResolutionType resolutionType, BigDecimal bigDecimal) {
        L.d(this.layer.TAG(), "onQueryResolutionDpiEnd: " + bigDecimal + " ," + resolutionType);
        ThreadUtils.runOnMainThread(() -> {
            L.d("VM2AppSettingsLayer", "setDpiRatio: " + bigDecimal);
            // Stored before the posted runnable and the sizing below, because both read this
            // field; floatValue may round the BigDecimal to the nearest float.
            layer.dpiRatio = bigDecimal.floatValue();
            layer.resolutionType = resolutionType;
            layer.screen34Text.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // An unsupported (hidden) ratio falls back to full screen
                    if (layer.resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_3X4
                            && layer.screen34Text.getVisibility() != View.VISIBLE) {
                        layer.resolutionType = Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                    } else if (layer.resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3
                            && layer.screen43Text.getVisibility() != View.VISIBLE) {
                        layer.resolutionType = Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                    } else if (layer.resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_16X9
                            && layer.screen169Text.getVisibility() != View.VISIBLE) {
                        layer.resolutionType = Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                    } else if (layer.resolutionType == Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_2X1
                            && layer.screen21Text.getVisibility() != View.VISIBLE) {
                        layer.resolutionType = Vm2DpiResolutionManager.ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                    }
                    // The preview bitmap itself is drawn in a further post on the preview image,
                    // so it is drawn only once that image has a size.
                    layer.applyResolution(layer.resolutionType);
                    layer.updateResolutionSelection();
                }
            });
            // These are the same base sizes the layer's seek bar listener uses, so a ratio of 1.2
            // with 35 dp at 35 px gives a 42 px square.
            float dimension = layer.getResources().getDimensionPixelSize(R.dimen.t_6);
            int dp2px = ScreenUtils.dp2px(layer.getContext(), 35);
            // Each widget is checked for null before use, so a widget that is missing only skips
            // its own step.
            if (layer.rangeSeekBar != null) {
                layer.rangeSeekBar.setProgress(layer.dpiRatio);
            }
            if (layer.proView != null) {
                // The cast truncates: 35 px times 1.15 is 40.25, which gives a 40 by 40 square.
                int i = (int) (dp2px * layer.dpiRatio);
                layer.proView.setSize(i, i);
            }
            if (layer.sampleText != null) {
                layer.sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension * layer.dpiRatio);
            }
        });
    }
}
