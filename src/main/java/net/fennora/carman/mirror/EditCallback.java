/*
 * Adapts BacKMirrorTools soft-input callbacks to a map layer. Two callbacks act: onEditDown runs
 * the supplied action, and setShadeState shows or hides the given TextView. onSelectionChange and
 * setShadeState pass their values to L.d under the layer's tag, and the remaining callbacks do
 * nothing or return false or null. MirrorMapLayer creates one of these for each edit text the map
 * view attaches when the context is not an Activity.
 */
package net.fennora.carman.mirror;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

import net.fennora.carman.utils.BacKMirrorTools;
import net.fennora.carman.utils.L;

class EditCallback implements BacKMirrorTools.EditFinishCallBack {

    final MirrorMapLayer layer;
    final Function0<?> action;
    final TextView view;

    EditCallback(MirrorMapLayer layer, Function0<?> action, TextView view) {
        this.layer = layer;
        this.action = action;
        this.view = view;
    }

    @Override
    public void onHideSoftInput() {

    }

    @Override
    public void onEditDown() {
        // A null action turns the edit-done signal into a no-op.
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public void onSelectionChange(int selStart, int selEnd) {
        L.d(layer.TAG(), "onSelectionChange: " + selStart + ", " + selEnd);
    }


    @Override
    public boolean getShadeState() {
        return false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void setShadeState(boolean shadeState) {
        L.d(layer.TAG(), "setShadeState: " + shadeState);
        // True shows the view; false uses GONE rather than INVISIBLE, so the hint also gives up
        // its space in the layout.
        view.setVisibility(shadeState ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTextChanged(String str) {

    }

    @Override
    public Void onItemClick(int position) {
        return null;
    }

    @Override
    public Void onLoadMore() {
        return null;
    }
}
