// Stand-in for XPopup's PositionPopupView (com.lxj.xpopup, not served): a popup shown at a place on
// the screen rather than as a dialog (here: centred at the bottom, moved down by popupInfo.offsetY).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View content = getChildAt(0);
        if (content != null) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = (int) (96 * getResources().getDisplayMetrics().density);
            content.setLayoutParams(params);
            content.setTranslationY(popupInfo.offsetY);
        }
    }
}
