package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.channel.VipStatus;
import app.layer2.MemberCenterLayer;

import net.fennora.custom.home.palace_grid.PalaceGrid;

/**
 * A members-only tile (the twin space's): without a valid membership a tap opens the member
 * centre instead of the tile's function.
 */
public abstract class PalaceGridVIPItem extends PalaceGridItemLocal {

    public PalaceGridVIPItem(@NonNull Context context, @NonNull PalaceGrid item) {
        super(context, item);
    }

    @Override
    protected boolean onIconClick() {
        if (!VipStatus.isTwinSpaceValid()) {
            MemberCenterLayer.startFrom(palaceGrid.key);
            return true;
        }
        return performClick();
    }
}
