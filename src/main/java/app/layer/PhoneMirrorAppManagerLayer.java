/*
 * Hosts the app manager view inside a mirror layer titled with the split-mirror setting string. It
 * forwards onDestroy to that view and asks the layer router to hide this layer when split
 * mirroring stops.
 */
package app.layer;

import android.view.View;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.LayerStandardTitleView;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.ec.R;
import net.fennora.carman.view.ManagerAppView;

public class PhoneMirrorAppManagerLayer extends MirrorLayer {
    private ManagerAppView appManagerView;

    @Override
    public String TAG() {
        return "PhoneMirrorAppManagerLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_phone_mirror_app_manager;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        ((LayerStandardTitleView) view.findViewById(R.id.title_view)).setTitle(net.fennora.carman.common.R.string.split_mirror_setting);
        appManagerView = view.findViewById(R.id.third_app_manager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field stays null if onCreate never ran or the layout lacks the view, and the forward
        // is skipped in that case.
        if (appManagerView != null) {
            appManagerView.onDestroy();
        }
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        // The base class handles the stop first, and only then is the router asked to hide this
        // layer.
        LayerRouter.getInstance().hideFragmentInLayer(this);
    }
}
