/*
 * Lets the user choose between the hard and the soft codec setting, which is stored through
 * SpUtil.isHardCoded and setHardCoded. onCreate shows a check mark on the stored choice. Tapping
 * the other item saves it, moves the mark and asks for an app restart.
 */
package app.layer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.SpUtil;

public class CodecLayer extends MirrorLayer {

    private ImageView hardSwitchView;
    private ImageView softSwitchView;

    LinearLayout hardItemView;
    LinearLayout softItemView;
    TextView hardTextView;
    TextView softTextView;

    @Override
    public String TAG() {
        return "CodecLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_codec;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        hardSwitchView = root.findViewById(R.id.switch_codec_hard);
        softSwitchView = root.findViewById(R.id.switch_codec_soft);

        hardItemView = root.findViewById(R.id.item_codec_hard);
        hardItemView.setOnClickListener(itemClickListener);
        softItemView = root.findViewById(R.id.item_codec_soft);
        softItemView.setOnClickListener(itemClickListener);

        hardTextView = root.findViewById(R.id.tv_codec_hard);
        softTextView = root.findViewById(R.id.tv_codec_soft);

        OutlineProvider.clipRoundRect(hardItemView, net.fennora.carman.theme.dark.R.dimen.r_3);
        OutlineProvider.clipRoundRect(softItemView, net.fennora.carman.theme.dark.R.dimen.r_3);

        updateSelection(SpUtil.isHardCoded(getContext()));
    }

    ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // A tap on any view other than the hard item counts as choosing soft. Tapping the item
            // that is already selected changes nothing and shows no dialog.
            boolean isHard = (R.id.item_codec_hard == v.getId());
            if (isHard != SpUtil.isHardCoded(getContext())) {
                SpUtil.setHardCoded(getContext(), isHard);
                updateSelection(isHard);

                // If the factory returns null, the choice is still saved and marked; only the
                // restart prompt is skipped.
                MirrorStandardDialog dialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
                if (dialog != null) {
                    dialog.setContent(net.fennora.carman.common.R.string.please_restart_app);
                    dialog.setCenterEnterText(net.fennora.carman.common.R.string.custom_keywords_dialog_ok);
                    dialog.show();
                }
            }
        }
    };

    private void updateSelection(boolean isHard) {
        // Exactly one of the two switch images gets the selected drawable, and the other is
        // cleared to null.
        hardSwitchView.setImageDrawable(isHard ? getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_ic_selected) : null);
        softSwitchView.setImageDrawable(isHard ? null : getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_ic_selected));

        // Backgrounds and text colors are reset to the same values for both items whatever isHard
        // is, so only the check mark shows the selection.
        hardItemView.setBackground(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_selector_mirror_setting_item));
        softItemView.setBackground(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.theme_selector_mirror_setting_item));
        hardTextView.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        softTextView.setTextColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
    }
}
