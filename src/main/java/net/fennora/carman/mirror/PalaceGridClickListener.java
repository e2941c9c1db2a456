/*
 * Grid indicator listener that keeps the mirror palace grid view given to its constructor and
 * declares no methods itself.
 */
package net.fennora.carman.mirror;

import net.fennora.carman.common.view.PalaceGridIndicatorView;

public final class PalaceGridClickListener implements PalaceGridIndicatorView.GridIndicatorListener {
    public final MirrorPalaceGridView gridView;

    public PalaceGridClickListener(MirrorPalaceGridView gridView) {
        this.gridView = gridView;
    }


}
