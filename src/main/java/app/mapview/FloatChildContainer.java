/*
 * Contract for a view group that hosts floating child views, letting callers add or remove them
 * and reach the underlying container.
 */
package app.mapview;

import android.view.ViewGroup;

import net.fennora.carman.google.map.base.BaseFloatChildView;

public interface FloatChildContainer {

    void addChildView(BaseFloatChildView view);

    void removeChildView(BaseFloatChildView view);

    ViewGroup getContainer();

}
