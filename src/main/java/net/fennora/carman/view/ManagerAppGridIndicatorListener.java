/*
 * Indicator listener for a PalaceGridIndicatorView that keeps a reference to its ManagerAppView;
 * it declares no listener methods of its own.
 */
package net.fennora.carman.view;

import net.fennora.carman.common.view.PalaceGridIndicatorView;

public final class ManagerAppGridIndicatorListener implements PalaceGridIndicatorView.IndicatorListener {
    public final ManagerAppView managerAppView;

    public ManagerAppGridIndicatorListener(ManagerAppView managerAppView) {
        this.managerAppView = managerAppView;
    }


}
