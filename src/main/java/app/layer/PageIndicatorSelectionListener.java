/*
 * Indicator listener bound to a Vm2AppLayer, which installs it on its page indicator and exposes
 * the layer through a public field.
 */
package app.layer;

import net.fennora.carman.common.view.PalaceGridIndicatorView;

public final class PageIndicatorSelectionListener implements PalaceGridIndicatorView.GridIndicatorListener {
    public final Vm2AppLayer layer;

    public PageIndicatorSelectionListener(Vm2AppLayer layer) {
        this.layer = layer;
    }
}
