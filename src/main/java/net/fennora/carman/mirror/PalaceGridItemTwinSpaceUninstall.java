/*
 * A fixed launcher tile whose performClick, reached from an icon tap after PalaceGridItemLocal's
 * throttle check, pushes a new TwinSpaceUninstallLayer through LayerRouter.
 */
package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.layer.TwinSpaceUninstallLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.custom.home.palace_grid.PalaceGrid;

/** The first twin space launcher's fixed "uninstall" tile: opens the uninstall page. */
public class PalaceGridItemTwinSpaceUninstall extends PalaceGridItemLocal {

    public PalaceGridItemTwinSpaceUninstall(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    public boolean performClick() {
        LayerRouter.getInstance().pushFragment(new TwinSpaceUninstallLayer());
        // Returning true tells the icon click listener set up in PalaceGridItemLocal that the tap
        // was handled.
        return true;
    }
}
