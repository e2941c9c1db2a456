/*
 * Launcher variant of the palace grid view. It supplies its own layout through getLayoutId, pads
 * the root view for the status bar, and forwards title action clicks to its title view.
 */
package net.fennora.carman.view;

import android.content.Context;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.mirror.LayerLargeTitleView;
import net.fennora.carman.common.base.mirror.ActionClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.TranslucentStatusUtil;

public class TwinSpacePalaceLauncherGridView extends TwinSpacePalaceGridView {
    private LayerLargeTitleView vTextTitleView;

    public TwinSpacePalaceLauncherGridView(@NonNull Context context) {
        super(context);
        // Both ids must exist in the layout from getLayoutId, since the lookups are used
        // unchecked.
        TranslucentStatusUtil.applyStatusBarPadding(findViewById(R.id.cl_root));
        vTextTitleView = findViewById(R.id.title_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_twin_space_launcher_grid;
    }

    public void setOnTitleActionClickListener(ActionClickListener listener) {
        // A null listener is ignored instead of being passed to the title view.
        if(listener != null) {
            vTextTitleView.setOnTitleActionClickListener(listener);
        }
    }

}
