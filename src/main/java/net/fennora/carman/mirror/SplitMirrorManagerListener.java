/*
 * Holds a SplitMirrorManagerView for use as a grid-indicator listener and declares no methods
 * itself.
 */
package net.fennora.carman.mirror;

import net.fennora.carman.common.view.PalaceGridIndicatorView;

public final class SplitMirrorManagerListener implements PalaceGridIndicatorView.GridIndicatorListener {

    public final SplitMirrorManagerView manager;

    public SplitMirrorManagerListener(SplitMirrorManagerView manager) {
        this.manager = manager;
    }

}
