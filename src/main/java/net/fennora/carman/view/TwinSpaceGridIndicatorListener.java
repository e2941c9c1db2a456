/*
 * Indicator listener for a PalaceGridIndicatorView that holds its TwinSpacePalaceGridView in a
 * public final field and declares no listener methods of its own.
 */
package net.fennora.carman.view;

import net.fennora.carman.common.view.PalaceGridIndicatorView;

public final class TwinSpaceGridIndicatorListener implements PalaceGridIndicatorView.IndicatorListener {
    public final TwinSpacePalaceGridView twinSpaceGridView;

    public TwinSpaceGridIndicatorListener(TwinSpacePalaceGridView twinSpaceGridView) {
        this.twinSpaceGridView = twinSpaceGridView;
    }


}
