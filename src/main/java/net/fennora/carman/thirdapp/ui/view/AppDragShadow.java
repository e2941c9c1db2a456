package net.fennora.carman.thirdapp.ui.view;

import android.view.View;

/**
 * The picture of an app cell that follows the finger while the cell is dragged.
 */
public class AppDragShadow extends View.DragShadowBuilder {

    public AppDragShadow(View view) {
        super(view);
    }
}
