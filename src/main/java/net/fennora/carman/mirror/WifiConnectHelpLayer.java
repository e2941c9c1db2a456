/*
 * Shows a fixed help page of seven text items with a back button. onCreate binds the button, which
 * pops this layer from LayerRouter. It then fills each text view with a string resource passed
 * through GeneralUtil.getFormatString.
 */
package net.fennora.carman.mirror;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.GeneralUtil;

public class WifiConnectHelpLayer extends MirrorLayer {

    /**
     * Kept only so bindBackButton can reach it; onCreate must assign it before that call.
     */
    private ImageView backButton;

    @Override
    public String TAG() {
        return "WifiConnectHelpLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_wifi_helper;
    }


    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        backButton = root.findViewById(R.id.iv_back);
        // Must come after backButton is looked up, or bindBackButton would act on a null field.
        bindBackButton();

        TextView tvTitle1 = root.findViewById(R.id.tv_title_1_1);
        TextView tvTitle2 = root.findViewById(R.id.tv_title_1_1_1_2_desc);
        TextView tvTitle3 = root.findViewById(R.id.tv_title_1_2);
        TextView tvTitle4 = root.findViewById(R.id.tv_title_1_2_1_desc);
        TextView tvTitle5 = root.findViewById(R.id.tv_title_1_2_2_desc);
        TextView tvTitle6 = root.findViewById(R.id.tv_title_1_3);
        TextView tvTitle7 = root.findViewById(R.id.tv_title_1_3_2_desc);

        // The view ids and string ids pair up by position: tvTitle1 takes hot_point_1, and so on
        // through tvTitle7 with hot_point_3_2. Each string is formatted by
        // GeneralUtil.getFormatString before display.
        String title1 = getContext().getString(net.fennora.carman.common.R.string.hot_point_1);
        tvTitle1.setText(GeneralUtil.getFormatString(title1));
        String title2 = getContext().getString(net.fennora.carman.common.R.string.hot_point_1_2);
        tvTitle2.setText(GeneralUtil.getFormatString(title2));

        String title3 = getContext().getString(net.fennora.carman.common.R.string.hot_point_2);
        tvTitle3.setText(GeneralUtil.getFormatString(title3));

        String title4 = getContext().getString(net.fennora.carman.common.R.string.hot_point_2_1);
        tvTitle4.setText(GeneralUtil.getFormatString(title4));

        String title5 = getContext().getString(net.fennora.carman.common.R.string.hot_point_2_2);
        tvTitle5.setText(GeneralUtil.getFormatString(title5));

        String title6 = getContext().getString(net.fennora.carman.common.R.string.hot_point_3);
        tvTitle6.setText(GeneralUtil.getFormatString(title6));

        String title7 = getContext().getString(net.fennora.carman.common.R.string.hot_point_3_2);
        tvTitle7.setText(GeneralUtil.getFormatString(title7));

    }

    private void bindBackButton() {
        backButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Leaves through LayerRouter's popLayer, unlike WallpaperClipLayer, which calls
                // finish.
                LayerRouter.getInstance().popLayer();
            }
        });
    }
}
