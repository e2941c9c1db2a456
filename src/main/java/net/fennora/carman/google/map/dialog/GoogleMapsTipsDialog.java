/*
 * Shows a tip card with a picture, a close icon and an experience-now button, using a different
 * size and layout in landscape and portrait. Both buttons share one click listener that first
 * dismisses the card and then acts. Close stores a TRUE flag through SpUtil. Experience opens the
 * map card through PalaceGridItemGoogleMap and then notifies the optional TipsEventListener.
 */
package net.fennora.carman.google.map.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.common.ViewUtils;

import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.PalaceGridItemGoogleMap;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.SpUtil;

@SuppressLint("ViewConstructor")
public class GoogleMapsTipsDialog extends MirrorDialog {
    private static final String TAG = "GoogleMapsTipsDialog";

    private TipsEventListener listener;

    public GoogleMapsTipsDialog(@NonNull DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogWidth() {
        // Landscape uses a 480 x 252 dp card and portrait a 330 x 420 dp card, both converted to
        // pixels by DimenUtil. getDialogLayoutId uses the same orientation test to choose the
        // matching layout.
        return OrientationManager.get().isLand(getContext()) ?
                DimenUtil.dp2PixelSize(getContext(), 480) : DimenUtil.dp2PixelSize(getContext(), 330);
    }

    @Override
    public int getDialogHeight() {
        return OrientationManager.get().isLand(getContext()) ?
                DimenUtil.dp2PixelSize(getContext(), 252) : DimenUtil.dp2PixelSize(getContext(), 420);
    }

    @Override
    public int getShadeColor() {
        return ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_s);
    }

    @Override
    public int getDialogLayoutId() {
        return OrientationManager.get().isLand(getContext())
                ? R.layout.dialog_google_maps_tips : R.layout.dialog_google_maps_tips_port;
    }

    @Override
    public void initView() {
        ImageView mClose = findViewById(R.id.iv_close);
        TextView mExperience = findViewById(R.id.tv_experience_now);

        ThrottledClickListener clickListener = new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Dismissing first closes the card for both buttons, even when no listener is set.
                // Only the close path writes the KEY_GOOGLE_MAPS_TIPS_DIALOG flag; choosing to
                // experience leaves it unset.
                dismiss();
                if (view.getId() == R.id.iv_close) {
                    SpUtil.put(getContext(), "KEY_GOOGLE_MAPS_TIPS_DIALOG", Boolean.TRUE);
                    L.d(TAG, "点击了关闭按钮");
                } else if (view.getId() == R.id.tv_experience_now) {
                    PalaceGridItemGoogleMap.onCardClick(getContext());
                    if (listener != null) {
                        listener.onExperience();
                    }
                }
            }
        };

        ImageView iv_pic = findViewById(R.id.iv_pic);
        // In right-to-left locales the picture is swapped for the RTL variant; otherwise the image
        // from the layout stays. Either picture then gets its corners clipped using the r_4 theme
        // dimension.
        if (ViewUtils.isRtlLocale(getContext())) {
            iv_pic.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_googlepop_img_navi_rtl);
        }
        OutlineProvider.clipRoundRect(iv_pic, net.fennora.carman.theme.dark.R.dimen.r_4);

        mClose.setOnClickListener(clickListener);
        mExperience.setOnClickListener(clickListener);
    }

    public void setListener(TipsEventListener listener) {
        this.listener = listener;
    }

    public interface TipsEventListener {
        void onExperience();
    }

}
