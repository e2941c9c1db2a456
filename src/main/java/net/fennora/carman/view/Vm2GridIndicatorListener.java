/*
 * Indicator listener that holds its VM2PalaceGridView in a public final field and declares no
 * listener methods itself.
 */
package net.fennora.carman.view;

import net.fennora.carman.common.view.PalaceGridIndicatorView;

public final class Vm2GridIndicatorListener implements PalaceGridIndicatorView.IndicatorListener {
    public final VM2PalaceGridView vm2GridView;

    public Vm2GridIndicatorListener(VM2PalaceGridView vm2GridView) {
        this.vm2GridView = vm2GridView;
    }


}
