/*
 * Shows a two-option picture-quality setting, smooth or high, and saves the user's choice.
 * onCreate looks up both rows, gives them the same click listener and draws the state stored in
 * SpUtil. A click that changes the stored value saves it, redraws both rows and then asks for a
 * restart through a phone dialog. updateQualityState is the one place that draws the two rows, so
 * the checkmarks always follow whatever value was just saved.
 */
package app.layer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.SpUtil;

public class ProjectQualityLayer extends MirrorLayer {

    private LinearLayout smoothlyItem;
    private ImageView smoothlySwitchIcon;
    private TextView smoothlyText;
    private LinearLayout highItem;
    private ImageView highSwitchIcon;
    private TextView highText;

    @Override
    public String TAG() {
        return "ProjectQualityAdjustLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_quality_adjust;
    }

    /**
     * One listener serves both rows and tells them apart by view id, so a row added later with any
     * other id would count as the smooth option.
     */
    ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Only the high row's id gives true, and every other clicked view means smooth.
            boolean isHigh = R.id.item_project_quality_high == v.getId();
            // Clicking the option that is already saved does nothing, so no write, no redraw and
            // no restart dialog happen.
            if (isHigh != SpUtil.isProjectQualityHigh()) {
                L.d(TAG(), "setProjectQualityType isHigh = " + isHigh);
                // The setting is saved before the dialog appears, so it holds even if the factory
                // returns no dialog and the user never sees the restart prompt.
                SpUtil.setProjectQualityType(getContext(), isHigh);
                updateQualityState(isHigh);
                MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setContent(net.fennora.carman.common.R.string.please_restart_app);
                    dialog.setCenterEnterText(net.fennora.carman.common.R.string.custom_keywords_dialog_ok);
                    dialog.show();
                }
            }
        }
    };

    /**
     * Draws the selection by putting the checkmark drawable on one icon and clearing the other,
     * for example isHigh = false leaves highSwitchIcon empty and puts the mark on
     * smoothlySwitchIcon. Both rows then get the same background selector and text colour whatever
     * the choice.
     */
    private void updateQualityState(boolean isHigh) {
        highSwitchIcon.setImageDrawable(isHigh ? ContextCompat.getDrawable(getContext(), net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_ic_selected) : null);
        smoothlySwitchIcon.setImageDrawable(isHigh ? null : ContextCompat.getDrawable(getContext(), net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_ic_selected));
        highItem.setBackground(ContextCompat.getDrawable(getContext(), net.fennora.carman.theme.dark.R.drawable.theme_selector_mirror_setting_item));
        smoothlyItem.setBackground(ContextCompat.getDrawable(getContext(), net.fennora.carman.theme.dark.R.drawable.theme_selector_mirror_setting_item));
        highText.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_t1));
        smoothlyText.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.c_t1));
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        smoothlySwitchIcon = view.findViewById(R.id.switch_project_quality_smoothly);
        smoothlyItem = view.findViewById(R.id.item_project_quality_smoothly);
        smoothlyText = view.findViewById(R.id.tv_project_quality_smoothly);
        highSwitchIcon = view.findViewById(R.id.switch_project_quality_high);
        highItem = view.findViewById(R.id.item_project_quality_high);
        highText = view.findViewById(R.id.tv_project_quality_high);

        smoothlyItem.setOnClickListener(itemClickListener);
        highItem.setOnClickListener(itemClickListener);

        // Both rows are clipped to rounded corners whose radius is the r_3 dimension.
        OutlineProvider.clipRoundRect(highItem, net.fennora.carman.theme.dark.R.dimen.r_3);
        OutlineProvider.clipRoundRect(smoothlyItem, net.fennora.carman.theme.dark.R.dimen.r_3);

        // The first draw reads the saved value, so the layer opens with the stored choice marked.
        updateQualityState(SpUtil.isProjectQualityHigh());
    }
}
