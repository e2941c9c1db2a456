/*
 * Mirror layer whose containerId resolves to the mirror map container view.
 */
package net.fennora.carman.common.base;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.MirrorLayer;

public abstract class MirrorMapPage  extends MirrorLayer {

    @Override
    public int containerId() {
        return R.id.mirror_map_container;
    }

}
